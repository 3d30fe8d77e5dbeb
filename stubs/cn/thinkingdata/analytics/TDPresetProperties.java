// Stand-in for ThinkingData's TDPresetProperties: the device properties every event carries.
package cn.thinkingdata.analytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class TDPresetProperties {
    private final JSONObject props;

    TDPresetProperties(JSONObject props) { this.props = props; }

    public JSONObject toEventPresetProperties() {
        JSONObject copy = new JSONObject();
        try {
            for (Iterator<String> it = props.keys(); it.hasNext(); ) { String k = it.next(); copy.put(k, props.get(k)); }
        } catch (JSONException ignored) {
        }
        return copy;
    }
}
