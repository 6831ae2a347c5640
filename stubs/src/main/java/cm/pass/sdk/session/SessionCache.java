// Stand-in for the China Mobile login SDK's (umcsdk) cache of login sessions: the stand-in opens none, so there is
// nothing to remove.
package cm.pass.sdk.session;

public class SessionCache {

    private static final SessionCache instance = new SessionCache();

    public static SessionCache getInstance() {
        return instance;
    }

    public void remove(String sessionId) {
    }
}
