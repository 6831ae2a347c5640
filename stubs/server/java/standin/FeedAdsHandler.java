package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The bid server of the feed ads SDK (com.evrovan.feedads). A POST of a JSON request to /ldsbid names the slot ("mid")
 * and the templates it takes ("templates"[].tpl_id); the answer is one ad of that slot in one of those templates from
 * stubs/data/feedads.json, taking the slot's ads in turn, or status 1 when none fits. Impression and click trackers
 * and the crash logs posted to input.theta.adsdk.example/tracer/sdk are recorded (see Reports).
 */
final class FeedAdsHandler implements Handler {

    private final Reports reports = new Reports();
    private final Map<String, Integer> served = new HashMap<>();

    @Override
    public void handle(Call call) throws IOException {
        if (call.path.equals("/reports")) {
            reports.answer(call);
        } else if (call.path.equals("/ldsbid")) {
            bid(call.json(), call);
        } else {
            reports.record(call);
            call.reply(200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized void bid(JsonObject request, Call call) throws IOException {
        String mid = request.has("mid") ? request.get("mid").getAsString() : "";
        Set<Integer> templates = new HashSet<>();
        if (request.has("templates")) {
            for (JsonElement tpl : request.getAsJsonArray("templates")) {
                templates.add(tpl.getAsJsonObject().get("tpl_id").getAsInt());
            }
        }
        JsonArray fitting = new JsonArray();
        for (JsonElement element : Data.load("feedads").getAsJsonArray()) {
            JsonObject ad = element.getAsJsonObject();
            if (ad.get("mid").getAsString().equals(mid) && templates.contains(ad.get("templateid").getAsInt())) {
                fitting.add(ad);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", fitting.size() == 0 ? 1 : 0);
        if (fitting.size() > 0) {
            int turn = served.containsKey(mid) ? served.get(mid) : 0;
            served.put(mid, turn + 1);
            answer.add("ad", fitting.get(turn % fitting.size()));
        }
        call.json(answer);
    }
}
