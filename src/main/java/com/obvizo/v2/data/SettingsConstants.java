package com.obvizo.v2.data;

/**
 * The values that settings.json names in lower case.
 */
public final class SettingsConstants {

    private SettingsConstants() {
    }

    private static <E extends Enum<E>> E from(Class<E> type, String value, E fallback) {
        // A null value or an unlisted name throws a RuntimeException, caught below, so the
        // fallback comes back.
        try {
            // Locale.ROOT maps "widgets" to WIDGETS whatever the device language.
            return Enum.valueOf(type, value.toUpperCase(java.util.Locale.ROOT));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /**
     * Section types.
     */
    public enum ModuleType {
        WIDGETS, FORM, LIVE, CONTENT, UNKNOWN;

        public static ModuleType from(String value) {
            return SettingsConstants.from(ModuleType.class, value, UNKNOWN);
        }
    }

    /**
     * The kind of content a section's service delivers.
     */
    public enum Service {
        ARTICLES, VIDEOS, PODCASTS, PHOTOS, RADIO, UNKNOWN;

        public static Service from(String value) {
            return SettingsConstants.from(Service.class, value, UNKNOWN);
        }
    }

    /**
     * Where a cell's texts sit relative to its image.
     */
    public enum ContentPosition {
        BOTTOM_OF_IMAGE
    }

    public enum AdType {
        UNKNOWN, ADMOB;

        public static AdType from(String value) {
            return SettingsConstants.from(AdType.class, value, UNKNOWN);
        }
    }
}
