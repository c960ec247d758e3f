/*
 * Hosts the on-demand browsing screen: onCreate sets up the toolbar, places the first fragment in
 * fragment_container on a fresh start and listens for back-stack changes, while
 * onSupportNavigateUp walks that stack back before closing the activity. TV mode is computed once,
 * lazily, and decides whether toolbar buttons become D-pad focusable and whether the ad WebView
 * loads. setTitleAndLogo maps the part of a group id before the first hyphen to a toolbar logo,
 * using the same string ids as the CHANNELS list.
 */
package org.quarerix.app;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;


import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class VodActivity extends AppCompatActivity {
    /**
     * TvModeProvider computes this on the first isTvMode call and the result is cached; Kotlin's
     * lazy uses synchronized initialization by default.
     */
    public final Lazy tvModeLazy;
    /**
     * Seven Category entries whose first arguments are ids that setTitleAndLogo matches, except
     * eitb, which has no logo case, so its logo is hidden.
     */
    public static final java.util.List<unnamed.Category> CHANNELS = CollectionsKt.listOf(new unnamed.Category[]{new unnamed.Category("rtve", "RTVE Play", "Televisión pública de España", false, null), new unnamed.Category("dmax", "DMAX", "Documentales y series de entretenimiento", false, null), new unnamed.Category("rtpa", "RTPA", "Televisión pública del Principado de Asturias", false, null), new unnamed.Category("3cat", "3Cat", "Televisió pública de Catalunya", true, null), new unnamed.Category("canalsur", "Canal Sur Mas", "Televisión pública de Andalucía", true, null), new unnamed.Category("agalega", "A Galega", "Televisión pública de Galicia", true, null), new unnamed.Category("eitb", "ETB On", "Televisión pública del País Vasco", false, null)});

    public VodActivity() {
        unnamed.TvModeProvider tvModeProvider = new unnamed.TvModeProvider(8, this);
        tvModeLazy = LazyKt.lazy(tvModeProvider);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_vod);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
    ActionBar actionBarTitle = getSupportActionBar();
    if (actionBarTitle != null) {
        actionBarTitle.setDisplayShowTitleEnabled(false);
    }
    
    toolbar.setNavigationOnClickListener(new unnamed.VodClickListener(this, 0));
    
    // On TV the toolbar's own navigation button must take D-pad focus. It is found as the
    // ImageButton child whose drawable is the same object as the navigation icon, compared by
    // identity.
    if (isTvMode()) {
        // One key listener instance is shared by the toolbar and its navigation button.
        unnamed.VodKeyListener keyListener = new unnamed.VodKeyListener(this, 0);
        toolbar.setOnKeyListener(keyListener);

        Drawable navIcon = toolbar.getNavigationIcon();
        if (navIcon != null) {
            int childCount = toolbar.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = toolbar.getChildAt(i);
                if (child instanceof ImageButton) {
                    ImageButton btn = (ImageButton) child;
                    if (btn.getDrawable() == navIcon) {
                        btn.setFocusable(true);
                        btn.setFocusableInTouchMode(true);
                        btn.setBackgroundResource(R.drawable.topbar_focus_selector);

                        btn.setOnKeyListener(keyListener);
                        // Stops at the first matching child.
                        break;
                    }
                }
            }
        }
    }

    ImageView infoButton = findViewById(R.id.toolbar_info);
    infoButton.setOnClickListener(new unnamed.VodClickListener(this, 1));
    if (isTvMode()) {
        infoButton.setFocusable(true);
        infoButton.setFocusableInTouchMode(true);
        infoButton.setBackgroundResource(R.drawable.topbar_focus_selector);
        // The info button gets its own key listener with tag 1, unlike the toolbar's tag 0.
        infoButton.setOnKeyListener(new unnamed.VodKeyListener(this, 1));
    }

    // Runs only on a fresh start: after recreation the FragmentManager restores its fragments
    // itself, and replacing here would discard that restored state.
    if (savedInstanceState == null) {
        String title = getString(R.string.vod_main_title);
        title.getClass();
        setTitleAndLogo(title, "");

        // The replace is not added to the back stack, so up navigation from this fragment finishes
        // the activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new unnamed.VodGroupsFragment()).commit();
    }

    FragmentManager fm = getSupportFragmentManager();
    unnamed.BackStackChangeListener listener = new unnamed.BackStackChangeListener(this);
    // Registered on every creation, recreations included.
    fm.addOnBackStackChangedListener(listener);

    // The same inline ad page as the settings screen, loaded only off TV and only if the layout
    // has the WebView.
    if (!isTvMode()) {
        WebView adView = findViewById(R.id.adView);
        if (adView != null) {
            adView.getSettings().setJavaScriptEnabled(true);
            adView.getSettings().setDomStorageEnabled(true);
            adView.getSettings().setAllowContentAccess(true);
            adView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            
            String html = "<html>\n" +
                    "<head>\n" +
                    "<style>*{margin:0;padding:0;}body{background:transparent;display:flex;justify-content:center;align-items:center;width:100%;height:50px;}</style>\n" +
                    "</head>\n" +
                    "<body>\n" +
                    "<script>atOptions={'key':'YOUR_AD_KEY','format':'iframe','height':50,'width':320,'params':{}}</script>\n" +
                    "<script src=\"https://supportiveinvoicevarnish.com/YOUR_AD_KEY/invoke.js\"></script>\n" +
                    "</body>\n" +
                    "</html>";
            
            adView.loadDataWithBaseURL("https://supportiveinvoicevarnish.com", html, "text/html", "UTF-8", null);
            adView.setVisibility(View.VISIBLE);
        }
    }
}

/**
 * Depth-first, pre-order search: it returns the view itself if it is a RecyclerView, otherwise the
 * first one found among its descendants in child order, or null when there is none.
 */
public static View findRecyclerView(View view) {
    if (view instanceof RecyclerView) {
        return view;
    }
    if (view instanceof ViewGroup) {
        ViewGroup group = (ViewGroup) view;
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = findRecyclerView(group.getChildAt(i));
            if (child != null) {
                return child;
            }
        }
    }
    return null;
}

@Override
public final boolean onSupportNavigateUp() {
    // Si hay fragmentos en la pila, los sacamos
    FragmentManager fm = getSupportFragmentManager();
    int stackSize = fm.getBackStackEntryCount();
    
    if (stackSize > 0) {
        fm.popBackStack();
    } else {
        finish(); // En caso contrario, cerramos la Activity normalmente
    }
    return true; // Consumimos el evento
}

public final boolean isTvMode() {
    // Unboxes the cached Boolean; the first call triggers TvModeProvider.
    return (Boolean) tvModeLazy.getValue();
}

public final void setTitleAndLogo(String title, String groupId) {
    TextView titleView = findViewById(R.id.toolbar_title);
    ImageView logoView = findViewById(R.id.toolbar_group_logo);
    
    if (titleView != null) {
        titleView.setText(title);
    }

    // Keeps the text before the first hyphen, so "rtve-series" selects ic_rtve. Kotlin's split
    // always yields at least one element, and the fallback to groupId covers a null from
    // firstOrNull.
    String baseGroupId = (String) CollectionsKt.firstOrNull(StringsKt.split(groupId, new String[]{"-"}, false, 0));
    if (baseGroupId == null) baseGroupId = groupId;

    int resId = 0;
    // Ids without a case, such as eitb, leave resId at 0.
    switch (baseGroupId) {
        case "canalsur":
            resId = R.drawable.ic_canalsur;
            break;
        case "dmax":
            resId = R.drawable.ic_dmax;
            break;
        case "rtve":
            resId = R.drawable.ic_rtve;
            break;
        case "rtpa":
            resId = R.drawable.ic_rtpa;
            break;
        case "agalega":
            resId = R.drawable.ic_agalega;
            break;
        case "3cat":
            resId = R.drawable.ic_3cat;
            break;
    }

    // A zero resId hides the logo rather than keeping the previous image, and a missing logo view
    // is skipped.
    if (resId != 0 && logoView != null) {
        logoView.setImageResource(resId);
        logoView.setVisibility(View.VISIBLE);
    } else if (logoView != null) {
        logoView.setVisibility(View.GONE);
    }
}
}
