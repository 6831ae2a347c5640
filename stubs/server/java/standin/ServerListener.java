package standin;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/** Starts the stand-in server before the tests of a JVM run (surefire's listener, outside Robolectric's sandbox). */
public class ServerListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        StandInServer.start();
    }
}
