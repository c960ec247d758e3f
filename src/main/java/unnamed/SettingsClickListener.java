/*
 * Sends each settings button to its action by the type tag fixed at construction. Social and
 * project links open through openUrl. The other tags restart the main screen, open favourites
 * editing, clear cached files, open dialogs, reset web consent data or share the app. Any tag
 * above 15 falls to the default and opens the GitHub link. showGeneralInfo builds the app info
 * dialog and can also be called on its own.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;

import kotlin.io.FilesKt;

import org.quarerix.app.FavoritesEditActivity;
import org.quarerix.app.MainActivity;
import org.quarerix.app.R;
import org.quarerix.app.SettingsActivity;

/**
 * Settings buttons: 0-5 Facebook, Instagram, Twitter, YouTube, web, Telegram; 6 refresh list;
 * 7 edit favourites (TV); 8 clear cache; 9 support; 10 general info; 11 legal; 12 licences;
 * 13 donation QR (TV); 14 reset ad consent; 15 share; 16 GitHub.
 */
public final class SettingsClickListener implements View.OnClickListener {
    public final int type;
    public final SettingsActivity activity;

    public SettingsClickListener(SettingsActivity activity, int i) {
        this.type = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        SettingsActivity a = this.activity;
        switch (type) {
            case 0:
                a.openUrl(a.getString(R.string.url_facebook));
                return;
            case 1:
                a.openUrl(a.getString(R.string.url_instagram));
                return;
            case 2:
                a.openUrl(a.getString(R.string.url_twitter));
                return;
            case 3:
                a.openUrl(a.getString(R.string.url_youtube));
                return;
            case 4:
                a.openUrl(a.getString(R.string.url_website));
                return;
            case 5:
                a.openUrl(a.getString(R.string.url_telegram));
                return;
            case 6:
                // MainActivity is started afresh, and loads the channel list again.
                Toast.makeText(a, R.string.settings_refreshing, Toast.LENGTH_SHORT).show();
                // NEW_TASK with CLEAR_TASK removes every activity in the task, settings included,
                // so back does not return here.
                a.startActivity(new Intent(a, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                a.finish();
                return;
            case 7:
                a.startActivity(new Intent(a, FavoritesEditActivity.class));
                return;
            case 8:
                // listFiles returns null when the directory cannot be read, and the loop is then
                // skipped. Each entry, file or folder, is deleted along with its contents.
                File[] files = a.getCacheDir().listFiles();
                if (files != null) {
                    for (File f : files) FilesKt.deleteRecursively(f);
                }
                // clearMemory must run on the main thread, which a click handler does.
                Glide.get(a).clearMemory();
                Toast.makeText(a, R.string.settings_cache_cleared, Toast.LENGTH_SHORT).show();
                return;
            case 9:
                // The donation link is a constant from VorbisUtil, not a string resource.
                a.openUrl(VorbisUtil.DONATION_URL);
                return;
            case 10:
                showGeneralInfo(a);
                return;
            case 11:
                a.showAppInfoDialog(a.getString(R.string.settings_legal_title), a.getString(R.string.settings_legal_text));
                return;
            case 12:
                SettingsActivity.showLicensesDialog(a);
                return;
            case 13:
                Dialog qrDialog = new Dialog(a);
                // The layout must be set before findViewById, since the dialog has no views until
                // then.
                qrDialog.setContentView(R.layout.dialog_qr_donation);
                ((ImageView) qrDialog.findViewById(R.id.qr_code)).setImageBitmap(VorbisUtil.getQrBitmap());
                qrDialog.findViewById(R.id.btn_close_donation).setOnClickListener(new DismissDialogListener(qrDialog, 2));
                qrDialog.show();
                return;
            case 14:
                // The ad banner's script keeps the consent choice in the WebView's cookies and storage.
                CookieManager.getInstance().removeAllCookies(null);
                WebStorage.getInstance().deleteAllData();
                Toast.makeText(a, R.string.settings_consent_reset, Toast.LENGTH_SHORT).show();
                return;
            case 15:
                Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, a.getString(R.string.settings_share_text, a.getString(R.string.url_website)));
                a.startActivity(Intent.createChooser(share, a.getString(R.string.settings_share_app)));
                return;
            // Covers tag 16 and any other value outside 0 to 15.
            default:
                a.openUrl(a.getString(R.string.url_github));
                return;
        }
    }

    /** The full app info dialog: name, version, description, contact, and a link to the news. */
    public static void showGeneralInfo(SettingsActivity a) {
        Dialog dialog = new Dialog(a);
        dialog.setContentView(R.layout.dialog_app_info);
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ((TextView) dialog.findViewById(R.id.tvAppName)).setText(R.string.app_name);
        // Stays empty if the package lookup throws, so the version line still appears, with no
        // version in it.
        String versionName = "";
        try {
            versionName = a.getPackageManager().getPackageInfo(a.getPackageName(), 0).versionName;
        } catch (Exception e) { }
        ((TextView) dialog.findViewById(R.id.tvAppVersion)).setText(a.getString(R.string.settings_app_version, versionName));
        ((TextView) dialog.findViewById(R.id.tvlegaltextalt)).setText(R.string.settings_general_info_text);
        ((TextView) dialog.findViewById(R.id.tvContact)).setText(a.getString(R.string.settings_contact, a.getString(R.string.url_website)));
        Button btnUpdates = dialog.findViewById(R.id.btnUpdates);
        // The updates button opens the same GitHub link as tag 16.
        btnUpdates.setOnClickListener(view -> a.openUrl(a.getString(R.string.url_github)));
        dialog.findViewById(R.id.btn_close_dialog).setOnClickListener(new DismissDialogListener(dialog, 2));
        dialog.show();
    }
}
