/*
 * Seeds the media store fixture with three audio files and opens AudioSelectActivity. It then
 * checks which files the list shows, the toast for confirming with nothing chosen, and that the
 * result extra carries the path of the chosen file.
 */
package com.lanteria.media.select;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import com.lanteria.media.select.bean.DeviceMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The audio picker, opened by intent: lists the audio files over 100 KB and returns the chosen one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioSelectActivityTest {

    @Test
    public void returnsTheChosenAudio() throws Exception {
        // Sizes are in bytes: 2,000,000 and 300,000 are over 100 KB and 50,000 is not, so two rows
        // are expected.
        MediaStoreFixture.install()
                .add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "/music/ring.mp3", 2000000)
                .add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "/music/click.mp3", 50000)
                .add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "/music/alarm.mp3", 300000);
        ActivityController<AudioSelectActivity> controller = Robolectric.buildActivity(AudioSelectActivity.class).setup();
        AudioSelectActivity picker = controller.get();
        ListView list = (ListView) picker.findViewById(R.id.media_list);
        // Up to 50 rounds of a 20 ms sleep plus a main-looper idle, about one second in all,
        // stopping as soon as the adapter has rows; results posted back to the main thread only
        // land when the looper idles.
        for (int i = 0; i < 50 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getCount());

        picker.findViewById(R.id.media_confirm).performClick();
        assertEquals(picker.getString(R.string.xuan_ze_yin_pin), ShadowToast.getTextOfLatestToast());

        // Position 1 must be ring.mp3, so the order the picker queries in puts alarm.mp3 first.
        list.performItemClick(null, 1, 1);
        picker.findViewById(R.id.media_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("/music/ring.mp3", ((DeviceMedia) result.getSerializableExtra("media")).getData());
    }
}
