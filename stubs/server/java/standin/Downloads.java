package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The app's download hosts: /app.apk is the app's package, the one the build makes (target/aapt/resources.ap_); the
 * store's theme download /themes/download/<id> is the catalogue theme's own package, which the build packs for each
 * theme of store_themes.json (target/aapt/themes/<id>.apk); other ids are not found. Each reply starts after a second,
 * as from a busy mirror, so that a download can be watched, paused and resumed.
 */
final class Downloads implements Handler {

    @Override
    public void handle(Call call) throws IOException {
        File file = call.path.equals("/app.apk") ? new File(System.getProperty("standin.apk", "target/aapt/resources.ap_"))
                : call.path.matches("/themes/download/\\d+")
                ? new File("target/aapt/themes/" + call.path.substring("/themes/download/".length()) + ".apk") : null;
        if (file == null || !file.isFile()) {
            call.reply(404, "text/plain", ("no file " + call.path).getBytes("UTF-8"));
            return;
        }
        byte[] apk = Files.readAllBytes(file.toPath());
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        call.reply(200, "application/vnd.android.package-archive", apk);
    }
}
