// Stand-in for the China Mobile login SDK's (umcsdk) account store: it holds no accounts, so clear() has nothing to drop.
package cm.pass.sdk.account;

import android.content.Context;

public class AccountManager {

    private static AccountManager instance;

    public static synchronized AccountManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public void clear() {
    }
}
