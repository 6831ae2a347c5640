package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * The store's API (com.jalvaza.store): theme and wallpaper lists by class and page, details, search, topics, comments,
 * collects, accounts (register, SMS code, login, logout, profile), DIY themes, the update check and the reports
 * (install, active, feedback, statistics). Data: store_themes, store_wallpapers, store_classes, store_topics,
 * store_users, store_apps, store_guide, store_update, store_diy_parts (the DIY maker's icon sets, docks and decorations;
 * each theme it is asked to create is a report). Accounts, codes, comments, collects and DIY themes are kept while
 * it runs; each SMS code it sends is a report (GET /reports).
 * Also the timed wallpaper's change (api.wallpaper-store.example, data store_timer) and the online help page
 * (vendor.example, data store_help).
 */
final class WallpaperStoreApi implements Handler {

    static final Reports reports = new Reports();

    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> codeTimes = new HashMap<>();
    /** Each new phone whose code was typed right, with the device (un) that may register it. */
    private final Map<String, String> verified = new HashMap<>();
    private final Map<String, JsonArray> comments = new LinkedHashMap<>();
    private final Map<String, JsonArray> collects = new HashMap<>();
    private final JsonArray diyThemes = Data.load("store_diy_themes").getAsJsonArray();
    private final Random random = new Random();
    private int nextId = 1000;

    @Override
    public synchronized void handle(Call call) throws IOException {
        String name = String.valueOf(call.query.get("name"));
        if (call.path.equals("/reports")) {
            reports.answer(call);
        } else if (call.path.startsWith("/dh3g/")) {
            dh3g(call, name);
        } else if (call.path.equals("/launcher/default/index") && name.equals("changewallpaper")) {
            changeWallpaper(call);
        } else if (call.path.equals("/store/feedback/index")) {
            helpPage(call);
        } else if (call.path.startsWith("/themes/")) {
            themes(call, name);
        } else if (call.path.endsWith("/wallpaper/default/index")) {
            wallpaper(call, name);
        } else if (call.path.endsWith("/statin")) {
            report(call);
        } else if (call.path.endsWith("/getlistbyclass") || call.path.endsWith("/getverticalbyclass")) {
            listByClass(call);
        } else if (call.path.endsWith("/search")) {
            call.json(page(call, search(Data.load("store_wallpapers").getAsJsonArray(), "name", call.param("s")),
                    "curPage", "offsetCount"));
        } else if (call.path.endsWith("/getwallpaperdetail")) {
            JsonArray found = filter(Data.load("store_wallpapers").getAsJsonArray(), "id", call.param("id"));
            call.json(list(found, found.size()));
        } else {
            notFound(call);
        }
    }

    private void themes(Call call, String name) throws IOException {
        JsonArray themes = Data.load("store_themes").getAsJsonArray();
        if (name.equals("specia")) {
            call.json(page(call, topics(call.intParam("class", 0)), "curPage", "offsetCount"));
        } else if (name.equals("speciainfo")) {
            JsonObject topic = Data.find(Data.load("store_topics").getAsJsonArray(), "resourceId", call.param("resourceId"));
            JsonArray inTopic = new JsonArray();
            for (JsonElement id : topic == null ? new JsonArray() : topic.getAsJsonArray("themes")) {
                inTopic.add(Data.find(themes, "resourceId", id.getAsString()));
            }
            JsonObject answer = list(inTopic, inTopic.size());
            answer.add("special", topic);
            call.json(answer);
        } else if (name.equals("detail")) {
            JsonObject theme = call.intParam("diy_recourse", 0) == 1 ? diyDetail(call.param("resourceId"))
                    : Data.find(themes, "resourceId", call.param("resourceId"));
            if (theme == null) {
                notFound(call);
            } else {
                call.json(theme);
            }
        } else if (name.equals("search")) {
            call.json(page(call, search(themes, "resourceName", call.param("key")), "curPage", "offsetCount"));
        } else if (name.equals("subclass")) {
            JsonArray classes = filter(Data.load("store_classes").getAsJsonArray(), "classOne", call.param("classId"));
            call.json(list(classes, classes.size()));
        } else if (name.equals("comment")) {
            comment(call);
        } else if (name.equals("getcomment")) {
            JsonObject answer = page(call, newestFirst(commentsOf(call.param("resourceId"))), "curPage", "offsetCount");
            answer.addProperty("is_collect", collected(call.param("diy_usid"), "0").contains(new JsonPrimitive(String.valueOf(call.param("resourceId")))) ? 1 : 0);
            call.json(answer);
        } else if (name.equals("collect")) {
            collect(call);
        } else if (name.equals("collectwallpaperlist") || name.equals("collectthemeslist")) {
            boolean wallpapers = name.equals("collectwallpaperlist");
            JsonArray all = Data.load(wallpapers ? "store_wallpapers" : "store_themes").getAsJsonArray();
            JsonArray mine = new JsonArray();
            for (JsonElement id : collected(call.query.get("userId"), wallpapers ? "0" : "1")) {
                mine.add(Data.find(all, wallpapers ? "id" : "resourceId", id.getAsString()));
            }
            call.json(list(mine, mine.size()));
        } else if (name.endsWith("list")) {
            JsonArray found = themes;
            if (call.intParam("classOne", 0) != 0) {
                found = filter(found, "classOne", call.param("classOne"));
            }
            String classTwo = call.param("classTwo");
            if (classTwo != null && !classTwo.isEmpty()) {
                found = filter(found, "classTwo", classTwo);
            }
            if ("downs".equals(call.param("order"))) {
                found = byDowns(found, "themedowns");
            }
            call.json(page(call, found, "curPage", "offsetCount"));
        } else {
            notFound(call);
        }
    }

    private void wallpaper(Call call, String name) throws IOException {
        JsonArray wallpapers = Data.load("store_wallpapers").getAsJsonArray();
        switch (name) {
            case "register":
            case "islogin":
            case "check":
            case "checkcode":
            case "loginout":
            case "reviseinfo":
            case "personal":
                account(call, name);
                break;
            case "wallpaperlist":
                call.json(page(call, wallpapers, "curPage", "offsetCount"));
                break;
            case "specialinfo":
                call.json(page(call, topicWallpapers(call.param("id")), "curPage", "offsetCount"));
                break;
            case "unread":
                unread(call);
                break;
            case "tinkle":
                tinkle(call);
                break;
            case "hometop":
                homeTop(call);
                break;
            case "guide":
                call.json(Data.load("store_guide"));
                break;
            case "xbzguide": {
                JsonArray apps = Data.load("store_apps").getAsJsonArray();
                call.json(list(apps, apps.size()));
                break;
            }
            case "diylist":
            case "getlistbyusid":
                call.json(page(call, filter(diyThemes, "usid", call.param(name.equals("diylist") ? "userid" : "usid")),
                        "page", "count"));
                break;
            case "icolist":
            case "yplist":
                call.json(page(call, Data.load("store_diy_parts").getAsJsonObject().getAsJsonArray(name), "curPage", "offsetCount"));
                break;
            case "decoratelist":
                call.json(page(call, Data.load("store_diy_parts").getAsJsonObject().getAsJsonArray(name), "page", "count"));
                break;
            case "createapk": {
                record(call);
                JsonObject theme = new JsonObject();
                theme.addProperty("id", nextId++);
                theme.addProperty("user_id", call.intParam("diy_usid", 0));
                theme.addProperty("usid", call.param("diy_usid"));
                theme.addProperty("resourceName", call.param("title"));
                theme.addProperty("description", call.param("description"));
                theme.addProperty("status", 2);
                diyThemes.add(theme);
                JsonObject answer = theme.deepCopy();
                answer.addProperty("msg", "主题正在打包");
                call.json(answer);
                break;
            }
            case "iscreate": {
                JsonObject theme = Data.find(diyThemes, "id", call.param("package_id"));
                if (theme != null) {
                    theme.addProperty("status", 1);
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("is_success", theme != null);
                call.json(answer);
                break;
            }
            case "changestatus": {
                JsonObject theme = Data.find(diyThemes, "id", call.param("resourceId"));
                if (theme != null) {
                    theme.addProperty("status", call.intParam("status", 0));
                }
                status(call, theme != null);
                break;
            }
            case "deleteTheme":
                status(call, diyThemes.remove(Data.find(diyThemes, "id", call.param("resourceId"))));
                break;
            case "feedback":
                feedback(call);
                break;
            case "sharestat":
            case "adappdown":
            case "addpraise":
            case "statlove":
                report(call);
                break;
            default:
                notFound(call);
        }
    }

    /** A home's banners: the topics of its kind (class_id 3, the theme home, theme topics; else wallpaper topics). */
    private static void homeTop(Call call) throws IOException {
        JsonArray banners = new JsonArray();
        for (JsonElement topic : topics(call.intParam("class_id", 0) == 3 ? 10003 : 10001)) {
            JsonObject banner = topic.getAsJsonObject().deepCopy();
            banner.add("id", banner.get("resourceId"));
            banners.add(banner);
        }
        JsonObject answer = new JsonObject();
        answer.add("homeTop", banners);
        answer.add("special", banners.get(0));
        call.json(answer);
    }

    /** A DIY theme (store_diy_themes and those made here) as a theme's detail: its preview, its maker, its package. */
    synchronized JsonObject diyDetail(String id) {
        JsonObject diy = Data.find(diyThemes, "id", id);
        if (diy == null) {
            return null;
        }
        JsonObject theme = diy.deepCopy();
        theme.add("resourceId", diy.get("id"));
        theme.add("iconUrl", diy.get("preview_0"));
        JsonObject author = userById(diy.get("user_id").getAsString());
        theme.add("authorName", author == null ? null : author.get("name"));
        theme.addProperty("downloadUrl", "http://d2.download.example/themes/download/diy/" + id);
        return theme;
    }

    /** Feedback is recorded; an empty text is refused. */
    private void feedback(Call call) throws IOException {
        String text = call.param("context");
        JsonObject answer = new JsonObject();
        if (text == null || text.trim().isEmpty()) {
            answer.addProperty("msg", "反馈内容不能为空");
        } else {
            record(call);
            answer.addProperty("msg", "ok");
        }
        call.json(answer);
    }

    /** A wallpaper of the class asked for (class_id), picked at random from store_timer. */
    private void changeWallpaper(Call call) throws IOException {
        JsonArray found = filter(Data.load("store_timer").getAsJsonArray(), "class_id", call.param("class_id"));
        JsonObject answer = new JsonObject();
        if (found.size() == 0) {
            answer.addProperty("message", "没有这个分类的壁纸");
            answer.addProperty("wallpaper_id", 0);
            answer.addProperty("wallpaper_url", "");
        } else {
            JsonObject wallpaper = found.get(random.nextInt(found.size())).getAsJsonObject();
            answer.addProperty("message", "ok");
            answer.add("wallpaper_id", wallpaper.get("wallpaper_id"));
            answer.add("wallpaper_url", wallpaper.get("wallpaper_url"));
        }
        call.json(answer);
    }

    /** The online help: the questions and answers of store_help, for the app version asked about. */
    private void helpPage(Call call) throws IOException {
        StringBuilder page = new StringBuilder("<html><body><h1>常见问题（版本 ").append(call.query.get("version")).append("）</h1>");
        for (JsonElement item : Data.load("store_help").getAsJsonArray()) {
            page.append("<h3>").append(item.getAsJsonObject().get("q").getAsString()).append("</h3><p>")
                    .append(item.getAsJsonObject().get("a").getAsString()).append("</p>");
        }
        call.html(page.append("</body></html>").toString());
    }

    /**
     * Accounts: an SMS code is sent to a phone and checked; a new phone is registered, under the name given, by the
     * device (un) that typed its code; a device is logged in to an account until it logs out.
     */
    private void account(Call call, String name) throws IOException {
        String phone = String.valueOf(call.param("phone_number"));
        JsonObject user = users().get(phone);
        JsonObject answer = new JsonObject();
        if (name.equals("check")) {
            Long last = codeTimes.get(phone);
            if (last != null && System.currentTimeMillis() - last < 1000) {
                error(answer, 1, "发送太频繁了");
            } else {
                String code = String.format("%04d", random.nextInt(10000));
                codes.put(phone, code);
                codeTimes.put(phone, System.currentTimeMillis());
                Map<String, String> sms = new LinkedHashMap<>();
                sms.put("phone_number", phone);
                sms.put("sms_code", code);
                reports.record(call, sms);
                error(answer, 0, "验证码已发送");
            }
        } else if (name.equals("checkcode")) {
            if (!String.valueOf(call.param("sms_code")).equals(codes.get(phone))) {
                error(answer, 2, "验证码错误");
            } else {
                codes.remove(phone);
                error(answer, 0, "验证成功");
                if (user == null) {
                    verified.put(phone, call.param("un"));
                } else {
                    user.addProperty("un", call.param("un"));
                    answer.add("userInfoResource", user);
                }
            }
        } else if (name.equals("register")) {
            String device = call.param("un");
            if (user == null && !String.valueOf(device).equals(verified.get(phone))) {
                error(answer, 2, "请先验证手机号");
            } else if (user == null) {
                verified.remove(phone);
                user = newUser(phone, call.param("user_name"));
                user.addProperty("un", device);
                error(answer, 0, "注册成功");
                answer.add("userInfoResource", user);
            } else if (device != null && device.equals(user.get("un").getAsString())) {
                error(answer, 0, "登录成功");
                answer.add("userInfoResource", user);
            } else {
                error(answer, 1, "此手机号已被注册");
            }
        } else if (name.equals("islogin")) {
            if (user != null && String.valueOf(call.param("un")).equals(user.get("un").getAsString())) {
                error(answer, 0, "登录成功");
                answer.add("userInfoResource", user);
            } else {
                error(answer, 1, "请先验证手机号");
            }
        } else if (name.equals("loginout")) {
            if (user != null) {
                user.addProperty("un", "");
            }
            error(answer, 0, "已退出登录");
        } else {
            JsonObject found = userById(call.param(name.equals("personal") ? "usid" : "user_id"));
            if (found != null && name.equals("reviseinfo")) {
                for (String key : new String[] {"user_name", "signature", "user_sex", "user_head_portrait", "user_background"}) {
                    String value = call.param(key);
                    if (value != null) {
                        found.addProperty(key.equals("user_name") ? "name" : key.equals("user_head_portrait") ? "icon_url"
                                : key.equals("user_background") ? "background_url" : key, value);
                    }
                }
            }
            error(answer, found == null ? 1 : 0, found == null ? "用户不存在" : "");
            answer.add("userInfoResource", found);
        }
        call.json(answer);
    }

    private Map<String, JsonObject> users() {
        if (users.isEmpty()) {
            for (JsonElement user : Data.load("store_users").getAsJsonArray()) {
                users.put(user.getAsJsonObject().get("phone_number").getAsString(), user.getAsJsonObject());
            }
        }
        return users;
    }

    private JsonObject userById(String id) {
        for (JsonObject user : users().values()) {
            if (user.get("id").getAsString().equals(id)) {
                return user;
            }
        }
        return null;
    }

    private JsonObject newUser(String phone, String name) {
        JsonObject user = new JsonObject();
        user.addProperty("id", nextId++);
        user.addProperty("name", name);
        user.addProperty("phone_number", phone);
        user.addProperty("user_theme_count", "0");
        user.addProperty("user_theme_comment_count", "0");
        user.addProperty("user_reg_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        users().put(phone, user);
        return user;
    }

    private void comment(Call call) throws IOException {
        JsonObject comment = new JsonObject();
        String userId = call.param("diy_usid");
        comment.addProperty("id", nextId++);
        comment.addProperty("diy_usid", userId);
        JsonObject user = userById(userId);
        if (user != null) {
            comment.add("userName", user.get("name"));
            comment.add("icon_url", user.get("icon_url"));
        }
        comment.addProperty("message", call.param("context"));
        comment.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        comment.addProperty("comment_type", call.intParam("comment_type", 0));
        comment.addProperty("reply_user_id", call.param("reply_user_id"));
        commentsOf(call.param("resourceId")).add(comment);
        status(call, true);
    }

    private JsonArray commentsOf(String resourceId) {
        JsonArray list = comments.get(resourceId);
        if (list == null) {
            comments.put(resourceId, list = new JsonArray());
        }
        return list;
    }

    /**
     * status 0 collects the resource, another value takes it back; resourceType 0 is a wallpaper (as the preview sends),
     * 1 a theme.
     */
    private void collect(Call call) throws IOException {
        JsonArray ids = collected(call.param("userId"), call.param("resourceType"));
        JsonElement id = new JsonPrimitive(String.valueOf(call.param("resourceId")));
        ids.remove(id);
        if (call.intParam("status", 0) == 0) {
            ids.add(id);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 1);
        answer.addProperty("message", call.intParam("status", 0) == 0 ? "收藏成功" : "已取消收藏");
        call.json(answer);
    }

    private JsonArray collected(String userId, String type) {
        String key = userId + ":" + type;
        JsonArray ids = collects.get(key);
        if (ids == null) {
            collects.put(key, ids = new JsonArray());
        }
        return ids;
    }

    /** Wallpapers of a class (classId) or of a subclass (class_two_id), the most downloaded first when fileType is downs. */
    private static void listByClass(Call call) throws IOException {
        JsonArray all = Data.load("store_wallpapers").getAsJsonArray();
        JsonArray found = call.param("class_two_id") != null ? filter(all, "class_two_id", call.param("class_two_id"))
                : filter(all, "classId", call.param("classId"));
        if ("downs".equals(call.param("fileType"))) {
            found = byDowns(found, "downs");
        }
        call.json(page(call, found, "curPage", "offsetCount"));
    }

    /** api.wallpaper.example's vertical wallpapers: the newest (type new) or the most downloaded (recommend). */
    static void verticalList(Call call) throws IOException {
        JsonArray all = Data.load("store_wallpapers").getAsJsonArray();
        call.json(page(call, "recommend".equals(call.param("type")) ? byDowns(all, "downs") : all, "curPage",
                "offsetCount"));
    }

    /** The list, the most downloaded (the count under key) first. */
    private static JsonArray byDowns(JsonArray list, String key) {
        java.util.List<JsonElement> items = new java.util.ArrayList<>(list.asList());
        items.sort((a, b) -> b.getAsJsonObject().get(key).getAsInt() - a.getAsJsonObject().get(key).getAsInt());
        JsonArray sorted = new JsonArray();
        items.forEach(sorted::add);
        return sorted;
    }

    /** Topics of wallpapers (class 10001) or of themes (the others). */
    private static JsonArray topics(int type) {
        JsonArray found = new JsonArray();
        for (JsonElement topic : Data.load("store_topics").getAsJsonArray()) {
            JsonElement kind = topic.getAsJsonObject().get("class");
            if ((kind != null && kind.getAsInt() == type) || (kind == null && type != 10001)) {
                found.add(topic);
            }
        }
        return found;
    }

    /** The wallpapers of a wallpaper topic; any other id (a home-top special) shows all wallpapers. */
    private static JsonArray topicWallpapers(String id) {
        JsonArray wallpapers = Data.load("store_wallpapers").getAsJsonArray();
        JsonObject topic = Data.find(topics(10001), "resourceId", id);
        if (topic == null) {
            return wallpapers;
        }
        JsonArray inTopic = new JsonArray();
        for (JsonElement each : topic.getAsJsonArray("wallpapers")) {
            inTopic.add(Data.find(wallpapers, "id", each.getAsString()));
        }
        return inTopic;
    }

    /** A user's messages: the comments that reply to the user (usid), newest first, by page and count. */
    private void unread(Call call) throws IOException {
        JsonArray messages = new JsonArray();
        for (Map.Entry<String, JsonArray> resource : comments.entrySet()) {
            for (JsonElement each : resource.getValue()) {
                JsonObject comment = each.getAsJsonObject();
                JsonElement to = comment.get("reply_user_id");
                if (to != null && !to.isJsonNull() && to.getAsString().equals(call.param("usid"))) {
                    JsonObject message = new JsonObject();
                    message.addProperty("resourceId", Integer.parseInt(resource.getKey()));
                    JsonObject theme = Data.find(Data.load("store_themes").getAsJsonArray(), "resourceId", resource.getKey());
                    message.add("resource_preview", theme == null ? null : theme.get("iconUrl"));
                    message.add("type", comment.get("comment_type"));
                    message.add("user_id", comment.get("diy_usid"));
                    message.add("user_name", comment.get("userName"));
                    message.add("user_icon", comment.get("icon_url"));
                    message.add("time", comment.get("createTime"));
                    message.add("message", comment.get("message"));
                    messages.add(message);
                }
            }
        }
        call.json(page(call, newestFirst(messages), "page", "count"));
    }

    private static JsonArray newestFirst(JsonArray list) {
        JsonArray reversed = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            reversed.add(list.get(i));
        }
        return reversed;
    }

    /** The web store page (WebStoreFragment): the store's apps as download links. */
    private static void tinkle(Call call) throws IOException {
        StringBuilder page = new StringBuilder("<html><body><h1>精品应用</h1>");
        for (JsonElement app : Data.load("store_apps").getAsJsonArray()) {
            JsonObject each = app.getAsJsonObject();
            page.append("<p><a href=\"").append(each.get("downloadUrl").getAsString()).append("\">")
                    .append(each.get("resourceName").getAsString()).append("</a></p>");
        }
        call.html(page.append("</body></html>").toString());
    }

    /** api.navsite.example: the update check against the client's version code; apitest.vendor.example: install, active. */
    private void dh3g(Call call, String name) throws IOException {
        if (name.equals("update")) {
            JsonObject latest = Data.load("store_update").getAsJsonObject();
            if (latest.get("code").getAsInt() > call.intParam("code", 0)) {
                call.json(latest);
            } else {
                call.reply(204, "text/plain", new byte[0]);
            }
        } else {
            report(call);
        }
    }

    private void report(Call call) throws IOException {
        record(call);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", 1);
        answer.addProperty("status", 1);
        call.json(answer);
    }

    private void record(Call call) {
        Map<String, String> params = new LinkedHashMap<>(call.query);
        for (Map.Entry<String, JsonElement> field : call.json().entrySet()) {
            params.put(field.getKey(), field.getValue().isJsonPrimitive() ? field.getValue().getAsString() : field.getValue().toString());
        }
        reports.record(call, params);
    }

    private static JsonObject page(Call call, JsonArray all, String pageKey, String sizeKey) {
        return list(Data.page(all, call.intParam(pageKey, 1), 1, call.intParam(sizeKey, 10)), all.size());
    }

    private static JsonObject list(JsonArray items, int total) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 1);
        answer.addProperty("total", total);
        answer.add("list", items);
        return answer;
    }

    private static JsonArray filter(JsonArray all, String key, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement item : all) {
            JsonElement field = item.getAsJsonObject().get(key);
            if (field != null && field.getAsString().equals(value)) {
                found.add(item);
            }
        }
        return found;
    }

    private static JsonArray search(JsonArray all, String key, String word) {
        JsonArray found = new JsonArray();
        for (JsonElement item : all) {
            if (word != null && item.getAsJsonObject().get(key).getAsString().contains(word)) {
                found.add(item);
            }
        }
        return found;
    }

    private static void error(JsonObject answer, int error, String message) {
        answer.addProperty("error", error);
        answer.addProperty("err_sg", message);
    }

    private static void status(Call call, boolean ok) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", ok ? 1 : 0);
        call.json(answer);
    }

    private static void notFound(Call call) throws IOException {
        call.reply(404, "text/plain", ("no store api " + call.path + " " + call.query.get("name")).getBytes("UTF-8"));
    }
}
