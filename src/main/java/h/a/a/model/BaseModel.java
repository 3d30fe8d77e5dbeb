/*
 * Abstract base for models that carry a type code, note, summary, timestamp, name, title and
 * numeric code. Each concrete subclass must supply a type name, a unique key and a JSON form.
 * toJsonString is built on the subclass's toJson. putIfPresent lets subclasses write only the keys
 * and values that are actually set.
 */
package h.a.a.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据模型基类。
 */
public abstract class BaseModel {
    protected int type;
    protected String note;
    protected String summary;
    protected long timestamp;
    protected String name;
    protected String title;
    protected int code;

    /**
     * 构造空模型。
     */
    public BaseModel() {
    }

    /**
     * 使用 JSON 数据构建模型。
     *
     * @param jsonObject JSON 数据
     */
    public BaseModel(JSONObject jsonObject) {
    }

    /**
     * 返回业务类型名称。
     *
     * @return 类型名称
     */
    public abstract String getTypeName();

    /**
     * 获取模型的唯一键值。
     *
     * @return 唯一键
     */
    public abstract String getKey();

    /**
     * 读取模型名称。
     *
     * @return 名称字符串
     */
    public String getName() {
        return name;
    }

    /**
     * 更新类型。
     *
     * @param type 新的类型标识
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 键和值都非空时写入；值为 Integer.MIN_VALUE 的数字视为未设置，跳过。
     */
    protected void putIfPresent(@NonNull JSONObject jsonObject, @Nullable String key, @Nullable Object value) {
        if (key != null && value != null) {
            try {
                // The check compares longValue, so a Long or a Double that converts to -2147483648
                // is skipped as well as an Integer.
                if (value instanceof Number && ((Number) value).longValue() == Integer.MIN_VALUE) {
                    return;
                }
                // org.json rejects a NaN or infinite double with JSONException. That exception is
                // printed and swallowed, so the key is simply left out and the caller is not told.
                jsonObject.put(key, value);
            } catch (JSONException exception) {
                exception.printStackTrace();
            }

        }
    }

    public int getType() {
        return type;
    }

    /**
     * 序列化模型为 JSON 对象。
     *
     * @return 当前模型的 JSON 表达
     */
    public abstract JSONObject toJson();

    public String toJsonString() {
        // Calls toJson again on every call, so the string reflects the fields as they are at that
        // moment.
        return toJson().toString();
    }

    public String getNote() {
        return note;
    }

    public String getSummary() {
        return summary;
    }
}
