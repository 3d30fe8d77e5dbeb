/*
 * Lists the gifts available to a user and claims one of them, both as POST requests that carry the
 * uid. Failures are forwarded to the caller unchanged, and successful responses are read from
 * their "data" field.
 */
package app.server.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import h.a.a.model.GiftCode;
import sdk.api.ApiCallback;
import sdk.api.ApiCall;
import sdk.callback.Callback;

public class GiftApi {
    /**
     * Each element of the "data" array becomes one GiftCode, in array order.
     */
    public static void getGiftList(String uid, final Callback<List<GiftCode>> callback) {
        new ApiCall.Builder("/gift/getListByUid")
                .addParam("uid", uid)
                .build()
                .postAsync(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONArray array = json.optJSONArray("data");
                List<GiftCode> gifts = new ArrayList<>();
                // A missing or empty array yields an empty list rather than a failure.
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        // optJSONObject returns null for an element that is not an object, and
                        // that null is passed straight to the GiftCode constructor.
                        GiftCode entity = new GiftCode(array.optJSONObject(i));
                        gifts.add(entity);
                    }
                }
                callback.onSuccess(gifts);
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    public static void receiveGift(String uid, String giftID, Callback<String> callback) {
        new ApiCall.Builder("/gift/receiveGift")
                .addParam("uid", uid)
                .addParam("giftID", giftID)
                .build()
                .postAsync(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // The caller gets the "data" value as a string. optString gives "" when the field
                // is absent.
                callback.onSuccess(json.optString("data"));
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }
}
