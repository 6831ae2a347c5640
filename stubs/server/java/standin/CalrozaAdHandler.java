package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The ad server of the calroza ad SDK (com.calroza.adsdk). A POST to ga.a.* asks for the ads of a slot ("as") and type
 * ("at": 1 banner, 2 interstitial, 6 splash, 7 native) of a publisher ("pid"); the answer lists the slot's ads from
 * stubs/data/calroza_ads.json, or an error code: "1" without a publisher, "2" when the slot has no ad. Shows, clicks,
 * downloads and the third-party trackers are recorded (see Reports). /gdt?id= answers a GDT download ad's real link
 * and click id; an .apk path answers the bytes of a stand-in package.
 */
final class CalrozaAdHandler implements Handler {

    private final Reports reports = new Reports();
    private int clicks;

    @Override
    public void handle(Call call) throws IOException {
        if (call.path.equals("/reports")) {
            reports.answer(call);
        } else if (call.host.startsWith("ga.a.")) {
            requestAds(call);
        } else if (call.path.equals("/gdt")) {
            gdtLink(call);
        } else if (call.path.endsWith(".apk")) {
            call.reply(200, "application/vnd.android.package-archive", file(call.path));
        } else {
            reports.record(call);
            call.reply(200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The bytes of a stand-in file (package, video) at the path: its name repeated to 64 KB. */
    static byte[] file(String path) {
        byte[] line = ("stand-in file " + path + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[64 * 1024];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = line[i % line.length];
        }
        return bytes;
    }

    private void requestAds(Call call) throws IOException {
        String pid = call.param("pid");
        if (pid == null || pid.isEmpty()) {
            call.reply(200, "text/plain", "1".getBytes(StandardCharsets.UTF_8));
            return;
        }
        for (JsonElement element : Data.load("calroza_ads").getAsJsonArray()) {
            JsonObject slot = element.getAsJsonObject();
            if (slot.get("as").getAsString().equals(call.param("as")) && slot.get("at").getAsInt() == call.intParam("at", 0)) {
                JsonArray ads = slot.getAsJsonArray("ads");
                JsonObject answer = new JsonObject();
                answer.addProperty("ae", 1);
                answer.addProperty("sv", "2.1.0");
                answer.addProperty("t", slot.get("at").getAsInt());
                answer.addProperty("il", slot.get("il").getAsInt());
                answer.addProperty("tn", ads.size());
                answer.add("al", ads);
                call.json(answer);
                return;
            }
        }
        call.reply(200, "text/plain", "2".getBytes(StandardCharsets.UTF_8));
    }

    private void gdtLink(Call call) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("ret", 1);
        for (JsonElement slot : Data.load("calroza_ads").getAsJsonArray()) {
            JsonObject ad = Data.find(slot.getAsJsonObject().getAsJsonArray("ads"), "id", String.valueOf(call.param("id")));
            if (ad != null && ad.has("dstlink")) {
                JsonObject data = new JsonObject();
                data.addProperty("dstlink", ad.get("dstlink").getAsString());
                synchronized (this) {
                    data.addProperty("clickid", "gdt" + (++clicks));
                }
                answer.addProperty("ret", 0);
                answer.add("data", data);
            }
        }
        call.json(answer);
    }
}
