package h.a.a.config2;

import h.a.a.config.GooglePlatform;

/**
 * Holds a reference to the GooglePlatform class.
 */
public class LogTags {

    /**
     * This is the class object, not a String, so callers get any text from it themselves.
     */
    public static final Class<?> TAG = GooglePlatform.class;

}
