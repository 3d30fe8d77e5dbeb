/*
 * Fetches the list of window news items and maps each element of the response's "data" array to a
 * NewsItem. A missing or empty array gives the caller an empty list rather than a failure.
 */
package app.server.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import h.a.a.model.NewsItem;
import sdk.api.ApiCallback;
import sdk.api.ApiCall;
import sdk.callback.Callback;

public class WindowNewsApi {
    public static void getWindowNews(final Callback<List<NewsItem>> callback) {
        // The request is a POST with no parameters.
        new ApiCall.Builder("/gift/sofishwindowNews").build().postAsync(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONArray array = json.optJSONArray("data");
                List<NewsItem> items = new ArrayList<>();
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        // optJSONObject returns null for an element that is not an object, and
                        // that null goes to the NewsItem constructor as is.
                        NewsItem entity = new NewsItem(array.optJSONObject(i));
                        items.add(entity);
                    }
                }
                // The list keeps the array's order.
                callback.onSuccess(items);
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }
}
