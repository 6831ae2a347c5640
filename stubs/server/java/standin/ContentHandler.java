package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The content SDK's API (com.nordenex.quwensdk) on sdk.example, and its meet list on api.acme.example: open targets, the
 * action log, custom categories, the news and boutique lists, moment detail, comments and votes, live home and meets;
 * the moments' videos (.mp4) are stand-in files.
 * Answers {"result":1,"msg":..,"data":..} from stubs/data/content.json and meets.json; logs, votes and saved categories
 * are kept while it runs. GET /action/log lists the logs it was sent.
 */
final class ContentHandler implements Handler {

    private static final int PAGE_SIZE = 5;

    private final JsonObject data = Data.load("content").getAsJsonObject();
    private final JsonArray meets = Data.load("meets").getAsJsonArray();
    private final JsonArray logs = new JsonArray();
    private final Map<String, String> customCategories = new HashMap<>();

    @Override
    public synchronized void handle(Call call) throws IOException {
        String path = call.path;
        if (path.startsWith("/apk/")) {
            call.reply(200, "application/vnd.android.package-archive",
                    Files.readAllBytes(Paths.get(System.getProperty("standin.apk", "target/aapt/partner.apk"))));
        } else if (path.endsWith(".mp4")) {
            call.reply(200, "video/mp4", CalrozaAdHandler.file(path));
        } else if (path.startsWith("/page/")) {
            call.html("<html><head><title>" + path.substring(6) + "</title></head><body>" + path.substring(6) + "</body></html>");
        } else if (path.equals("/open/target")) {
            call.json(ok(openTarget(call)));
        } else if (path.equals("/action/log")) {
            if ("POST".equals(call.method)) {
                JsonObject log = new JsonObject();
                for (Map.Entry<String, String> field : call.form().entrySet()) {
                    log.addProperty(field.getKey(), field.getValue());
                }
                logs.add(log);
            }
            call.json(ok("POST".equals(call.method) ? null : logs));
        } else if (path.equals("/category/custom")) {
            customCategories.put(String.valueOf(call.param("user_id")), String.valueOf(call.param("custom_category_ids")));
            call.json(ok(null));
        } else if (path.equals("/news/list")) {
            call.json(ok(page(call, data.getAsJsonArray("moments"))));
        } else if (path.equals("/boutique/list")) {
            call.json(ok(page(call, boutique(call.param("tag_class"), call.param("sub_class")))));
        } else if (path.equals("/moment/detail")) {
            JsonObject moment = Data.find(data.getAsJsonArray("moments"), "id", call.param("id"));
            call.json(moment == null ? fail("该动态不存在") : ok(holder("list", moment)));
        } else if (path.equals("/moment/comment/list")) {
            JsonArray comments = new JsonArray();
            for (JsonElement comment : data.getAsJsonArray("comments")) {
                if (comment.getAsJsonObject().get("moment_id").getAsString().equals(call.param("moment_id"))) {
                    comments.add(comment);
                }
            }
            call.json(ok(paged(call, comments, "list", "hasMore")));
        } else if (path.equals("/moment/vote") || path.equals("/moment/list_vote")) {
            JsonObject moment = Data.find(data.getAsJsonArray("moments"), "id", call.param("moment_id"));
            if (moment == null) {
                call.json(fail("该动态不存在"));
            } else if (path.equals("/moment/vote")) {
                call.json(vote(moment.getAsJsonObject("voteInfo"), call.intParam("vote_option", 0)));
            } else {
                call.json(listVote(moment.getAsJsonObject("listVoteInfo"), String.valueOf(call.param("list_vote_option"))));
            }
        } else if (path.equals("/live/home")) {
            call.json(ok(data.get("live")));
        } else if (path.equals("/meet/list")) {
            JsonObject page = paged(call, meets, "list", "has_more");
            page.addProperty("total_count", meets.size());
            call.json(ok(page));
        } else if (path.equals("/meet/detail")) {
            JsonObject meet = Data.find(meets, "sm_id", call.param("sm_id"));
            call.json(meet == null ? fail("活动不存在") : ok(meet));
        } else {
            call.reply(404, "text/plain", ("no content api " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An installed partner app is opened by its scheme; else its page or APK, by the type that asks. */
    private JsonObject openTarget(Call call) {
        JsonObject target = null;
        for (JsonElement item : data.getAsJsonArray("targets")) {
            JsonArray types = item.getAsJsonObject().getAsJsonArray("types");
            if (target == null && (types.size() == 0 || types.contains(new JsonPrimitive(call.intParam("type", 0))))) {
                target = item.getAsJsonObject();
            }
        }
        JsonObject answer = new JsonObject();
        boolean installed = call.intParam("is_installed", 0) == 1;
        answer.addProperty("open_method", installed ? 2 : 1);
        answer.addProperty("uri", target.get(installed ? "scheme" : "uri").getAsString());
        answer.addProperty("is_apk", installed ? 0 : target.get("is_apk").getAsInt());
        if (call.param("user_id") != null) {
            answer.add("user", Data.find(data.getAsJsonArray("users"), "user_id", call.param("user_id")));
        }
        return answer;
    }

    /** The user's saved categories (all when none are saved), with a page of moments. */
    private JsonObject page(Call call, JsonArray moments) {
        JsonObject page = paged(call, moments, "list", "hasMore");
        JsonArray categories = data.getAsJsonArray("categories");
        String saved = customCategories.get(call.param("user_id") == null ? "" : call.param("user_id"));
        if (saved != null) {
            categories = new JsonArray();
            for (String tagClass : saved.split(",")) {
                JsonObject category = Data.find(data.getAsJsonArray("categories"), "tag_class", tagClass);
                if (category != null) {
                    categories.add(category);
                }
            }
        }
        page.add("custom_category_list", categories);
        return page;
    }

    /** 推荐 (1) lists every moment, 排行榜 (2) by praise count; other categories by tag class and sub class. */
    private JsonArray boutique(String tagClass, String subClass) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement item : data.getAsJsonArray("moments")) {
            JsonObject moment = item.getAsJsonObject();
            boolean all = tagClass == null || tagClass.isEmpty() || tagClass.equals("1") || tagClass.equals("2");
            if (all || tagClass.equals(moment.get("tag_class").getAsString())
                    && (subClass == null || subClass.isEmpty() || subClass.equals(moment.get("sub_class").getAsString()))) {
                found.add(moment);
            }
        }
        if ("2".equals(tagClass)) {
            found.sort((a, b) -> praises(b) - praises(a));
        }
        JsonArray list = new JsonArray();
        found.forEach(list::add);
        return list;
    }

    private static int praises(JsonObject moment) {
        return moment.getAsJsonObject("momentAddon").get("praise_count").getAsInt();
    }

    private static JsonObject vote(JsonObject voteInfo, int option) {
        if (voteInfo == null || option < 1 || option > 2) {
            return fail("投票失败");
        }
        String count = option == 1 ? "left_count" : "right_count";
        voteInfo.addProperty(count, voteInfo.get(count).getAsInt() + 1);
        voteInfo.addProperty("vote_status", 1);
        voteInfo.addProperty("selected_option", option);
        return ok(null);
    }

    private static JsonObject listVote(JsonObject voteInfo, String optionIds) {
        List<String> chosen = Arrays.asList(optionIds.split(","));
        if (voteInfo == null || chosen.size() > voteInfo.get("maximum").getAsInt()) {
            return fail("投票失败");
        }
        int counted = 0;
        for (JsonElement item : voteInfo.getAsJsonArray("listVoteOptions")) {
            JsonObject option = item.getAsJsonObject();
            if (chosen.contains(option.get("id").getAsString())) {
                option.addProperty("option_count", option.get("option_count").getAsInt() + 1);
                counted++;
            }
        }
        if (counted == 0) {
            return fail("投票失败");
        }
        JsonArray choose = new JsonArray();
        chosen.forEach(choose::add);
        voteInfo.add("chooseOptions", choose);
        voteInfo.addProperty("voteDone", 1);
        voteInfo.addProperty("vote_count", voteInfo.get("vote_count").getAsInt() + 1);
        voteInfo.addProperty("count", voteInfo.get("count").getAsInt() + counted);
        return ok(null);
    }

    /** Page {@code page} (from 1) of the list, and whether more follow. */
    private static JsonObject paged(Call call, JsonArray all, String listKey, String moreKey) {
        int page = call.intParam("page", 1);
        JsonObject answer = holder(listKey, Data.page(all, page, 1, PAGE_SIZE));
        answer.addProperty(moreKey, page * PAGE_SIZE < all.size() ? 1 : 0);
        return answer;
    }

    private static JsonObject holder(String key, JsonElement value) {
        JsonObject holder = new JsonObject();
        holder.add(key, value);
        return holder;
    }

    private static JsonObject ok(JsonElement value) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", 1);
        answer.addProperty("msg", "ok");
        if (value != null) {
            answer.add("data", value);
        }
        return answer;
    }

    private static JsonObject fail(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", 0);
        answer.addProperty("msg", message);
        return answer;
    }
}
