/*
 * Shows a general information screen whose title, body, verify button and footer all come from
 * Intent extras. Missing string extras fall back to empty strings, and the verify button and
 * footer appear only when "show_verify" is true.
 */
package org.quarerix.app;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import unnamed.InfoClickListener;
import unnamed.TvUiHelper;

/**
 * Pantalla de información adaptada para TV.
 *
 * Parámetros Intent:
 *   "title"       : título de la pantalla
 *   "text"        : cuerpo del texto
 *   "show_verify" : si true, muestra el botón de verificación
 *   "footer"      : texto del footer; solo se muestra junto al botón de verificación y si no está vacío
 */
public final class TvInfoActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_info);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
        // The navigation icon closes the screen, the same as pressing back.
        toolbar.setNavigationOnClickListener(v -> finish());

        String title = getIntent().getStringExtra("title");
        // A null title becomes an empty string, so a launch without "title" shows a blank bar
        // instead of failing.
        if (title == null) title = "";
        ActionBar ab = getSupportActionBar();
        if (ab != null) ab.setTitle(title);

        String text = getIntent().getStringExtra("text");
        if (text == null) text = "";
        TextView tvBody = findViewById(R.id.tvBody);
        // The body goes through TvUiHelper.formatText with this activity before it is set, rather
        // than being shown as plain text.
        tvBody.setText(TvUiHelper.formatText(this, text));

        // The default is false, so unless the caller asks for it, the button keeps the visibility
        // set in the layout.
        boolean showVerify = getIntent().getBooleanExtra("show_verify", false);
        if (showVerify) {
            Button btnVerify = findViewById(R.id.btnVerify);
            btnVerify.setVisibility(View.VISIBLE);
            btnVerify.setOnClickListener(new InfoClickListener(this, 1));

            // The footer is read only inside this branch, so a "footer" extra is ignored unless
            // the verify button is also shown.
            String footer = getIntent().getStringExtra("footer");
            if (footer != null && !footer.isEmpty()) {
                TextView tvFooter = findViewById(R.id.tvFooter);
                tvFooter.setText(footer);
                tvFooter.setVisibility(View.VISIBLE);
            }
        }
    }
}
