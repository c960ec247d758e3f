/*
 * Opens TvInfoActivity with a title, HTML-marked text, a show_verify flag and a footer, and checks
 * how each extra is shown. The HTML is rendered, so only its plain characters remain in the body.
 * The verify button and the footer appear only when show_verify is true, and pressing verify
 * finishes the screen.
 */
package org.quarerix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ParentalPrefs;

@RunWith(RobolectricTestRunner.class)
public class TvInfoActivityTest {
    static TvInfoActivity open(boolean verify) {
        // Both tests pass the same extras; only show_verify differs, and it alone decides whether
        // the button and footer are shown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TvInfoActivity.class)
                .putExtra("title", "Aviso").putExtra("text", "Texto <b>importante</b>")
                .putExtra("show_verify", verify).putExtra("footer", "Pie");
        return Robolectric.buildActivity(TvInfoActivity.class, intent).setup().get();
    }

    @Test
    public void showsTitleTextVerifyButtonAndFooter() {
        TvInfoActivity activity = open(true);
        // Opening the screen sets ParentalPrefs' static appContext to the application context, so
        // the very same object is expected.
        assertSame(RuntimeEnvironment.getApplication().getApplicationContext(), ParentalPrefs.appContext);
        assertEquals("Aviso", activity.getSupportActionBar().getTitle().toString());
        // The <b> markup is parsed rather than shown as text.
        assertEquals("Texto importante", ((TextView) activity.findViewById(R.id.tvBody)).getText().toString());
        View verify = activity.findViewById(R.id.btnVerify);
        assertEquals(View.VISIBLE, verify.getVisibility());
        TextView footer = activity.findViewById(R.id.tvFooter);
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals("Pie", footer.getText().toString());
        verify.performClick();
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void withoutVerifyButtonAndFooterStayHidden() {
        AppCompatActivity activity = open(false);
        assertEquals(View.GONE, activity.findViewById(R.id.btnVerify).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tvFooter).getVisibility());
    }
}
