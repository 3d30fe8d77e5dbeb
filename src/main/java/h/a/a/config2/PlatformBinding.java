package h.a.a.config2;

import h.a.a.config.GooglePlatform;

/**
 * Holds a reference to the GooglePlatform class.
 */
public class PlatformBinding {

    /**
     * The class object itself, which SdkManager instantiates by reflection as its PlatformSdk.
     */
    public static final Class<?> SDK_CLASS = GooglePlatform.class;

}
