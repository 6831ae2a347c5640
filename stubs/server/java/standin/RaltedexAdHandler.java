// Stand-in for the raltedex ad server (http://adserver.example, called by com.raltedex.lib.ad): POST /v1/getOrder
// answers the ads of the asked ad_type from stubs/data/raltedex.json, POST /v1/stat keeps the show (1) and click (2)
// reports (GET /reports lists them, see Reports); an ad's own file /apk/... is a stand-in package (the partner app's,
// target/aapt/partner.apk), asked for with no appid. A body is {"data":"<cipher>,<iv>"}: the URL-encoded JSON under
// ChaCha20 with the app's secret, as the libadchenzp stand-in (stubs/native) makes it; the order's data comes back the
// same way. The access token goes as the access_token cookie: a caller without one is given one; an unknown one
// answers 3009, an expired one 3008.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.ChaCha20ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class RaltedexAdHandler implements Handler {

    private final Reports reports = new Reports();
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    @Override
    public void handle(Call call) throws IOException {
        if (call.path.equals("/reports")) {
            reports.answer(call);
            return;
        } else if (call.path.startsWith("/apk/")) {
            call.reply(200, "application/vnd.android.package-archive",
                    Files.readAllBytes(Paths.get("target/aapt/partner.apk")));
            return;
        }
        JsonObject data = Data.load("raltedex").getAsJsonObject();
        JsonObject app = Data.find(data.getAsJsonArray("apps"), "appid", String.valueOf(call.header("appid")));
        if (app == null) {
            call.reply(402, "text/plain", "unknown appid".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Matcher cookie = Pattern.compile("access_token=([^;]+)").matcher(String.valueOf(call.header("Cookie")));
        String token = cookie.find() ? cookie.group(1) : null;
        Long issued = token == null ? null : tokens.get(token);
        JsonObject answer = new JsonObject();
        if (token != null && issued == null) {
            status(answer, 3009, "access token unknown");
        } else if (issued != null && System.currentTimeMillis() - issued > data.get("token_seconds").getAsLong() * 1000) {
            tokens.remove(token);
            status(answer, 3008, "access token expired");
        } else {
            if (token == null) {
                token = random(16);
                tokens.put(token, System.currentTimeMillis());
                call.setHeader("Set-Cookie", "access_token=" + token + "; Path=/");
            }
            String secret = app.get("secret").getAsString();
            String[] sealed = String.valueOf(call.param("data")).split(",");
            byte[] plain = cipher(Cipher.DECRYPT_MODE, secret, sealed[1], Base64.getDecoder().decode(sealed[0]));
            JsonObject request = JsonParser.parseString(URLDecoder.decode(new String(plain, StandardCharsets.UTF_8),
                    "UTF-8")).getAsJsonObject();
            if (call.path.equals("/v1/getOrder")) {
                String iv = random(16);
                byte[] order = URLEncoder.encode(order(data, request.get("ad_type").getAsString()).toString(), "UTF-8")
                        .getBytes(StandardCharsets.UTF_8);
                status(answer, 200, "ok");
                answer.addProperty("data", Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, secret, iv, order))
                        + "," + iv);
            } else if (call.path.equals("/v1/stat")) {
                Map<String, String> stat = new LinkedHashMap<>();
                for (String name : new String[] {"ad_id", "event", "ad_token"}) {
                    stat.put(name, request.get(name).getAsString());
                }
                reports.record(call, stat);
                status(answer, 200, "ok");
            } else {
                call.reply(404, "text/plain", ("no " + call.path).getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        call.json(answer);
    }

    /** The ads that serve this ad type, each with a fresh ad token, and the type's banner settings. */
    private JsonObject order(JsonObject data, String adType) {
        JsonArray list = new JsonArray();
        StringBuilder ids = new StringBuilder();
        for (JsonElement element : data.getAsJsonArray("ads")) {
            JsonObject ad = element.getAsJsonObject().deepCopy();
            if (ad.remove("types").getAsJsonArray().contains(new JsonPrimitive(Integer.parseInt(adType)))) {
                ad.addProperty("adToken", random(16));
                list.add(ad);
                ids.append(ids.length() == 0 ? "" : ",").append(ad.get("adId").getAsString());
            }
        }
        JsonObject order = new JsonObject();
        order.addProperty("ad_ids", ids.toString());
        order.add("ad_list", list);
        order.add("roll_time", data.get("roll_time"));
        order.add("banner_high", data.getAsJsonObject("banner_high").get(adType));
        order.add("is_show__close", data.get("is_show__close"));
        order.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        return order;
    }

    private static void status(JsonObject answer, int code, String message) {
        answer.addProperty("status_code", code);
        answer.addProperty("status_msg", message);
    }

    private String random(int length) {
        StringBuilder text = new StringBuilder();
        while (text.length() < length) {
            text.append(Character.forDigit(random.nextInt(36), 36));
        }
        return text.toString();
    }

    /**
     * ChaCha20 with the secret's bytes repeated to 32 as key and the iv's first 12 bytes as nonce, as libadchenzp; from
     * SunJCE, as the JVM may also hold other providers (Robolectric's) under the same name.
     */
    private static byte[] cipher(int mode, String secret, String iv, byte[] input) throws IOException {
        byte[] key = new byte[32];
        byte[] secretBytes = secret.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < key.length; i++) {
            key[i] = secretBytes[i % secretBytes.length];
        }
        try {
            Cipher cipher = Cipher.getInstance("ChaCha20", "SunJCE");
            cipher.init(mode, new SecretKeySpec(key, "ChaCha20"),
                    new ChaCha20ParameterSpec(Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 12), 1));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
