// Stand-in for the Google Mobile Ads SDK's flag settings (not served by the registry): the flags
// hold their local values; nothing updates them from a server.
package ads;

import com.google.android.gms.internal.ads.AdsFlags;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AdsSettings {

    public static final AdsSettings instance = new AdsSettings();

    // Flag key to value
    public final Map<Object, Object> flags = new ConcurrentHashMap<>();

    public AdsSettings() {
        flags.put(AdsFlags.HTTP_ASSETS_REMOTE_CACHE_TIMEOUT_MS, 10000);
    }
}
