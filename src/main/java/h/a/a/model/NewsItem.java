/*
 * A message entry built once from JSON, exposing its type, title, content and creation time.
 */
package h.a.a.model;

import org.json.JSONObject;

/**
 * 消息实体
 */
public class NewsItem {

    /**
     * 消息类型
     */
    private String type;
    /**
     * 消息标题
     */
    private String title;
    /**
     * 消息正文
     */
    private String content;
    /**
     * 创建时间
     */
    private long createTime;

    public NewsItem(JSONObject json) {
        // The type is read from the newType key.
        this.type = json.optString("newType");
        this.title = json.optString("title");
        this.content = json.optString("content");
        // A missing createTime yields 0.
        this.createTime = json.optLong("createTime");
    }

    public String getContent() {
        return this.content;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public String getTitle() {
        return this.title;
    }

    public String getType() {
        return this.type;
    }
}
