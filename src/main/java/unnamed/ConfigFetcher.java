package unnamed;

import android.content.SharedPreferences;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Refreshes AdBannerView's remote config: reads the JSON document at url (up to attempts tries) and
 * stores its ads_enabled, ads_base_url and banner HTML in prefs with fetched_at_ms. A refresh that
 * fails leaves the stored config and its time as they were. Clears RemoteConfigSync.fetching.
 */
public final class ConfigFetcher implements Runnable {
    public final String url;
    public final int attempts;
    public final SharedPreferences prefs;

    public ConfigFetcher(String url, int attempts, SharedPreferences prefs) {
        this.url = url;
        this.attempts = attempts;
        this.prefs = prefs;
    }

    @Override
    public void run() {
        try {
            for (int i = 0; i < attempts; i++) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    JSONObject json;
                    try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
                        json = new JSONObject(scanner.useDelimiter("\\A").next());
                    }
                    prefs.edit()
                            .putLong("fetched_at_ms", System.currentTimeMillis())
                            .putBoolean("ads_enabled", json.optBoolean("ads_enabled", false))
                            .putString("ads_base_url", json.optString("ads_base_url", null))
                            .putString("ads_banner_320x50", json.optString("ads_banner_320x50", null))
                            .putString("ads_banner_300x250", json.optString("ads_banner_300x250", null))
                            .apply();
                    return;
                } catch (Exception e) {
                    android.util.Log.w("AdBanner", "config remota: " + e);
                }
            }
        } finally {
            RemoteConfigSync.fetching = false;
        }
    }
}
