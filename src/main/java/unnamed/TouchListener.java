package unnamed;

import android.media.AudioManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import org.quarerix.app.ChannelDetailActivity;
import org.quarerix.app.PlayerActivity;

/**
 * Touch handler with two modes. Mode 0 takes an ImageButton and reports whether a touch falls
 * outside its on-screen rectangle. Any other mode drives the PlayerActivity gestures: it records
 * the start position, volume and brightness on press, maps vertical drags to brightness or volume,
 * and treats a short press and release as a tap that toggles the controls. Returning true consumes
 * the event.
 */
public final class TouchListener implements View.OnTouchListener {
    public final int mode;
    public final Object target;

    public TouchListener(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int i = this.mode;
        Object obj = this.target;
        switch (i) {
            case 0:
                ImageButton imageButton = (ImageButton) obj;
                String str = ChannelDetailActivity.savedChannelName;
                // Starts as true so that a null button counts as outside.
                boolean outside = true;
                if (imageButton != null) {
                    int[] iArr = new int[2];
                    imageButton.getLocationOnScreen(iArr);
                    int left = iArr[0];
                    int top = iArr[1];
                    int width = imageButton.getWidth() + left;
                    int height = imageButton.getHeight() + top;
                    int rawX = (int) motionEvent.getRawX();
                    int rawY = (int) motionEvent.getRawY();
                    // Edges are inclusive: for a button at screen position (100, 200) sized 50 by
                    // 40, touches with x in 100..150 and y in 200..240 return false, so the button
                    // itself handles them.
                    if (left <= rawX && rawX <= width && top <= rawY && rawY <= height) {
                        outside = false;
                    }
                }
                return outside;
            default:
                PlayerActivity playerActivity = (PlayerActivity) obj;
                boolean locked = playerActivity.controlsLocked;
                float f = playerActivity.swipeThreshold;
                // While the controls are locked, every event is consumed and only a press shows
                // the hint.
                if (locked) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        playerActivity.fadeInHint();
                    }
                    return true;
                }
                int width2 = view.getWidth();
                float rawX2 = motionEvent.getRawX();
                int action = motionEvent.getAction();
                if (action != 0) {
                    if (action != 1) {
                        if (action != 2) {
                            // Other actions, such as ACTION_CANCEL, are not consumed.
                            return false;
                        }
                        // rawY2 is positive when the finger has moved up from the press point, so
                        // upward drags raise the value.
                        float rawY2 = playerActivity.startY - motionEvent.getRawY();
                        float abs = Math.abs(rawY2);
                        float rawX3 = playerActivity.startX - motionEvent.getRawX();
                        // A move must exceed the threshold vertically and be more vertical than
                        // horizontal; other moves are still consumed but change nothing.
                        if (abs > f && Math.abs(rawY2) > Math.abs(rawX3)) {
                            float height2 = (float) view.getHeight();
                            // Vertical swipe: left half changes brightness, right half changes volume
                            if (rawX2 < ((float) (width2 / 2))) {
                                // Example: height 1000, an upward drag of 200 and start brightness
                                // 100 give (51 + 100) / 255, about 0.59, clamped to 0..1 and shown
                                // as roughly 151.
                                float brightness = RangesKt.coerceIn(((rawY2 / height2) * 255.0f + ((float) playerActivity.startBrightness)) / 255.0f, 0.0f, 1.0f);
                                WindowManager.LayoutParams attributes = playerActivity.getWindow().getAttributes();
                                attributes.screenBrightness = brightness;
                                playerActivity.getWindow().setAttributes(attributes);
                                playerActivity.showBrightness((int) (255.0f * brightness));
                            } else {
                                float startVolume = playerActivity.startVolume;
                                int maxVolume = playerActivity.maxVolume;
                                // Example: maximum 15, start 5 and the same drag give 0.2 * 15 + 5
                                // = 8, clamped to 0..maxVolume.
                                int volume = RangesKt.coerceIn((int) ((rawY2 / height2) * ((float) maxVolume) + startVolume), 0, maxVolume);
                                AudioManager audioManager = playerActivity.audioManager;
                                if (audioManager != null) {
                                    // Stream 3 is AudioManager.STREAM_MUSIC; flags 0 set the
                                    // volume without showing the system volume UI.
                                    audioManager.setStreamVolume(3, volume, 0);
                                    playerActivity.currentVolume = volume;
                                    playerActivity.showVolume();
                                } else {
                                    // If audioManager is unset, Kotlin's uninitialized-property
                                    // exception is thrown and the volume does not change.
                                    Intrinsics.throwUninitializedPropertyAccessException("audioManager");
                                    throw null;
                                }
                            }
                        }
                        return true;
                    }
                    // Release: movement under the threshold on both axes counts as a tap; when
                    // isYoutube is set toggleControls runs, otherwise controlsVisible decides
                    // whether to hide or show.
                    if (Math.abs(playerActivity.startX - motionEvent.getRawX()) < f && Math.abs(playerActivity.startY - motionEvent.getRawY()) < f) {
                        if (playerActivity.isYoutube) {
                            playerActivity.toggleControls();
                        } else if (playerActivity.controlsVisible) {
                            playerActivity.hideControls();
                        } else {
                            playerActivity.showControls();
                        }
                    }
                } else {
                    playerActivity.startY = motionEvent.getRawY();
                    playerActivity.startX = motionEvent.getRawX();
                    AudioManager audioManager2 = playerActivity.audioManager;
                    if (audioManager2 != null) {
                        playerActivity.startVolume = (float) audioManager2.getStreamVolume(3);
                        // Window brightness runs from 0 to 1 and is scaled here to 0..255 to match
                        // the system setting.
                        int brightness = (int) (playerActivity.getWindow().getAttributes().screenBrightness * 255.0f);
                        // A negative window brightness means "use the system setting"
                        if (brightness < 0) {
                            // 128 is kept if reading the system setting fails.
                            brightness = 128;
                            try {
                                brightness = Settings.System.getInt(playerActivity.getContentResolver(), "screen_brightness");
                            } catch (Exception e) {
                            }
                        }
                        playerActivity.startBrightness = brightness;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("audioManager");
                        throw null;
                    }
                }
                return true;
        }
    }
}
