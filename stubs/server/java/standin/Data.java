package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The stand-in server's data files, stubs/data/NAME.json, and the plain list work the handlers share. */
public final class Data {

    public static JsonElement load(String name) {
        try (Reader in = Files.newBufferedReader(Paths.get(System.getProperty("standin.data", "stubs/data"), name + ".json"),
                StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in data " + name, e);
        }
    }

    /** Page {@code page} (counted from {@code first}) of {@code size} items. */
    public static JsonArray page(JsonArray list, int page, int first, int size) {
        JsonArray part = new JsonArray();
        for (int i = (page - first) * size; i >= 0 && i < list.size() && part.size() < size; i++) {
            part.add(list.get(i));
        }
        return part;
    }

    /** The first item whose field {@code key} has the value, or null. */
    public static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement item : list) {
            JsonElement field = item.getAsJsonObject().get(key);
            if (field != null && !field.isJsonNull() && field.getAsString().equals(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }
}
