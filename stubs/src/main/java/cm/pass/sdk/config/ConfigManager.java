// Stand-in for the China Mobile login SDK's (umcsdk) remote configuration: there is none to load.
package cm.pass.sdk.config;

import android.content.Context;

public class ConfigManager {

    private static final ConfigManager instance = new ConfigManager();

    public static ConfigManager getInstance() {
        return instance;
    }

    public void init(Context context) {
    }
}
