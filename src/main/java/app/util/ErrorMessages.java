package app.util;

import java.util.LinkedHashMap;
import java.util.Map;

import h.a.a.app.SdkBootstrap;
import app.res.DimenIds;

public class ErrorMessages {
    /**
     * Double-brace initialisation makes an anonymous LinkedHashMap subclass. Insertion order is
     * not numeric, but lookups do not depend on it.
     */
    private static final Map<Integer, Integer> errorCodeResIds = new LinkedHashMap<Integer, Integer>() {{
        put(-4, DimenIds.errorMinus4);
        put(-3, DimenIds.errorMinus3);
        put(-2, DimenIds.errorMinus2);

        put(1001, DimenIds.error1001);
        put(1002, DimenIds.error1002);
        put(1003, DimenIds.error1003);
        put(1004, DimenIds.error1004);
        put(1005, DimenIds.error1005);
        put(1006, DimenIds.error1006);

        put(1018, DimenIds.error1018);
        put(1023, DimenIds.error1023);

        put(1028, DimenIds.error1028);
        put(1029, DimenIds.error1029);
        put(1030, DimenIds.error1030);
        put(1031, DimenIds.error1031);
        put(1032, DimenIds.error1032);

        put(1007, DimenIds.error1007);
        put(1008, DimenIds.error1008);
        put(1009, DimenIds.error1009);
        put(1010, DimenIds.error1010);
        put(1011, DimenIds.error1011);
        put(1012, DimenIds.error1012);
        put(1013, DimenIds.error1013);
        put(1014, DimenIds.error1014);
        put(1015, DimenIds.error1015);
        put(1016, DimenIds.error1016);
        put(1017, DimenIds.error1017);

        put(2000, DimenIds.error2000);
        put(2001, DimenIds.error2001);
        put(2002, DimenIds.error2002);
        put(2003, DimenIds.error2003);
        put(2004, DimenIds.error2004);
        put(2005, DimenIds.error2005);
        put(2006, DimenIds.error2006);
        put(2007, DimenIds.error2007);
        put(2008, DimenIds.error2008);
        put(2009, DimenIds.error2009);
        put(2010, DimenIds.error2010);
        put(2011, DimenIds.error2011);
        put(2012, DimenIds.error2012);
    }};

    public static String getErrorMessage(int errorCode, String defaultMessage) {
        // These codes return an empty message even though they have entries in the map.
        if(errorCode == -4 || errorCode == -2) {
            return "";
        }

        Integer resId = errorCodeResIds.get(errorCode);
        // A missing or zero resource ID falls back to defaultMessage.
        if(resId != null && resId != 0) {
            return LocaleUtils.getLocalizedString(SdkBootstrap.getApplication(), resId);
        }

        return defaultMessage;
    }
}
