/*
 * Checks the TV permissions screen, where container holds one row per permission and each row's
 * second child is its status text. Focusable rows, when clicked, start either the runtime
 * notification permission request or the settings screen for installing unknown apps. After pause
 * and resume, the statuses are read again, and the focused row is scrolled into view.
 */
package org.quarerix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.quarerix.app.MainActivityTest.app;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TvPermissionsActivityTest {
    static List<String> statuses(TvPermissionsActivity a) {
        // This relies on each row being a ViewGroup with the status TextView at index 1.
        List<String> statuses = new ArrayList<>();
        for (int i = 0; i < a.container.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) a.container.getChildAt(i);
            statuses.add(((TextView) row.getChildAt(1)).getText().toString());
        }
        return statuses;
    }

    @Test
    public void requestableRowsAskForTheirPermissionAndResumeShowsTheAnswer() {
        AppLauncher.host();
        ActivityController<TvPermissionsActivity> controller = Robolectric.buildActivity(TvPermissionsActivity.class).setup();
        TvPermissionsActivity a = controller.get();
        // There are four rows: the first two report Siempre and cannot take focus, while the last
        // two start out denied.
        assertEquals(Arrays.asList("Siempre", "Siempre", "Denegado", "Denegado"), statuses(a));
        assertFalse(a.container.getChildAt(0).isFocusable());
        View notifications = a.container.getChildAt(2);
        assertTrue(notifications.isFocusable());
        notifications.performClick();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        a.container.getChildAt(3).performClick();
        assertEquals(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(a).getNextStartedActivity().getAction());
        // Both the notification permission and the install permission are granted in the shadows;
        // pause and resume then make the screen read them again.
        shadowOf((android.app.Application) app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
        try {
            controller.pause().resume();
        } finally {
            shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(false);
        }
        assertEquals(Arrays.asList("Siempre", "Siempre", "Concedido", "Concedido"), statuses(a));
        // Refreshing updates the existing rows in place, without adding any.
        assertEquals(4, a.container.getChildCount());
    }

    @Test
    public void theFocusedRowIsScrolledIntoView() {
        TvPermissionsActivity a = Robolectric.buildActivity(TvPermissionsActivity.class).setup().get();
        ScrollView scroll = a.findViewById(R.id.tvPermissionsScroll);
        View root = a.getWindow().getDecorView();
        // A 300-pixel-high window is shorter than the four rows, so the last row starts below the
        // visible area.
        root.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 960, 300);
        a.container.getChildAt(3).requestFocus();
        // The scroll is posted, so one second of looper time runs it before scrollY is checked.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(scroll.getScrollY() > 0);
    }
}
