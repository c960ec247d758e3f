/*
 * Robolectric tests for the channel-update activity. Started with a channel_name extra, it
 * finishes at once and the channel list from the local data server is written into
 * channels_data.json in the app's files directory. Without the extra, it finishes and no file is
 * written.
 */
package org.quarerix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import dataserver.DataServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelUpdateServiceActivityTest {
    @Before
    public void server() {
        // as on a device (and as every other test opens the app: analytics keeps its first state)
        DataServer.start();
        AppLauncher.host();
    }

    @Test
    public void downloadsTheChannelListIntoItsFileAndFinishes() throws Exception {
        // The activity is addressed by its class name string, and the intent carries channel_name,
        // the extra whose absence the second test checks.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "org.quarerix.app.ChannelUpdateServiceActivity")
                .putExtra("channel_name", "Canal Uno");
        ChannelUpdateServiceActivity activity = Robolectric.buildActivity(ChannelUpdateServiceActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        File file = new File(activity.getFilesDir(), "channels_data.json");
        // The saved file has to equal this stub byte for byte, so the stub's length is the point
        // at which waiting can stop.
        byte[] list = Files.readAllBytes(Paths.get("stubs/data/tv.json"));
        // the body is written as it arrives
        ChannelDetailActivityTest.await(() -> file.length() >= list.length);
        // The comparison runs only once the file is at least as long as the stub, so a longer or
        // different body fails here.
        assertEquals(new String(list), new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void withoutChannelNameNothingIsDownloaded() {
        ChannelUpdateServiceActivity activity = Robolectric.buildActivity(ChannelUpdateServiceActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        // exists() being false also rules out an empty or partial file left behind.
        assertFalse(new File(activity.getFilesDir(), "channels_data.json").exists());
    }
}
