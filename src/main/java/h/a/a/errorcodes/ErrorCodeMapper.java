package h.a.a.errorcodes;

import java.util.HashMap;
import java.util.Map;

public class ErrorCodeMapper {
    /**
     * Only these ten codes are translated. Any other value passes through as is, so an unlisted
     * input of 5000–5009 looks the same as a mapped result.
     */
    private static final Map<Integer, Integer> codeMap = new HashMap<>();

    static {
        codeMap.put(-1, 5000);
        codeMap.put(204, 5001);
        codeMap.put(-5001, 5002);
        codeMap.put(-1000, 5003);
        codeMap.put(-1001, 5004);
        codeMap.put(-1009, 5005);
        codeMap.put(-23, 5006);
        codeMap.put(-24, 5007);
        codeMap.put(-5601, 5008);
        codeMap.put(-5602, 5009);
    }

    /** Maps an ad error code to the SDK's own code; unknown codes are returned unchanged. */
    public static int mapCode(int applovinErrorCode) {
        Integer mappedCode = codeMap.get(applovinErrorCode);
        return mappedCode != null ? mappedCode : applovinErrorCode;
    }
}
