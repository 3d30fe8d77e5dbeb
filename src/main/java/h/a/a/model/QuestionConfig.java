/*
 * Question and user-center settings parsed from JSON: an enabled flag, a question ID and URL, and
 * two lists of window names. isWindowEnabled needs the flag and a non-empty window list.
 * isQuestionAvailable ignores the flag and needs a question entry in window plus a question ID.
 */
package h.a.a.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 问题配置信息
 */
public class QuestionConfig {
    /**
     * 是否启用
     */
    private boolean enabled;
    /**
     * 问题配置id
     */
    private String questionId;
    /**
     * 问题配置url
     */
    private String questionUrl;
    /**
     * 有效窗口
     */
    private List<String> window;
    /**
     * 用户中心有效窗口
     */
    private List<String> userCenter;

    public QuestionConfig(JSONObject json) {
        this.enabled = json.optBoolean("enabled");
        this.questionId = json.optString("questionId");
        this.questionUrl = json.optString("questionUrl");
        this.window = this.parseList(json.optJSONArray("window"));
        this.userCenter = this.parseList(json.optJSONArray("userCenter"));
    }

    /**
     * Returns null rather than an empty list for a missing or empty array, and drops blank
     * entries. An array of only blanks therefore gives an empty list, so callers check for both
     * null and empty.
     */
    private List<String> parseList(JSONArray json) {
        if (null != json && json.length() != 0) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < json.length(); i++) {
                String str = json.optString(i);
                if (!TextUtils.isEmpty(str)) {
                    list.add(str);
                }
            }
            return list;
        } else {
            return null;
        }
    }

    public String getQuestionId() {
        return questionId;
    }

    public List<String> getUserCenter() {
        return this.userCenter;
    }

    public List<String> getWindow() {
        return window;
    }

    /**
     * 是否启用了 有效窗口
     */
    public boolean isWindowEnabled() {
        return this.enabled && null != this.window && !this.window.isEmpty();
    }

    /**
     * 是否有效的问题中心
     */
    public boolean isQuestionAvailable() {
        // For example, a window of [question, faq] with a question ID of q1 gives true even when
        // enabled is false.
        return null != this.window && this.window.contains("question") && !TextUtils.isEmpty(this.questionId);
    }

    /**
     * 是否有效用户中心
     */
    public boolean hasUserCenter() {
        return null != userCenter && !userCenter.isEmpty();
    }
}
