package sdk.api;

import org.json.JSONObject;

/**
 * Failure codes are -3 from the transport finish callback, -4 for an unparseable response, and
 * otherwise the server's code.
 */
public interface ApiCallback {

    /**
     * 成功回调
     * @param res 响应内容对象
     */
    void onSuccess(JSONObject res) throws Exception;

    /**
     * 失败回调
     * @param code 错误码
     * @param errorMessage 错误信息
     */
    void onFailure(int code, String errorMessage);
}
