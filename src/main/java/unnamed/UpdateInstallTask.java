/*
 * Runs one step of the app-update flow after a download, with the outcome chosen by kind: kinds 0
 * to 2 report a download error, and any other kind installs the downloaded APK. Both paths first
 * dismiss the progress dialog, then read the context, listener and APK file name from the shared
 * update manager. The install path builds a content URI for the APK from the file provider's
 * configured roots and starts a viewer for package archives.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

import org.quarerix.app.R;

public final class UpdateInstallTask implements Runnable {
    public final int kind;
    public final DismissableDialog dialog;
    public final UpdateManager request;

    public UpdateInstallTask(DismissableDialog dismissableDialog, UpdateManager updateManager, int i) {
        this.kind = i;
        this.dialog = dismissableDialog;
        this.request = updateManager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        UpdateManager updateManager = this.request;
        DismissableDialog dismissableDialog = this.dialog;
        switch (i) {
            case 0:
            case 1:
            case 2: {
                // Download failed: notify the listener and the user
                dismissableDialog.dismiss();
                UpdateListener updateListener = updateManager.listener;
                Context context = updateManager.context;
                // The listener is optional; the toast is shown whether or not one is set.
                if (updateListener != null) {
                    updateListener.onError(context.getString(R.string.main_update_download_error));
                }
                Toast.makeText(context, context.getString(R.string.main_update_download_error), 1).show();
                return;
            }
            default: {
                // Download finished: hand the APK to the package installer through the FileProvider
                dismissableDialog.dismiss();
                Map.Entry entry = null;
                Context context = updateManager.context;
                File file = new File(context.getExternalFilesDir(null), updateManager.apkFileName);
                // If the APK file is missing, the task ends after dismissing the dialog, with no
                // message.
                if (file.exists()) {
                    FileProviderPaths paths = FileProvider.c(context, context.getPackageName() + ".fileprovider");
                    String canonicalPath;
                    try {
                        canonicalPath = file.getCanonicalPath();
                    } catch (IOException e) {
                        // An unresolvable path ends the task without starting the installer.
                        ErrorUtils.failWith(file, "Failed to resolve canonical path for ");
                        return;
                    }
                    // Pick the most specific configured root that contains the file
                    for (Map.Entry root : (Set<Map.Entry>) paths.roots.entrySet()) {
                        String rootPath = ((File) root.getValue()).getPath();
                        // The appended slash means the file must sit below the root, not just
                        // share its name as a prefix. Of all matching roots, the one with the
                        // longest path wins.
                        if (FileProvider.a(canonicalPath).startsWith(FileProvider.a(rootPath).concat("/"))
                                && (entry == null || rootPath.length() > ((File) entry.getValue()).getPath().length())) {
                            entry = root;
                        }
                    }
                    if (entry != null) {
                        String rootPath = ((File) entry.getValue()).getPath();
                        // For root "/data/files" and file "/data/files/app.apk" the relative path
                        // is "app.apk"; a root that already ends in "/" skips no extra character.
                        String relativePath = rootPath.endsWith("/") ? canonicalPath.substring(rootPath.length())
                                : canonicalPath.substring(rootPath.length() + 1);
                        String encodedPath = Uri.encode((String) entry.getKey()) + "/" + Uri.encode(relativePath, "/");
                        Uri uri = new Uri.Builder().scheme("content").authority(paths.authority).encodedPath(encodedPath).build();
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        intent.addFlags(1);
                        intent.addFlags(268435456);
                        context.startActivity(intent);
                    } else {
                        Errors.fail(Strings.concat("Failed to find configured root that contains ", canonicalPath));
                    }
                }
                return;
            }
        }
    }
}
