/*
 * Process-wide string map that QuatetiaSDK.init fills from the server's reply; get returns null
 * for any key the server did not send.
 */
package quatetia.internal;

import java.util.HashMap;
import java.util.Map;

/** The SDK config that the server sends at init. */
public class ConfigStore {
    private static final Map<String, String> config = new HashMap<>();

    public static void put(String key, String value) {
        config.put(key, value);
    }

    public static String get(String key) {
        return config.get(key);
    }
}
