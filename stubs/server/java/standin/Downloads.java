package standin;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The app's download hosts: /app.apk is the app's package, the one the build makes (target/aapt/resources.ap_); the
 * store's theme download /themes/download/<id> is the catalogue theme's own package, which the build packs for each
 * theme of store_themes.json (target/aapt/themes/<id>.apk); /themes/download/diy/<id> is the store's DIY theme of that
 * id (store_diy_themes and those made while it runs), packed when it is asked for as the build packs the catalogue's,
 * its package com.jalvaza.theme.diy<id>; /themes/download/index/c/M0_gui_002 is the stand-in for the 3D launcher
 * (target/aapt/launcher3D.apk); other ids are not found. Each reply starts after a second, as from a busy mirror, so
 * that a download can be watched, paused and resumed.
 */
final class Downloads implements Handler {

    private final WallpaperStoreApi store;

    Downloads(WallpaperStoreApi store) {
        this.store = store;
    }

    @Override
    public void handle(Call call) throws IOException {
        byte[] apk = file(call.path);
        if (apk == null) {
            call.reply(404, "text/plain", ("no file " + call.path).getBytes("UTF-8"));
            return;
        }
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        call.reply(200, "application/vnd.android.package-archive", apk);
    }

    /** The file at the path, or null. */
    private synchronized byte[] file(String path) throws IOException {
        File file = path.equals("/app.apk") ? new File(System.getProperty("standin.apk", "target/aapt/resources.ap_"))
                : path.equals("/themes/download/index/c/M0_gui_002") ? new File("target/aapt/launcher3D.apk")
                : path.matches("/themes/download/diy/\\d+") ? diy(path.substring("/themes/download/diy/".length()))
                : path.matches("/themes/download/\\d+")
                ? new File("target/aapt/themes/" + path.substring("/themes/download/".length()) + ".apk") : null;
        return file == null || !file.isFile() ? null : Files.readAllBytes(file.toPath());
    }

    /** The DIY theme packed by tools/aapt.sh under its name (target/aapt/themes/diy/<id>.apk); null if there is none. */
    private File diy(String id) throws IOException {
        JsonObject theme = store.diyDetail(id);
        if (theme == null) {
            return null;
        }
        File apk = new File("target/aapt/themes/diy/" + id + ".apk");
        apk.delete();
        try {
            new ProcessBuilder("bash", "tools/aapt.sh", "theme", apk.getPath(), theme.get("resourceName").getAsString(),
                    "com.jalvaza.theme.diy" + id).inheritIO().start().waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return apk;
    }
}
