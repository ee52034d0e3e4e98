// Stand-in for GreedyGame's crash map JSON writer a_2.
package com.greedygame.core.reporting.crash;

import com.greedygame.sdkx.core.dt;
import com.greedygame.sdkx.core.du;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class a_2 {
    public static final a_2 a = new a_2();

    public JSONObject a(dt map) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<d_2, du> entry : map.a()) {
                json.put(entry.getKey().name(), String.valueOf(entry.getValue()));
            }
        } catch (JSONException ignored) {
        }
        return json;
    }
}
