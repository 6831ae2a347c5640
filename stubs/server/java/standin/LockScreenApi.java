package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The lock screen's API (com.example.zzb.screenlock): random lock wallpapers by class (randomlocknew), the wallpaper
 * classes (getLockClass), the personal settings (personal), the daily stats (active) and the weather of a city.
 * Data: lock_wallpapers, lock_classes, lock_personal, weather.
 */
final class LockScreenApi implements Handler {

    /** The daily stats received, by device (un): the last query. */
    static final Map<String, Map<String, String>> stats = new ConcurrentHashMap<>();

    @Override
    public void handle(Call call) throws IOException {
        String name = call.query.get("name");
        if (call.path.endsWith("/getLockClass")) {
            call.json(Data.load("lock_classes"));
        } else if (call.path.endsWith("/getverticallist")) {
            WallpaperStoreApi.verticalList(call);
        } else if ("randomlocknew".equals(name)) {
            call.json(randomWallpapers(call));
        } else if ("personal".equals(name)) {
            JsonObject user = Data.find(Data.load("lock_personal").getAsJsonArray(), "usid", call.param("usid"));
            JsonObject answer = new JsonObject();
            answer.addProperty("error", user == null ? 1 : 0);
            answer.add("userInfoResource", user);
            call.json(answer);
        } else if ("active".equals(name)) {
            stats.put(String.valueOf(call.query.get("un")), call.query);
            JsonObject answer = new JsonObject();
            answer.addProperty("error", 0);
            call.json(answer);
        } else if ("weather".equals(name)) {
            JsonArray cities = Data.load("weather").getAsJsonArray();
            JsonObject city = Data.find(cities, "cityid", call.param("city_id"));
            JsonObject answer = new JsonObject();
            answer.add("weather_info", city != null ? city : cities.get(0));
            call.json(answer);
        } else {
            call.reply(404, "text/plain", ("no lock screen api " + call.path + " " + name).getBytes("UTF-8"));
        }
    }

    /** The wallpapers of the chosen classes (classid "1,3,", or all), started at the count already shown. */
    private static JsonArray randomWallpapers(Call call) {
        String classIds = call.query.get("classid");
        List<String> chosen = Arrays.asList(classIds == null ? new String[0] : classIds.split(","));
        JsonArray matching = new JsonArray();
        for (JsonElement item : Data.load("lock_wallpapers").getAsJsonArray()) {
            String classId = item.getAsJsonObject().get("class_id").getAsString();
            if (classIds == null || classIds.isEmpty() || chosen.contains(classId)) {
                matching.add(item);
            }
        }
        JsonArray answer = new JsonArray();
        int start = Math.max(0, call.intParam("randomCount", 0));
        for (int i = 0; i < matching.size(); i++) {
            answer.add(matching.get((start + i) % matching.size()));
        }
        return answer;
    }
}
