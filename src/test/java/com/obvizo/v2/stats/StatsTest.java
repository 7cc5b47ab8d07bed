package com.obvizo.v2.stats;

import static com.obvizo.v2.modules.commerce.data.types.BagActionType.*;
import static org.junit.Assert.*;

import android.content.res.Resources;
import com.facebook.FacebookSdk;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.data.commerce.models.*;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.externalstats.module.implementations.CommerceStatsManager;
import com.obvizo.v2.gbfacebookstatsmodule.core.FacebookStatsManager;
import com.obvizo.v2.modules.AbsModuleManager;
import com.obvizo.v2.modules.commerce.data.types.BagActionType;
import java.lang.reflect.Field;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {
    static final FacebookStatsManager FB = FacebookStatsManager.INSTANCE;

    /** Statics outlive a test. */
    @Before
    public void reset() throws Exception {
        field(FacebookStatsManager.class, "isInitialized").set(null, false);
        FacebookSdk.setIsDebugEnabled(false);
    }

    static Field field(Class<?> c, String n) throws Exception {
        Field f = c.getDeclaredField(n);
        f.setAccessible(true);
        return f;
    }

    static void start() throws Exception {
        Settings.get("app").put("sandbox", true);
        StatsManager.initProviders();
        Robolectric.buildActivity(SplashscreenActivity.class).setup();
        ShadowLog.clear();
    }

    static void cart(long q, BagActionType a) {
        new CommerceStatsManager().trackCartEvent(new GBVariant(new GBProduct("p1", "Tee", List.of("42")), "M", 9.5), q, a);
    }

    /** Logged since the last call; Facebook's as "fb." name{parameters}. */
    static String events() {
        StringBuilder s = new StringBuilder();
        for (ShadowLog.LogItem i : ShadowLog.getLogs()) {
            if (i.tag.equals("FirebaseStats")) s.append(i.msg).append('\n');
            if (i.msg.startsWith("Created app event")) s.append("fb.").append(i.msg.replaceAll("\",\"_eventName_md5.*_session_id\":\"[^\"]*\",?", "{")
                    .replaceAll("^.*_eventName\":\"|'$|[\\\\\"]", "")).append('\n');
        }
        ShadowLog.clear();
        return s.toString();
    }

    @Test
    public void cartAdditionReachesBothModules() throws Exception {
        start();
        cart(2, ADD);
        assertEquals("add_to_cart {item_id=p1, item_name=Tee, item_category=Shop, item_variant=M, quantity=2, price=9.5, currency=EUR}\n"
                + "fb.fb_mobile_add_to_cart{fb_content_type:product,fb_currency:EUR,fb_content:[{id:p1,name:Tee,category:Shop,variant:M,quantity:2,item_price:9.5}],fb_content_id:p1,_valueToSum:9.5}\n", events());
    }

    @Test
    public void cartEventsRouteBySignAndAction() throws Exception {
        start();
        cart(2, ADD);
        cart(-2, UPDATE_QUANTITY);
        cart(0, UPDATE_QUANTITY);
        cart(0, REMOVE);
        cart(1, REMOVE);
        assertEquals("add_to_cart\nfb.fb_mobile_add_to_cart\nremove_from_cart\nremove_from_cart\nfb.remove_from_cart\n", events().replaceAll("[ {].*", ""));
    }

    @Test
    public void cartEventsSkippedOrWithDefaultCurrency() throws Exception {
        start();
        Map bridges = (Map) field(AbsModuleManager.class, "BRIDGES").get(null);
        String commerce = "com.obvizo.v2.gbcommercemodule.CommerceModuleBridge";
        bridges.put(commerce, null);
        cart(1, ADD);
        bridges.remove(commerce);
        Settings.get("commerce").remove("currency");
        cart(1, REMOVE);
        Settings.get("sections", "30").remove("title");
        cart(1, ADD);
        assertEquals("$\n$\n", events().replaceAll(".*currency[=:](.).*", "$1"));
    }

    @Test
    public void facebookEventsCarryTheirParameters() throws Exception {
        StatsManager.initProviders();
        assertFalse(FacebookSdk.isDebugEnabled());
        start();
        FB.trackLogin("x");
        FB.trackSignUp("");
        FB.trackSearch(new StatsManager.SearchStatsItem(null, "hat", true));
        FB.trackSharing(new StatsManager.SharedStatsItem("a1", null, "mail"));
        FB.trackEventWithCustomParams("play", new HashMap<>(Map.of("k", "v")));
        FB.trackEvent("cat", "act", null);
        FB.trackRemoveFromCart("p1", null, "Shop", "M", 1, 9.5, "EUR");
        assertEquals("fb.login{loginMethod:x}\nfb.sign_up{loginMethod:Not Set}\n"
                + "fb.fb_mobile_search{fb_content_type:Not Set,fb_success:true,fb_search_string:hat}\n"
                + "fb.share{fb_content_type:Not Set,shareMethod:mail,fb_content_id:a1}\nfb.play{k:v}\nfb.cat{action:act,label:}\n"
                + "fb.remove_from_cart{fb_content_type:product,fb_currency:EUR,fb_content:[{id:p1,name:,category:Shop,variant:M,quantity:1,item_price:9.5}],fb_content_id:p1,_valueToSum:9.5}\n", events());
    }

    @Test
    public void facebookOffWhenDisabled() throws Exception {
        Settings.get("stats", "facebook").put("appeventenabled", false);
        assertOff();
    }

    @Test
    @Config(application = NoTokenApp.class)
    public void facebookOffWithPlaceholderToken() throws Exception {
        assertOff();
    }

    static void assertOff() throws Exception {
        start();
        FB.trackLogin("x");
        assertEquals("", events());
    }

    public static class NoTokenApp extends GBApplication {
        public Resources getResources() {
            Resources r = super.getResources();
            return new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
                public String getString(int id) {
                    return id == R.string.client_token_facebook ? "000000000" : r.getString(id);
                }
            };
        }
    }
}
