package org.quarerix.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.measurement.AppMeasurementService;

import broadcaster.BroadcasterServer;
import dataserver.DataServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.quarerix.app.models.Ambit;
import org.quarerix.app.models.ChannelModel;
import org.quarerix.app.models.Country;
import unnamed.ApiClient;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start (README): stand-in data server, the app under Robolectric, the launcher
 * activity or -Dstart.activity with -Dstart.extras="k=v;k=v" ("true"/"false" are booleans), then the
 * texts on screen and a PNG screenshot (-Dstart.png, default target/screenshot.png). -Dstart.tv=true
 * starts it as a TV (landscape 960x540). -Dstart.channel=NAME hands the channel of that name from the
 * stand-in's list (url_tv_json) as CHANNEL_DATA, as MainActivity does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    /**
     * What the device does for an installed app: normal permissions granted, and the local
     * analytics service bound when the app asks for it, and view models built for this test's
     * Application. Also starts the stand-in of YouTube's and the broadcasters' hosts, which the app
     * reaches by its own https URLs.
     */
    static void host() {
        // lifecycle keeps the first test's Application in a static factory; a device has only one
        org.robolectric.util.ReflectionHelpers.setStaticField(androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        BroadcasterServer.start();
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE);
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, AppMeasurementService.class),
                Robolectric.setupService(AppMeasurementService.class).onBind(new Intent("com.google.android.gms.measurement.START")));
    }

    @Test
    public void start() throws Exception {
        DataServer.start();
        host();
        boolean tv = Boolean.getBoolean("start.tv");
        int width = tv ? 960 : 480, height = tv ? 540 : 800;
        RuntimeEnvironment.setQualifiers("w" + width / 2 + "dp-h" + height / 2 + "dp" + (tv ? "-land" : "-port"));
        if (tv) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .setSystemFeature("android.software.leanback", true);
        }
        String name = System.getProperty("start.activity", "");
        Intent intent = name.isEmpty()
                ? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("org.quarerix.app")
                : new Intent().setClassName("org.quarerix.app", name.contains(".") ? name : "org.quarerix.app." + name);
        for (String pair : System.getProperty("start.extras", "").split(";")) {
            String[] kv = pair.split("=", 2);
            if (kv.length < 2) continue;
            if (kv[1].equals("true") || kv[1].equals("false")) intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
            else intent.putExtra(kv[0], kv[1]);
        }
        String channel = System.getProperty("start.channel", "");
        if (!channel.isEmpty()) intent.putExtra("CHANNEL_DATA", channelNamed(channel));
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true).get(); // shown and focused, as on a device
        for (int i = 0; i < 40; i++) { // loads on other threads post back to the main looper; players wait on its clock
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + RuntimeEnvironment.getApplication().getClass().getSimpleName() + " / " + cls.getSimpleName() + " ==");
        printTexts(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("start.png", "target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png + " ==");
    }

    /** The channel of that name in the stand-in's channel list, read through the app's own client. */
    static ChannelModel channelNamed(String name) throws java.io.IOException {
        String url = RuntimeEnvironment.getApplication().getString(R.string.url_tv_json);
        for (Country country : ApiClient.getService().getChannels(url).execute().body().getCountries()) {
            for (Ambit ambit : country.getAmbits()) {
                for (ChannelModel channel : ambit.getChannels()) {
                    if (channel.getName().equals(name)) return channel;
                }
            }
        }
        throw new IllegalArgumentException("No channel named " + name);
    }

    static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
