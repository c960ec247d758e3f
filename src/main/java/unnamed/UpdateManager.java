/*
 * Runs both self-update steps on one shared OkHttp client. check() fills versionName and changelog
 * before it reports, so the processUpdate dialog shown after a checkForUpdate call has text to
 * show. Network callbacks arrive off the main thread, so every result, error and the install
 * intent are moved back with runOnUiThread. The callback field is assigned from outside and may be
 * null; in that case results and errors are dropped.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.core.content.pm.PackageInfoCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.jvm.functions.Function1;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.quarerix.app.R;

/**
 * The app's self-update: check() reads the update description (url_update_json); when its
 * versionCode is above the installed one, callback.checkForUpdate(apkUrl) is told. startUpdate()
 * downloads the APK into the cache dir and hands it to the package installer through the
 * FileProvider. Without permission to install, the listener (a Function1 taking the APK url) opens
 * the unknown-sources settings.
 */
public final class UpdateManager {
    public final Activity activity;
    public final Context context;
    /**
     * Kept as Object and cast to a Function1 taking the APK url only in startUpdate, when this app
     * may not install packages.
     */
    public final Object listener;
    /**
     * The constructor does not set this, so until the owner assigns it, check results and errors
     * are discarded.
     */
    public UpdateListener callback;
    public final String apkFileName = "update.apk";
    public final OkHttpClient client = new OkHttpClient();
    public String versionName = "";
    public String changelog = "";

    public UpdateManager(Activity activity, Object listener) {
        this.activity = activity;
        this.context = activity;
        this.listener = listener;
    }

    public final void check() {
        Request request = new Request.Builder().url(context.getString(R.string.url_update_json)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(R.string.update_check_error);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (response) {
                    // A non-2xx reply is thrown as an exception, so the same catch reports it as a
                    // check error.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    JSONObject json = new JSONObject(response.body().string());
                    PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    versionName = json.optString("versionName");
                    changelog = json.optString("changelog");
                    String apkUrl = json.getString("apkUrl");
                    // Example: a published versionCode of 42 against an installed 41 gives newer
                    // as true, while 41 or lower reports up to date. A missing apkUrl or
                    // versionCode throws into the catch instead.
                    boolean newer = json.getLong("versionCode") > PackageInfoCompat.getLongVersionCode(info);
                    activity.runOnUiThread(() -> {
                        if (callback == null) return;
                        if (newer) callback.checkForUpdate(apkUrl);
                        else callback.onUpToDate();
                    });
                } catch (Exception e) {
                    fail(R.string.update_check_error);
                }
            }
        });
    }

    /** Asks the user first (settings screen), then downloads. */
    public final void processUpdate(String url) {
        new AlertDialog.Builder(activity, R.style.CustomAlertDialog)
                .setTitle(activity.getString(R.string.update_dialog_title, versionName))
                .setMessage(changelog)
                .setPositiveButton(R.string.update_dialog_install, (dialog, which) -> startUpdate(url))
                .setNegativeButton(R.string.main_recommend_later, null)
                .show();
    }

    @SuppressWarnings("unchecked")
    public final void startUpdate(String url) {
        // From Android 8 the install permission is granted per app. Without it nothing is
        // downloaded, and the listener receives the url instead.
        if (Build.VERSION.SDK_INT >= 26 && !context.getPackageManager().canRequestPackageInstalls()) {
            ((Function1<String, ?>) listener).invoke(url);
            return;
        }
        Toast.makeText(context, R.string.update_downloading, Toast.LENGTH_SHORT).show();
        // Every download writes the same file in the cache dir, so a new download replaces the
        // previous APK.
        File file = new File(context.getCacheDir(), apkFileName);
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(R.string.update_download_error);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The response, the body stream and the file stream are all closed when the block
                // ends, whether the copy finished or failed.
                try (response; InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks until read returns -1 at the end of the body.
                    for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
                } catch (IOException e) {
                    fail(R.string.update_download_error);
                    return;
                }
                // Reached only after the copy completes; the installer is then started on the UI
                // thread.
                activity.runOnUiThread(() -> install(file));
            }
        });
    }

    public final void install(File file) {
        // The authority must match a FileProvider declared as the package name plus .fileprovider,
        // or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content uri, and NEW_TASK starts it in its
        // own task.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public final void fail(int messageId) {
        // The string is resolved on the calling thread; only the callback call is moved to the UI
        // thread.
        String message = context.getString(messageId);
        activity.runOnUiThread(() -> {
            if (callback != null) callback.onError(message);
        });
    }
}
