package com.obvizo.v2;

public final class CommonConstants {

    /**
     * Scheme of the app's internal links, such as the music notification's "#!section=S&item=I".
     */
    public static final String DEEP_LINKING_CUSTOM_SCHEME = "obvizo://";

    /**
     * Constants only; the private constructor keeps the class from being instantiated.
     */
    private CommonConstants() {
    }
}
