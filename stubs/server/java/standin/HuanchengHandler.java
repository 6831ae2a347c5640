// Stand-in for the huancheng ad SDK's tracker (track.huancheng.example): every tracking URL the SDK is sent to is
// recorded (GET /reports lists them, see Reports) and answered 200.
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

final class HuanchengHandler implements Handler {

    private final Reports reports = new Reports();

    @Override
    public void handle(Call call) throws IOException {
        if (call.path.equals("/reports")) {
            reports.answer(call);
        } else {
            reports.record(call);
            call.reply(200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
        }
    }
}
