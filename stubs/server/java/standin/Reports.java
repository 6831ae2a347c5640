package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What an ad family's stand-in is sent to report (shows, clicks, downloads, logs), kept while it runs. GET /reports on
 * any of its hosts lists them in order, each as {host, path, scheme, params}; ?host=NAME keeps those sent to one host.
 */
final class Reports {

    private final JsonArray calls = new JsonArray();

    synchronized void record(Call call) {
        Map<String, String> params = new LinkedHashMap<>(call.query);
        if (String.valueOf(call.header("Content-Type")).contains("form")) {
            params.putAll(call.form());
        }
        record(call, params);
    }

    /** Records the call with the parameters its family sends (for one that seals them). */
    synchronized void record(Call call, Map<String, String> params) {
        JsonObject entry = new JsonObject();
        entry.addProperty("host", call.host);
        entry.addProperty("path", call.path);
        entry.addProperty("scheme", call.scheme);
        JsonObject fields = new JsonObject();
        for (Map.Entry<String, String> param : params.entrySet()) {
            fields.addProperty(param.getKey(), param.getValue());
        }
        entry.add("params", fields);
        calls.add(entry);
    }

    synchronized void answer(Call call) throws IOException {
        String host = call.query.get("host");
        JsonArray list = new JsonArray();
        for (int i = 0; i < calls.size(); i++) {
            JsonObject entry = calls.get(i).getAsJsonObject();
            if (host == null || host.equals(entry.get("host").getAsString())) {
                list.add(entry);
            }
        }
        call.json(list);
    }
}
