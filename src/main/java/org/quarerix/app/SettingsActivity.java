/*
 * Builds the settings screen: onCreate reads current values from one SharedPreferences file,
 * reflects them in switches and labels, and hands that preferences object and the views to
 * listener objects that react to clicks and toggles. Whether the device reports the leanback
 * feature decides which sections appear, and smaller screens are locked to portrait. Two jobs run
 * off the main thread: an update check started by startUpdateCheck, and an OkHttp fetch for the
 * patrons marquee. refreshRemindersCount prunes expired entries from a separate reminders file
 * before showing their count, and showLicensesDialog reuses showAppInfoDialog.
 */
package org.quarerix.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.collections.ArraysKt;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import unnamed.ActionClickListener;
import unnamed.ChannelClickAction;
import unnamed.ClickHandler;
import unnamed.ComponentContext;
import unnamed.DismissDialogListener;
import unnamed.ErrorStatusUpdater;
import unnamed.ExtractionOutput;
import unnamed.FocusedHolder;
import unnamed.PreferenceToggleListener;
import unnamed.ResultCallback;
import unnamed.SettingsClickListener;
import unnamed.UpdateManager;
import unnamed.UpdateRunnable;

public final class SettingsActivity extends AppCompatActivity {
    public static final int DEFAULT_FLAGS = 0;
    /**
     * Parallel arrays: the label at index i describes the stored preference value at index i, so
     * both must keep the same order and length.
     */
    public final String[] resolutionLabels;
    public final String[] resolutionValues;
    /**
     * Registered while the activity is being constructed, as registerForActivityResult requires
     * before the CREATED state; results go to ResultCallback, which is given this activity.
     */
    public final ActivityResultLauncher<Intent> resultLauncher;
    /**
     * Set in onCreate from the leanback feature and false until then.
     */
    public boolean isTvMode;
    /**
     * Created in onCreate and given its callback before the first update check starts.
     */
    public UpdateManager updateManager;

    public SettingsActivity() {
        resolutionLabels = new String[]{"Autom\u00e1tica", "SD (480p)", "HD (720p)", "Full HD (1080p)"};
        resolutionValues = new String[]{"auto", "sd", "hd", "fullhd"};
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultCallback(27, this));
    }

    @Override
public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
// Masks out the screen-size bits: SMALL, NORMAL and UNDEFINED (0) fall below LARGE and are locked
// to portrait, while LARGE and XLARGE screens may rotate.
if ((getResources().getConfiguration().screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) < android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE) {
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
Toolbar toolbar = findViewById(R.id.toolbar);
// getClass() throws NullPointerException at once if the view is missing; the same idiom recurs
// below for views and strings.
toolbar.getClass();
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

// Looked up again rather than reusing supportActionBar; each lookup is null-checked because
// getSupportActionBar returns null when no action bar is set.
ActionBar supportActionBar2 = getSupportActionBar();
        if (supportActionBar2 != null) {
            supportActionBar2.setTitle(getString(R.string.settings_title));
        }

android.webkit.WebView adView = findViewById(R.id.adView);

// The banner loads only on non-TV devices and only when the layout contains the WebView.
boolean isTv = getPackageManager().hasSystemFeature("android.software.leanback");
        if (!isTv && adView != null) {
            // JavaScript and DOM storage let the inline script tags run, and the transparent
            // background lets the layout show through around the 50-pixel-high body.
            adView.getSettings().setJavaScriptEnabled(true);
adView.getSettings().setDomStorageEnabled(true);
            adView.getSettings().setAllowContentAccess(true);
            adView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            String html = "<html>\n<head>\n<style>*{margin:0;padding:0;}body{background:transparent;display:flex;justify-content:center;align-items:center;width:100%;height:50px;}</style>\n</head>\n<body>\n" +
"<script>atOptions={'key':'YOUR_AD_KEY','format':'iframe','height':50,'width':320,'params':{}}</script>\n" +
"<script src=\"https://supportiveinvoicevarnish.com/YOUR_AD_KEY/invoke.js\"></script>\n" +
"</body>\n</html>";
            // Giving the inline HTML an https base URL gives the page that origin instead of a
            // blank one, so the external script and any relative requests resolve against it.
            adView.loadDataWithBaseURL("https://supportiveinvoicevarnish.com", html, "text/html", "UTF-8", null);
            adView.setVisibility(android.view.View.VISIBLE);
        }

android.content.SharedPreferences prefs = getSharedPreferences(getString(R.string.shared_prefs_favorites), MODE_PRIVATE);
// The same feature check as isTv above, stored in the field for use outside onCreate.
isTvMode = getPackageManager().hasSystemFeature("android.software.leanback");
String savedQuality = prefs.getString(getString(R.string.video_quality_key), "auto");
if (savedQuality == null) savedQuality = "auto";
        TextView tvQualityDesc = findViewById(R.id.tvVideoQualityDesc);

        // An unknown stored value falls back to index 0: if the preference held "4k", indexOf
        // returns -1, safeIndex becomes 0 and the first label, Automática, is shown.
        int resIndex = ArraysKt.indexOf(resolutionValues, savedQuality);
int safeIndex = resIndex >= 0 ? resIndex : 0;

String[] labels = resolutionLabels;
String safeLabel = labels[safeIndex];
safeLabel.getClass();
        tvQualityDesc.setText(getString(R.string.settings_video_quality_desc, safeLabel));

LinearLayout btnVideoQuality = findViewById(R.id.btnVideoQuality);
// The listener receives the same preferences object and the description view that was just filled
// in.
btnVideoQuality.setOnClickListener(new ActionClickListener(3, this, prefs, tvQualityDesc));

android.view.View switchGeekModeView = findViewById(R.id.switchGeekMode);
switchGeekModeView.getClass();
SwitchCompat switchGeekMode = (SwitchCompat) switchGeekModeView;
        switchGeekMode.setChecked(prefs.getBoolean(getString(R.string.geek_mode_key), false));
// The trailing integer tells the shared PreferenceToggleListener class which switch it serves: 0
// here, 1 for continue watching and 2 for favorites at startup.
switchGeekMode.setOnCheckedChangeListener(new PreferenceToggleListener(prefs, this, 0));

// On TV the continue-watching section is hidden and its switch never gets a listener, so toggle
// kind 1 is wired only on other devices.
if (isTvMode) {
            LinearLayout sectionContinueWatching = findViewById(R.id.sectionContinueWatching);
            sectionContinueWatching.setVisibility(android.view.View.GONE);
} else {
            android.view.View switchContinueWatchingView = findViewById(R.id.switchContinueWatching);
switchContinueWatchingView.getClass();
            SwitchCompat switchContinueWatching = (SwitchCompat) switchContinueWatchingView;
            switchContinueWatching.setChecked(prefs.getBoolean(getString(R.string.continue_watching_key), false));
            switchContinueWatching.setOnCheckedChangeListener(new PreferenceToggleListener(prefs, this, 1));
}

android.view.View switchShowFavsView = findViewById(R.id.switchShowFavoritesAtStartup);
switchShowFavsView.getClass();
SwitchCompat switchShowFavs = (SwitchCompat) switchShowFavsView;
        switchShowFavs.setChecked(prefs.getBoolean(getString(R.string.show_favorites_at_startup_key), false));
switchShowFavs.setOnCheckedChangeListener(new PreferenceToggleListener(prefs, this, 2));

LinearLayout btnManageReminders = findViewById(R.id.btnManageReminders);
// Reminders are managed only off TV. The count is filled in before the click listener is attached,
// and the listener receives the same count view.
if (isTvMode) {
            btnManageReminders.setVisibility(android.view.View.GONE);
} else {
            android.view.View tvRemindersCountView = findViewById(R.id.tvRemindersCount);
            tvRemindersCountView.getClass();
            TextView tvRemindersCount = (TextView) tvRemindersCountView;
            refreshRemindersCount(tvRemindersCount);
            btnManageReminders.setOnClickListener(new ChannelClickAction(this, 4, tvRemindersCount));
}

LinearLayout btnRefreshList = findViewById(R.id.btnRefreshList);
btnRefreshList.setOnClickListener(new SettingsClickListener(this, 6));
LinearLayout btnClearFavorites = findViewById(R.id.btnClearFavorites);

btnClearFavorites.setOnClickListener(new ChannelClickAction(this, 5, prefs));
LinearLayout btnEditFavorites = findViewById(R.id.btnEditFavorites);

String favKey = getString(R.string.favorite_channels_key);
Set<String> favorites = prefs.getStringSet(favKey, Collections.emptySet());
// getStringSet returns the default when the key is absent; this check covers its nullable return
// type.
if (favorites == null) favorites = Collections.emptySet();

// Edit favorites appears only on TV with at least one saved favorite. Elsewhere it stays hidden
// even though it still gets a listener.
btnEditFavorites.setVisibility((isTvMode && !favorites.isEmpty()) ? android.view.View.VISIBLE : android.view.View.GONE);
btnEditFavorites.setOnClickListener(new SettingsClickListener(this, 7));

LinearLayout btnClearCache = findViewById(R.id.btnClearCache);
btnClearCache.setOnClickListener(new SettingsClickListener(this, 8));
TextView tvUpdateStatus = findViewById(R.id.tvUpdateStatus);

        TextView tvChangelog = findViewById(R.id.tvChangelog);

ProgressBar updateProgressBar = findViewById(R.id.updateProgressBar);
        // The manager and its callback, which holds the progress bar and both text views, are set
        // up before startUpdateCheck starts the background thread that is handed this activity.
        updateManager = new UpdateManager(this, new FocusedHolder(9, this));
updateManager.callback = new ComponentContext(this, updateProgressBar, tvUpdateStatus, tvChangelog, 18);
startUpdateCheck(tvUpdateStatus, this, tvChangelog, updateProgressBar);
LinearLayout btnCheckUpdates = findViewById(R.id.btnCheckUpdates);
// The button repeats the check through ClickHandler, which is given the same three views.
btnCheckUpdates.setOnClickListener(new ClickHandler(tvUpdateStatus, this, tvChangelog, updateProgressBar));
TextView tvPatronsMarquee = findViewById(R.id.tvPatronsMarquee);
// A marquee TextView scrolls only while selected, so selecting it starts the scrolling without
// needing focus.
tvPatronsMarquee.setSelected(true);
        String url = getString(R.string.url_patrons);
url.getClass();
String msg = "Fetching from: ".concat(url);
Log.d("PATRONS", msg);
OkHttpClient client = new OkHttpClient();
Request.Builder requestBuilder = new Request.Builder();
requestBuilder.url(url);

Request request = requestBuilder.build();
        // enqueue runs the request on OkHttp's dispatcher threads, so onCreate does not wait.
        // ExtractionOutput is called back off the main thread and holds the marquee view.
        client.newCall(request).enqueue(new ExtractionOutput(this, tvPatronsMarquee, 15, false));

LinearLayout btnSupportProject = findViewById(R.id.btnSupportProject);
// SettingsClickListener tags run from 6 to 16 for these buttons and from 0 to 5 for the social
// buttons below, each value used once.
btnSupportProject.setOnClickListener(new SettingsClickListener(this, 9));
LinearLayout btnGeneralInfo = findViewById(R.id.btnGeneralInfo);
        btnGeneralInfo.setOnClickListener(new SettingsClickListener(this, 10));
        LinearLayout btnLegalTerms = findViewById(R.id.btnLegalTerms);

        btnLegalTerms.setOnClickListener(new SettingsClickListener(this, 11));

LinearLayout btnLicenses = findViewById(R.id.btnLicenses);
btnLicenses.setOnClickListener(new SettingsClickListener(this, 12));
LinearLayout btnSupportWithQR = findViewById(R.id.btnSupportWithQR);

        // The QR support button is shown and wired only on TV. findViewById returns null if the
        // layout lacks it, which these checks tolerate.
        if (isTvMode) {
            if (btnSupportWithQR != null) btnSupportWithQR.setVisibility(android.view.View.VISIBLE);
            if (btnSupportWithQR != null) btnSupportWithQR.setOnClickListener(new SettingsClickListener(this, 13));
        }
LinearLayout btnResetConsent = findViewById(R.id.btnResetConsent);
btnResetConsent.setOnClickListener(new SettingsClickListener(this, 14));
LinearLayout btnShareApp = findViewById(R.id.btnShareApp);
btnShareApp.setOnClickListener(new SettingsClickListener(this, 15));
ImageButton btnGitHub = findViewById(R.id.btnGitHub);
btnGitHub.setOnClickListener(new SettingsClickListener(this, 16));
ImageButton btnFacebook = findViewById(R.id.btnFacebook);
btnFacebook.setOnClickListener(new SettingsClickListener(this, 0));
ImageButton btnInstagram = findViewById(R.id.btnInstagram);
btnInstagram.setOnClickListener(new SettingsClickListener(this, 1));
ImageButton btnTwitter = findViewById(R.id.btnTwitter);
btnTwitter.setOnClickListener(new SettingsClickListener(this, 2));
ImageButton btnYouTube = findViewById(R.id.btnYouTube);
btnYouTube.setOnClickListener(new SettingsClickListener(this, 3));
ImageButton btnWeb = findViewById(R.id.btnWeb);
btnWeb.setOnClickListener(new SettingsClickListener(this, 4));
ImageButton btnTelegram = findViewById(R.id.btnTelegram);
btnTelegram.setOnClickListener(new SettingsClickListener(this, 5));

// On TV the whole community section is hidden after its buttons were already wired.
if (isTvMode) {
            LinearLayout sectionCommunity = findViewById(R.id.sectionCommunity);
            sectionCommunity.setVisibility(android.view.View.GONE);
}
        String versionName = "";
        // Any failure, such as NameNotFoundException, or a null versionName leaves the version
        // empty.
        try {
android.content.pm.PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
versionName = pInfo.versionName;
            if (versionName == null) {
                versionName = "";
}
        } catch (Exception e) { }
        String websiteUrl = getString(R.string.url_website);
websiteUrl.getClass();
// The credits text is app_credits formatted with the website URL, then " | ", then the version
// label.
String credits = getString(R.string.app_credits, websiteUrl) + " | " + getString(R.string.settings_app_version, versionName);
android.text.SpannableStringBuilder spannable = new android.text.SpannableStringBuilder(credits);
// Only the first occurrence of the URL is bolded; if the formatted text lacks it, indexOf gives -1
// and no span is added. For a URL starting at index 10 with 20 characters, the span covers 10 up
// to 30, and EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge unbolded.
int start = credits.indexOf(websiteUrl);
        if (start >= 0) {

android.text.style.StyleSpan boldSpan = new android.text.style.StyleSpan(android.graphics.Typeface.BOLD);
int end = start + websiteUrl.length();

spannable.setSpan(boldSpan, start, end, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
}
android.widget.TextView tvAppVersion = findViewById(R.id.tvAppVersion);
tvAppVersion.setText(spannable);
    }

    /**
     * Drops scheduled reminders whose ids, read as epoch seconds, are more than 90 seconds past,
     * along with their stored titles. It writes the set back only if something changed, then shows
     * either the none text or the active count.
     */
    public final void refreshRemindersCount(TextView tvRemindersCount) {
android.content.SharedPreferences sp = getSharedPreferences("epg_reminders", MODE_PRIVATE);
Set<String> set = sp.getStringSet("scheduled_ids", Collections.emptySet());
// The set returned by getStringSet must not be modified, so it is copied into a LinkedHashSet
// before any removal.
Set<String> newSet = (set != null) ? new LinkedHashSet<>(set) : new LinkedHashSet<>();

// Converted to seconds to match the ids, which are parsed as seconds below.
long now = System.currentTimeMillis() / 1000L;

// Elimina los recordatorios cuya hora pasó hace más de 90 segundos o cuyo id no es válido
boolean changed = false;
Iterator<String> iterator = newSet.iterator();
        while (iterator.hasNext()) {
String tsStr = iterator.next();
            try {
tsStr.getClass();

long ts = Long.parseLong(tsStr);
                // With ts = 1000, a now of 1090 keeps the entry and a now of 1091 removes it.
                if (now > ts + 90) {

                    iterator.remove();
// Each expired title is removed with its own editor and apply call.
sp.edit().remove("title_" + tsStr).apply();
                    changed = true;
}
            } catch (Exception e) {
// An id that fails to parse as a long throws NumberFormatException and is also dropped from the
// set.
iterator.remove();
changed = true;
}
        }
if (changed) {
            sp.edit().putStringSet("scheduled_ids", newSet).apply();
        }
// The count shown is the set size after pruning.
String text = newSet.isEmpty() 
            ? getString(R.string.settings_reminders_none) 
            : getString(R.string.settings_reminders_active, newSet.size());
tvRemindersCount.setText(text);
    }

    @Override
public final boolean onOptionsItemSelected(MenuItem item) {
item.getClass();
// android.R.id.home is the up arrow enabled in onCreate; it closes this screen.
if (item.getItemId() == android.R.id.home) {
            finish();
return true;
}
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a Dialog from the app-info layout with the given title and message, hiding the
     * version, contact and updates views that layout also holds.
     */
    public final void showAppInfoDialog(String title, CharSequence htmlMessage) {
android.app.Dialog dialog = new android.app.Dialog(this);
dialog.setContentView(R.layout.dialog_app_info);
android.view.Window window = dialog.getWindow();
        if (window != null) {
// Clears the window's default background so only the layout's own background is drawn.
window.setBackgroundDrawableResource(android.R.color.transparent);
}
TextView tvTitle = dialog.findViewById(R.id.tvAppName);

tvTitle.setText(title);
TextView tvLegal = dialog.findViewById(R.id.tvlegaltextalt);
tvLegal.setText(htmlMessage);
        TextView tvAppVersion = dialog.findViewById(R.id.tvAppVersion);

        tvAppVersion.setVisibility(android.view.View.GONE);

TextView tvContact = dialog.findViewById(R.id.tvContact);
tvContact.setVisibility(android.view.View.GONE);
Button btnUpdates = dialog.findViewById(R.id.btnUpdates);
btnUpdates.setVisibility(android.view.View.GONE);
ImageView btnClose = dialog.findViewById(R.id.btn_close_dialog);

// DismissDialogListener, with tag 2, is given the dialog to close.
btnClose.setOnClickListener(new DismissDialogListener(dialog, 2));
dialog.show();
    }

    public final void openUrl(String url) {
        try {
            // Any failure, for example ActivityNotFoundException when no app can view the URI, is
            // swallowed and nothing opens.
            startActivity(new Intent("android.intent.action.VIEW", android.net.Uri.parse(url)));
        } catch (Exception e) { }
    }

    /**
     * Puts the status view into its checking state, hides the changelog and shows the progress
     * bar. It then posts ErrorStatusUpdater to run 10,000 ms later and starts the check on a new
     * thread. Being static, it takes the activity and the views as arguments.
     */
    public static final void startUpdateCheck(TextView statusView, SettingsActivity activity, TextView changelogView, ProgressBar progressBar) {
        statusView.setVisibility(View.VISIBLE);
statusView.setText(activity.getString(R.string.settings_update_checking));
changelogView.setVisibility(View.GONE);
progressBar.setVisibility(View.VISIBLE);

// A Handler on the main looper makes the delayed update run on the UI thread, whichever thread
// called this.
android.os.Handler timeoutHandler = new android.os.Handler(android.os.Looper.getMainLooper());

        timeoutHandler.postDelayed(new ErrorStatusUpdater(progressBar, statusView, 0), 10000L);
new Thread(new UpdateRunnable(6, activity)).start();
    }

    public static void showLicensesDialog(SettingsActivity activity) {
        // API 24 and later use the fromHtml overload that takes flags; earlier versions have only
        // the single-argument form.
        android.text.Spanned licensesHtml = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N 
            ? android.text.Html.fromHtml("<b>ExoPlayer</b><br/>Apache License 2.0<br/><br/>\n<b>Retrofit</b><br/>Apache License 2.0<br/><br/>\n<b>Glide</b><br/>BSD, MIT and Apache 2.0<br/><br/>\n<b>Gson</b><br/>Apache License 2.0<br/><br/>\n<b>Firebase</b><br/>Apache License 2.0<br/><br/>\n<b>Google Play Services</b><br/>Android Software Development Kit License<br/><br/>\n<b>Material Components</b><br/>Apache License 2.0", 63)
            : android.text.Html.fromHtml("<b>ExoPlayer</b><br/>Apache License 2.0<br/><br/>\n<b>Retrofit</b><br/>Apache License 2.0<br/><br/>\n<b>Glide</b><br/>BSD, MIT and Apache 2.0<br/><br/>\n<b>Gson</b><br/>Apache License 2.0<br/><br/>\n<b>Firebase</b><br/>Apache License 2.0<br/><br/>\n<b>Google Play Services</b><br/>Android Software Development Kit License<br/><br/>\n<b>Material Components</b><br/>Apache License 2.0");
String activityString = activity.getString(R.string.settings_licenses_title);
activityString.getClass();
        activity.showAppInfoDialog(activityString, licensesHtml);
    }
}
