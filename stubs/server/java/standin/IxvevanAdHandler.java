package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The servers of the ixvevan (JUDIAN) ad SDK and its aggregator (com.ixvevan.adsdk, com.ixvevan.juhesdk).
 * - GET adsdk.example/v1/adsense/get-key?pkg= issues an app its key ({"data": key}), kept while the server runs.
 * - POST .../v1/adsense/search-inner asks for the ads of a slot ("as") and type ("at": 1 banner, 2 splash, 4
 *   interstitial) of a publisher ("pid"): the slot's items from stubs/data/ixvevan_ads.json, "1" without a publisher,
 *   "2" when the slot has none.
 * - POST adsdk.example/v1/adsense-agg/config carries the aggregator's request encrypted with the app's key
 *   ("sign_data", "pkg"): the platforms of the publisher's ("ad_source") placement ("ad_title") of a type ("algo_type":
 *   1 banner, 2 splash, 3 native, 4 interstitial, 5 native express, 6 video) from stubs/data/ixvevan_juhe.json.
 * - .apk and .mp4 paths answer stand-in files; everything else (shows, clicks, download, install and error reports,
 *   trackers, encrypted or not) is recorded decrypted (see Reports).
 */
final class IxvevanAdHandler implements Handler {

    private final Reports reports = new Reports();
    private final Map<String, String> keys = new HashMap<>();

    @Override
    public void handle(Call call) throws IOException {
        if (call.path.equals("/reports")) {
            reports.answer(call);
        } else if (call.path.equals("/v1/adsense/get-key")) {
            JsonObject answer = new JsonObject();
            answer.addProperty("data", key(call.param("pkg")));
            call.json(answer);
        } else if (call.path.equals("/v1/adsense/search-inner")) {
            searchAds(call);
        } else if (call.path.equals("/v1/adsense-agg/config")) {
            config(call);
        } else if (call.path.matches(".*\\.(apk|mp4)$")) {
            call.reply(200, call.path.endsWith(".apk") ? "application/vnd.android.package-archive" : "video/mp4",
                    CalrozaAdHandler.file(call.path));
        } else {
            Map<String, String> params = signed(call);
            if (params == null) {
                reports.record(call);
            } else {
                reports.record(call, params);
            }
            call.reply(200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized String key(String pkg) {
        if (!keys.containsKey(pkg)) {
            keys.put(pkg, UUID.randomUUID().toString().replace("-", ""));
        }
        return keys.get(pkg);
    }

    private void searchAds(Call call) throws IOException {
        if (call.param("pid") == null || call.param("pid").isEmpty()) {
            call.reply(200, "text/plain", "1".getBytes(StandardCharsets.UTF_8));
            return;
        }
        for (JsonElement element : Data.load("ixvevan_ads").getAsJsonArray()) {
            JsonObject slot = element.getAsJsonObject();
            if (slot.get("as").getAsString().equals(call.param("as")) && slot.get("at").getAsInt() == call.intParam("at", 0)) {
                JsonObject data = new JsonObject();
                data.add("items", slot.get("items"));
                JsonObject answer = new JsonObject();
                answer.addProperty("code", 0);
                answer.addProperty("msg", "ok");
                answer.addProperty("ae", 1);
                answer.addProperty("t", slot.get("at").getAsInt());
                answer.addProperty("il", slot.get("il").getAsInt());
                answer.add("data", data);
                call.json(answer);
                return;
            }
        }
        call.reply(200, "text/plain", "2".getBytes(StandardCharsets.UTF_8));
    }

    private void config(Call call) throws IOException {
        Map<String, String> request = signed(call);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 1);
        answer.addProperty("message", request == null ? "bad sign_data" : "no config for " + request.get("ad_title"));
        if (request != null) {
            for (JsonElement element : Data.load("ixvevan_juhe").getAsJsonArray()) {
                JsonObject config = element.getAsJsonObject();
                if (config.get("pid").getAsString().equals(request.get("ad_source"))
                        && config.get("placement").getAsString().equals(request.get("ad_title"))
                        && config.get("at").getAsString().equals(request.get("algo_type"))) {
                    answer.addProperty("code", 0);
                    answer.addProperty("message", "ok");
                    answer.add("version", config.get("version"));
                    answer.add("adList", config.get("adList"));
                }
            }
        }
        call.json(answer);
    }

    /**
     * The fields of an encrypted request: "sign_data" (in the query or the form) is the Base64 of the AES encryption,
     * keyed by the MD5 of the app's key, of "name=value&..."; null when the call has none or it does not decrypt.
     */
    private Map<String, String> signed(Call call) {
        String data = call.param("sign_data");
        String pkg = call.param("pkg");
        if (data == null || pkg == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key(pkg).getBytes(StandardCharsets.UTF_8));
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5, "AES"));
            return Call.parse(new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }
}
