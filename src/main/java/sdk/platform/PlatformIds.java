package sdk.platform;

import app.res.DrawableRes;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * platform type and its related values
 *
 */
public class PlatformIds {
    /**
     * Arrays.asList gives a fixed-size list; add or remove throws.
     */
    public static final List<String> facebookPackages = Arrays.asList("com.facebook.katana", "com.gbox.com.facebook.katana", "com.facebook.lite");

    // maps the platform id to its icon
    private static final Map<Integer, Integer> platformIcons = new HashMap<Integer, Integer>() {
        {
            // Keys are platform ids. Id 5 has no entry, and this map must list the same ids as
            // platformNames.
            put(1, DrawableRes.visitorIcon);
            put(2, DrawableRes.emailIcon);
            put(3, DrawableRes.googleIcon);
            put(4, DrawableRes.facebookIcon);
            put(6, DrawableRes.huaweiIcon);
            put(7, DrawableRes.sofishIcon);
        }
    };
    
    private static final Map<Integer, String> platformNames = new HashMap<Integer, String>() {
        {
            // Id 1 is the type VisitorLogin uses as its pluginType.
            put(1, "Visitor");
            put(2, "Email");
            put(3, "Google");
            put(4, "Facebook");
            put(6, "HuaWei");
            put(7, "Sofish");
        }
    };

    /**
     * get the platform's icon with the platform
     *
     * @param platform the platform type
     * @return the icon resource identifier
     */
    public static Integer getPlatformIcon(int platform) {
        // An unknown id returns 0 instead of null, and 0 is never a valid Android resource id.
        Integer resId = platformIcons.get(platform);
        if (resId == null)
            return 0;
        return resId;
    }

    /**
     * get the platform's name with the platform id
     *
     * @param platform the platform type
     * @return the name of the platform
     */
    public static String getPlatformName(int platform) {
        // An unknown id returns an empty string instead of null.
        String name = platformNames.get(platform);
        if (name == null)
            return "";
        return name;
    }

}
