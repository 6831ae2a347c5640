package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The config server of the calroza ad aggregator (com.calroza.juhe_sdk). A POST to s.a.adnet.example asks which
 * platforms serve a publisher's ("pid") slot ("key") of a type ("at": 1 banner, 2 interstitial, 6 splash, 7 native);
 * the answer lists them from stubs/data/juhe.json with their weights ("pr"), or code 1 when the slot has none. Its
 * reports (requests, shows, clicks, failures, time-outs of each platform) are recorded (see Reports).
 */
final class JuheHandler implements Handler {

    private final Reports reports = new Reports();

    @Override
    public void handle(Call call) throws IOException {
        if (call.path.equals("/reports")) {
            reports.answer(call);
        } else if (call.host.equals("s.a.adnet.example")) {
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 1);
            answer.addProperty("message", "no config for " + call.param("key"));
            for (JsonElement element : Data.load("juhe").getAsJsonArray()) {
                JsonObject config = element.getAsJsonObject();
                if (config.get("pid").getAsString().equals(call.param("pid"))
                        && config.get("key").getAsString().equals(call.param("key"))
                        && config.get("at").getAsInt() == call.intParam("at", 0)) {
                    answer.addProperty("code", 0);
                    answer.addProperty("message", "ok");
                    answer.add("p", config.get("p"));
                }
            }
            call.json(answer);
        } else {
            reports.record(call);
            call.reply(200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
        }
    }
}
