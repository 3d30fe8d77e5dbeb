/*
 * Maps SDK error codes to localized string resources. getErrorMessage looks the code up in a fixed
 * table and, when the entry holds a nonzero id, returns that string in the app's locale via
 * LocaleUtils. Codes -4 and -2 return an empty string before any lookup. Codes missing from the
 * table fall back to the caller's default message.
 */
package app.util;

import java.util.LinkedHashMap;
import java.util.Map;

import h.a.a.app.SdkBootstrap;
import app.res.StringIds;

public class ErrorMessages {
    /**
     * Lookups use only get, so the order of the puts does not matter; adding a code needs just one
     * more put with its resource id.
     */
    private static final Map<Integer, Integer> errorCodeResIds = new LinkedHashMap<Integer, Integer>() {{
        put(-4, StringIds.errorMinus4);
        put(-3, StringIds.errorMinus3);
        put(-2, StringIds.errorMinus2);

        put(1001, StringIds.error1001);
        put(1002, StringIds.error1002);
        put(1003, StringIds.error1003);
        put(1004, StringIds.error1004);
        put(1005, StringIds.error1005);
        put(1006, StringIds.error1006);

        put(1018, StringIds.error1018);
        put(1023, StringIds.error1023);

        put(1028, StringIds.error1028);
        put(1029, StringIds.error1029);
        put(1030, StringIds.error1030);
        put(1031, StringIds.error1031);
        put(1032, StringIds.error1032);

        put(1007, StringIds.error1007);
        put(1008, StringIds.error1008);
        put(1009, StringIds.error1009);
        put(1010, StringIds.error1010);
        put(1011, StringIds.error1011);
        put(1012, StringIds.error1012);
        put(1013, StringIds.error1013);
        put(1014, StringIds.error1014);
        put(1015, StringIds.error1015);
        put(1016, StringIds.error1016);
        put(1017, StringIds.error1017);

        put(2000, StringIds.error2000);
        put(2001, StringIds.error2001);
        put(2002, StringIds.error2002);
        put(2003, StringIds.error2003);
        put(2004, StringIds.error2004);
        put(2005, StringIds.error2005);
        put(2006, StringIds.error2006);
        put(2007, StringIds.error2007);
        put(2008, StringIds.error2008);
        put(2009, StringIds.error2009);
        put(2010, StringIds.error2010);
        put(2011, StringIds.error2011);
        put(2012, StringIds.error2012);
    }};

    public static String getErrorMessage(int errorCode, String defaultMessage) {
        if(errorCode == -4 || errorCode == -2) {
            return "";
        }

        Integer resId = errorCodeResIds.get(errorCode);
        // A resource id of 0 counts as missing, so the default message is returned.
        if(resId != null && resId != 0) {
            return LocaleUtils.getLocalizedString(SdkBootstrap.getApplication(), resId);
        }

        return defaultMessage;
    }
}
