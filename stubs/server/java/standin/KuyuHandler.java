// Stand-in for the KuYu native ad API (api.kuyu.example, called by com.ixrivel.kuyuad): GET /ad/native?count=N answers
// the first N ads of stubs/data/kuyu.json; POST /track keeps the show (event_type 1) and click (2) reports that the
// ads' event tracks name (GET /reports lists them, see Reports).
package standin;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class KuyuHandler implements Handler {

    private final Reports reports = new Reports();

    @Override
    public void handle(Call call) throws IOException {
        if (call.path.equals("/reports")) {
            reports.answer(call);
        } else if (call.path.equals("/ad/native")) {
            JsonObject answer = new JsonObject();
            answer.add("ads", Data.page(Data.load("kuyu").getAsJsonObject().getAsJsonArray("ads"), 1, 1,
                    call.intParam("count", 1)));
            call.json(answer);
        } else if (call.path.equals("/track")) {
            Map<String, String> params = new LinkedHashMap<>(call.query);
            params.put("event_type", call.param("event_type"));
            reports.record(call, params);
            call.json(new JsonObject());
        } else {
            call.reply(404, "text/plain", ("no " + call.path).getBytes(StandardCharsets.UTF_8));
        }
    }
}
