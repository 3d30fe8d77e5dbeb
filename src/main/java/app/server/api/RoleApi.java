/*
 * Reports a player role's state to the server as a single POST, then tells the caller only whether
 * it succeeded. roleInfo must not be null, since its getters are called directly. Empty or null
 * text fields are sent as "", except roleLevel and vip, which default to "0". The submit type and
 * the two timestamps are converted with String.valueOf, and the channel id is read from the shared
 * SdkContext at call time.
 */
package app.server.api;

import android.text.TextUtils;

import com.sf.sdk.data.RoleInfo;

import org.json.JSONObject;

import app.sdk.core.context.SdkContext;
import sdk.api.ApiCallback;
import sdk.api.ApiCall;
import sdk.callback.Callback;

public class RoleApi {
    public static void uploadRoleInfo(RoleInfo roleInfo, final Callback<Object> callback) {
        // "type" carries the role's submit type as a number string, so the server can tell submit
        // kinds apart on the same endpoint.
        new ApiCall.Builder("/user/role/upload")
                .addParam("type", String.valueOf(roleInfo.getSubmitType()))
                .addParam("uid", roleInfo.getUserId())
                .addParam("serverID", TextUtils.isEmpty(roleInfo.getServerId()) ? "" : roleInfo.getServerId())
                .addParam("serverName", TextUtils.isEmpty(roleInfo.getServerName()) ? "" : roleInfo.getServerName())
                .addParam("roleID", TextUtils.isEmpty(roleInfo.getRoleId()) ? "" : roleInfo.getRoleId())
                .addParam("roleName", TextUtils.isEmpty(roleInfo.getRoleName()) ? "" : roleInfo.getRoleName())
                .addParam("roleLevel", TextUtils.isEmpty(roleInfo.getRoleLevel()) ? "0" : roleInfo.getRoleLevel())
                .addParam("vip", TextUtils.isEmpty(roleInfo.getVip()) ? "0" : roleInfo.getVip())
                .addParam("createTime", String.valueOf(roleInfo.getCreateTime()))
                .addParam("lastLevelUpTime", String.valueOf(roleInfo.getLastLevelUpTime()))
                .addParam("extraData", TextUtils.isEmpty(roleInfo.getExtraData()) ? "" : roleInfo.getExtraData())
                .addParam("channelID", String.valueOf(SdkContext.getInstance().getChannelId()))
                .build()
                .postAsync(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // The response body is ignored, and success is delivered as null.
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }
}
