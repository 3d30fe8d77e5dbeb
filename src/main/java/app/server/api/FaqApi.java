/*
 * Loads the public FAQ configuration and turns it into a tree of TreeNode objects. getPublicFaq
 * fetches the list, and parseFaq maps each entry's "name" to the node id and its "desc" to the
 * label, recursing into "sub" arrays to build the children.
 */
package app.server.api;

import h.a.a.model.TreeNode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sdk.callback.Callback;
import sdk.api.ApiCallback;
import sdk.api.ApiCall;

public class FaqApi {
    public static void getPublicFaq(final Callback<List<TreeNode>> callback) {
        // The second builder argument, 3, is passed through as given.
        new ApiCall.Builder("/ticket/v1/getPublicFaqConfig.api", 3)
                .build()
                .getAsync(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) throws Exception {
                List<TreeNode> faqs = new ArrayList<>();
                JSONArray array = json.optJSONArray("data");
                // A missing or empty "data" array is not treated as an error: the caller gets an
                // empty list.
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        // getJSONObject throws on a non-object element, which leaves onSuccess
                        // before the callback is called.
                        TreeNode faq = parseFaq(array.getJSONObject(i));
                        faqs.add(faq);
                    }
                }
                callback.onSuccess(faqs);
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    // Parses one FAQ entry and, recursively, its "sub" entries.
    private static TreeNode parseFaq(JSONObject json) throws Exception {
        TreeNode faq = new TreeNode();
        faq.setId(json.optString("name"));
        faq.setLabel(json.optString("desc"));
        // setChildren is called only when "sub" holds at least one entry. For a leaf it is never
        // called.
        JSONArray array = json.optJSONArray("sub");
        if (array != null && array.length() > 0) {
            List<TreeNode> children = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                children.add(parseFaq(array.getJSONObject(i)));
            }
            faq.setChildren(children);
        }
        return faq;
    }
}
