package standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The app's download hosts: /app.apk is the app's package, the one the build makes (target/aapt/resources.ap_); the
 * store's theme downloads /themes/download/... are the launcher theme the build packs from src/test/theme
 * (target/aapt/theme.apk). Each reply starts after a second, as from a busy mirror, so that a download can be watched,
 * paused and resumed.
 */
final class Downloads implements Handler {

    @Override
    public void handle(Call call) throws IOException {
        if (!call.path.equals("/app.apk") && !call.path.startsWith("/themes/download/")) {
            call.reply(404, "text/plain", ("no file " + call.path).getBytes("UTF-8"));
            return;
        }
        byte[] apk = Files.readAllBytes(Paths.get(call.path.equals("/app.apk")
                ? System.getProperty("standin.apk", "target/aapt/resources.ap_") : "target/aapt/theme.apk"));
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        call.reply(200, "application/vnd.android.package-archive", apk);
    }
}
