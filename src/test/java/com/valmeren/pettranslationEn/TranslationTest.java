/*
 * Robolectric tests of the record-and-translate flow on the dog and cat tabs. setUp resets Host,
 * grants recording and launches MainActivity; a test picks a microphone with or without sound,
 * presses a record button through Host.hold or raw Host.touch events, then reads the result from
 * views (llPetSuccess, llFail, ivStatus, tvStatus) and from the shared player's current media
 * item. Played sounds are matched against raw URIs built from PetAudioBean's dog and cat lists.
 * Short taps and a denied permission must leave the recorder not recording and no result shown.
 */
package com.valmeren.pettranslationEn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.valmeren.pettranslationEn.audio.AudioPlayerManager;
import com.valmeren.pettranslationEn.model.PetAudioBean;
import com.valmeren.pettranslationEn.ui.CatTranslationFragment;
import com.valmeren.pettranslationEn.ui.PetTranslationFragment;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TranslationTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        Host.grantRecording();
        main = Host.launch();
    }

    /**
     * A 600 ms dog take with sound shows llPetSuccess within 2000 ms with a line from dog_array,
     * plays a dog sound, stops the recorder, and hides the panel again within 3000 ms.
     */
    @Test
    public void petTakeWithSoundPlaysDogSoundAndShowsDogLineThenHides() throws Exception {
        Host.microphone(true);

        Host.hold(Host.tab(main, PetTranslationFragment.class).findViewById(R.id.ivPetDogRecord), 600);

        View success = main.findViewById(R.id.llPetSuccess);
        assertTrue(Host.within(2000, () -> success.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, main.findViewById(R.id.llFail).getVisibility());
        String line = ((TextView) main.findViewById(R.id.btPetSuccess)).getText().toString();
        // The line itself is the failure message, so a wrong text is shown.
        assertTrue(line, Arrays.asList(main.getResources().getStringArray(R.array.dog_array)).contains(line));
        assertTrue(rawUris(PetAudioBean.getDogArrays(main)).contains(playing()));
        // The recorder must be back to STOP once the take ends.
        assertEquals(RecordHelper.RecordState.STOP, RecordManager.getInstance().getState());

        assertTrue(Host.within(3000, () -> success.getVisibility() == View.GONE));
    }

    /**
     * The ivRecord button reports through llFail with the cat_success image and still plays a
     * sound from the dog list.
     */
    @Test
    public void personTakeWithSoundShowsSuccessImage() throws Exception {
        Host.microphone(true);

        Host.hold(Host.tab(main, PetTranslationFragment.class).findViewById(R.id.ivRecord), 600);

        View status = main.findViewById(R.id.llFail);
        assertTrue(Host.within(2000, () -> status.getVisibility() == View.VISIBLE));
        // Compared as resource ids, through statusIcon.
        assertEquals(R.mipmap.cat_success, statusIcon());
        assertTrue(rawUris(PetAudioBean.getDogArrays(main)).contains(playing()));
    }

    @Test
    public void silentTakeShowsFailure() throws Exception {
        // Without sound the take shows icon_fails and analysis_fail and plays nothing.
        Host.microphone(false);

        Host.hold(Host.tab(main, PetTranslationFragment.class).findViewById(R.id.ivPetDogRecord), 600);

        View status = main.findViewById(R.id.llFail);
        assertTrue(Host.within(2000, () -> status.getVisibility() == View.VISIBLE));
        assertEquals(R.mipmap.icon_fails, statusIcon());
        assertEquals(main.getString(R.string.analysis_fail), ((TextView) main.findViewById(R.id.tvStatus)).getText().toString());
        assertFalse(AudioPlayerManager.getInstance().isPlayer());
    }

    /**
     * DOWN and UP with no Host.pass between them count as a tap under 200 ms: the time_short_tip
     * toast shows and no recording starts.
     */
    @Test
    public void tapUnder200msShowsTipAndRecordsNothing() throws Exception {
        View button = Host.tab(main, PetTranslationFragment.class).findViewById(R.id.ivPetDogRecord);

        Host.touch(button, MotionEvent.ACTION_DOWN);
        Host.touch(button, MotionEvent.ACTION_UP);

        assertEquals(main.getString(R.string.time_short_tip), ShadowToast.getTextOfLatestToast());
        assertNotEquals(RecordHelper.RecordState.RECORDING, RecordManager.getInstance().getState());
    }

    @Test
    public void deniedPermissionRecordsNothing() throws Exception {
        // Overrides the grant made in setUp, at application level.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        Host.microphone(true);
        View button = Host.tab(main, PetTranslationFragment.class).findViewById(R.id.ivPetDogRecord);

        Host.touch(button, MotionEvent.ACTION_DOWN);
        // The DOWN press must ask for RECORD_AUDIO alone; the test answers the request itself
        // through onRequestPermissionsResult.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), Arrays.asList(request.requestedPermissions));
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Four MOVE events 100 ms apart keep the press longer than a short tap, yet with the
        // permission denied the recorder must not record.
        for (int i = 0; i < 4; i++) {
            Host.pass(100);
            Host.touch(button, MotionEvent.ACTION_MOVE);
        }
        assertNotEquals(RecordHelper.RecordState.RECORDING, RecordManager.getInstance().getState());
        Host.touch(button, MotionEvent.ACTION_UP);
        // After UP, 300 ms pass and neither the failure nor the success panel may show.
        Host.pass(300);

        assertEquals(View.GONE, main.findViewById(R.id.llFail).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.llPetSuccess).getVisibility());
    }

    @Test
    public void catTakeWithSoundPlaysCatSoundAndShowsCatLine() throws Exception {
        // Switches to the cat tab first.
        Host.click(main.findViewById(R.id.ivCat));
        Host.microphone(true);

        Host.hold(Host.tab(main, CatTranslationFragment.class).findViewById(R.id.ivPetCatRecord), 600);

        View success = main.findViewById(R.id.llPetSuccess);
        assertTrue(Host.within(2000, () -> success.getVisibility() == View.VISIBLE));
        String line = ((TextView) main.findViewById(R.id.btPetSuccess)).getText().toString();
        assertTrue(line, Arrays.asList(main.getResources().getStringArray(R.array.cat_array)).contains(line));
        assertTrue(rawUris(PetAudioBean.getCatArrays(main)).contains(playing()));
    }

    @Test
    public void catSilentTakeShowsFailureAndShortTapShowsTip() throws Exception {
        Host.click(main.findViewById(R.id.ivCat));
        Host.microphone(false);
        // On the cat tab the silent take and the short tap both use ivRecord.
        View button = Host.tab(main, CatTranslationFragment.class).findViewById(R.id.ivRecord);

        Host.hold(button, 600);

        View status = main.findViewById(R.id.llFail);
        assertTrue(Host.within(2000, () -> status.getVisibility() == View.VISIBLE));
        assertEquals(main.getString(R.string.analysis_fail), ((TextView) main.findViewById(R.id.tvStatus)).getText().toString());

        // A short tap after a failed take still gives the tip.
        Host.touch(button, MotionEvent.ACTION_DOWN);
        Host.touch(button, MotionEvent.ACTION_UP);
        assertEquals(main.getString(R.string.time_short_tip), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Resource id the ivStatus drawable was created from, via Robolectric's drawable shadow.
     */
    private int statusIcon() {
        return shadowOf(((ImageView) main.findViewById(R.id.ivStatus)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Returns null when the player has no item, so a contains check fails instead of throwing.
     */
    private static Uri playing() {
        MediaItem item = AudioPlayerManager.getInstance().getPlayer().getCurrentMediaItem();
        return item == null ? null : item.playbackProperties.uri;
    }

    /**
     * Maps each PetAudioBean raw id to the URI form the player's media items use.
     */
    private static List<Uri> rawUris(List<PetAudioBean> sounds) {
        List<Uri> uris = new ArrayList<>();
        for (PetAudioBean sound : sounds) {
            uris.add(RawResourceDataSource.buildRawResourceUri(sound.getRawId()));
        }
        return uris;
    }
}
