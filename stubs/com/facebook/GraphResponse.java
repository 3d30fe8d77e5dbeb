// Stand-in for the Facebook SDK's GraphResponse: the JSON a stand-in Graph request answered.
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {
    private final JSONObject json;
    public GraphResponse(JSONObject json) { this.json = json; }
    public JSONObject getJSONObject() { return json; }
    @Override public String toString() { return "{Response: " + json + "}"; }
}
