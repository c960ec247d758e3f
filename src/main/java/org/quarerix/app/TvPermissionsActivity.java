/*
 * Lists device permissions as rows built in code from TvUiHelper.getPermissionStates. onCreate
 * sets up only the toolbar, the intro text, the row container and a focus listener that scrolls
 * the focused view into place. onResume clears and rebuilds every row, so each status reflects any
 * change made in system settings while the user was away. Requestable rows become focusable and
 * open a PermissionClickListener when clicked; the other rows are plain and show the "always"
 * status.
 */
package org.quarerix.app;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.List;

import unnamed.FocusScrollListener;
import unnamed.PermissionClickListener;
import unnamed.PermissionState;
import unnamed.RowFocusListener;
import unnamed.TvUiHelper;

/**
 * Muestra los permisos del dispositivo con su estado actual; las filas
 * modificables son enfocables y pulsables.
 */
public final class TvPermissionsActivity extends AppCompatActivity {

    public LinearLayout container;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_permissions);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) ab.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());

        TextView tvIntro = findViewById(R.id.tvIntro);
        tvIntro.setText(getString(R.string.settings_permissions_intro));

        container = findViewById(R.id.filasPermisos);

        ScrollView scroll = findViewById(R.id.tvPermissionsScroll);
        // 140 dp is converted to pixels for the focus scroll listener; for example, at density 3.0
        // this gives 420 px.
        int navExtra = (int) (140 * getResources().getDisplayMetrics().density);
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(
                new FocusScrollListener(scroll, navExtra, 1));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Clearing first keeps each resume from adding a second copy of every row.
        container.removeAllViews();
        float density = getResources().getDisplayMetrics().density;

        for (PermissionState f : (List<PermissionState>) TvUiHelper.getPermissionStates(this)) {
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // Padding of 20 dp on the sides and 16 dp on top and bottom is converted to pixels;
            // the int cast truncates, so 20 × 1.5 gives 30.
            row.setPadding((int)(20*density), (int)(16*density), (int)(20*density), (int)(16*density));

            // Only requestable rows are focusable, so D-pad navigation skips the fixed rows and
            // lands only on rows that react to a click.
            if (f.requestable) {
                row.setClickable(true);
                row.setFocusable(true);
                row.setBackgroundResource(R.drawable.bg_settings_item_tv);
                row.setOnFocusChangeListener(new RowFocusListener(3));
                row.setOnClickListener(new PermissionClickListener(f, 1));
            } else {
                // Fixed rows get a flat translucent background instead of the focus-aware drawable
                // used by interactive rows.
                row.setBackgroundColor(Color.parseColor("#0DFFFFFF"));
            }

            LinearLayout labels = new LinearLayout(this);
            labels.setOrientation(LinearLayout.VERTICAL);
            // A width of 0 with weight 1 makes the label column take all the space left after the
            // status text, which pushes the status to the right edge.
            labels.setLayoutParams(new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            TextView tvName = new TextView(this);
            tvName.setText(f.title);
            tvName.setTextColor(Color.WHITE);
            tvName.setTypeface(null, Typeface.BOLD);
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            labels.addView(tvName);

            TextView tvDesc = new TextView(this);
            tvDesc.setText(f.description);
            // An alpha of 179 out of 255 is about 70% opaque white, which dims the description
            // under the bold title.
            tvDesc.setTextColor(Color.argb(179, 255, 255, 255));
            tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tvDesc.setPadding(0, (int)(4*density), 0, 0);
            labels.addView(tvDesc);

            row.addView(labels);

            TextView tvStatus = new TextView(this);
            int statusColor;
            String statusText;
            // The status depends first on requestable and only then on granted, so a fixed row
            // shows "always" even when granted is false.
            if (!f.requestable) {
                statusText  = getString(R.string.permission_status_always);
                statusColor = Color.argb(140, 255, 255, 255);
            } else if (f.granted) {
                statusText  = getString(R.string.permission_status_granted);
                statusColor = getResources().getColor(R.color.color_focused, null);
            } else {
                statusText  = getString(R.string.permission_status_denied);
                statusColor = Color.parseColor("#E53935");
            }
            tvStatus.setText(statusText);
            tvStatus.setTextColor(statusColor);
            tvStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tvStatus.setTypeface(null, Typeface.BOLD);
            tvStatus.setPadding((int)(16*density), 0, 0, 0);
            row.addView(tvStatus);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each row gets an 8 dp bottom margin, which separates it from the next row.
            params.setMargins(0, 0, 0, (int)(8*density));
            container.addView(row, params);
        }
    }
}
