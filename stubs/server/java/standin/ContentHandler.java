package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * The content SDK's API on sdk.example, called through com.nordenex.base.http.ApiClient: each answer is
 * {"result":1,"data":...} or {"result":0,"msg":...}.
 */
final class ContentHandler implements Handler {

    @Override
    public void handle(Call call) throws IOException {
        if ("/meet/detail".equals(call.path)) {
            JsonObject meet = Data.find(Data.load("meets").getAsJsonArray(), "sm_id", String.valueOf(call.param("sm_id")));
            call.json(meet == null ? fail("活动不存在") : ok(meet));
        } else {
            call.reply(404, "text/plain", ("no content API " + call.path).getBytes("UTF-8"));
        }
    }

    static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", 1);
        answer.add("data", data);
        return answer;
    }

    static JsonObject fail(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", 0);
        answer.addProperty("msg", message);
        return answer;
    }
}
