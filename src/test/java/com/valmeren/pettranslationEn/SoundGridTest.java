/*
 * Robolectric tests of the dog and cat sound grids on MainActivity and of the WaveView bars. Each
 * test calls Host.reset and launches a fresh MainActivity. A tap's outcome is read from the shared
 * AudioPlayerManager singleton, as whether it plays and the URI of its current media item,
 * compared with RawResourceDataSource raw URIs. A tap on a locked cell is read as the next
 * activity the shadow saw started. Wave data is read from WaveView's private waveData field by
 * reflection, and bar lengths are captured by overriding Canvas.drawLine.
 */
package com.valmeren.pettranslationEn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.valmeren.pettranslationEn.audio.AudioPlayerManager;
import com.valmeren.pettranslationEn.ui.CatTranslationFragment;
import com.valmeren.pettranslationEn.ui.PetTranslationFragment;
import com.valmeren.pettranslationEn.ui.SubscribeActivity;
import com.valmeren.pettranslationEn.ui.weigit.WaveView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A screen tall enough to show all twelve sounds of a grid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class SoundGridTest {

    /**
     * Names in adapter order: entry i is compared with the tvName of the cell at position i, so
     * reordering the grid's items breaks the check; CAT_NAMES below works the same way.
     */
    private static final int[] DOG_NAMES = {R.string.dog_angry, R.string.dog_cry, R.string.dog_grumpy,
            R.string.dog_happy, R.string.dog_hungry, R.string.dog_laugh, R.string.dog_love, R.string.dog_sad,
            R.string.dog_sorry, R.string.dog_surprised, R.string.dog_tired, R.string.dog_zombie};
    private static final int[] CAT_NAMES = {R.string.cat_fierce, R.string.cat_curious, R.string.cat_cute,
            R.string.cat_despair, R.string.cat_greeting, R.string.cat_naughty, R.string.cat_pitiful,
            R.string.cat_fear, R.string.cat_sad, R.string.cat_fawn, R.string.cat_angry, R.string.cat_carefully};

    /**
     * Launched in setUp; soundsPlayWhenTheAppIsOpenedAgain replaces it with a second launch.
     */
    private MainActivity main;

    /**
     * Host.reset runs before the activity is created, then each test gets its own MainActivity.
     */
    @Before
    public void setUp() throws Exception {
        Host.reset();
        main = Host.launch();
    }

    /**
     * Position 0 (dog_angry) plays, position 1 tapped during playback changes nothing, and
     * position 8, the first locked cell, opens SubscribeActivity.
     */
    @Test
    public void dogGridPlaysUnlockedSoundsIgnoresTapsWhilePlayingAndSendsLockedOnesToSubscribe() throws Exception {
        RecyclerView grid = showsTwelveSoundsWithTheLastFourLocked(PetTranslationFragment.class, DOG_NAMES);
        // Only the reference is kept: the check below uses != on the array, so it passes only when
        // WaveView is handed a new array, not when the old one is filled in place.
        byte[] waveBefore = wave(PetTranslationFragment.class);

        Host.click(grid.findViewHolderForAdapterPosition(0).itemView);

        // Host.within gets up to 3000 ms for the player to report playing.
        assertTrue(Host.within(3000, () -> AudioPlayerManager.getInstance().isPlayer()));
        assertEquals(RawResourceDataSource.buildRawResourceUri(R.raw.dog_angry), playing());
        // Wave data must be replaced within 1000 ms of playback starting.
        assertTrue(Host.within(1000, () -> wave(PetTranslationFragment.class) != waveBefore));

        // Position 1 is dog_cry; since the current item must stay dog_angry, a tap while a sound
        // plays is expected to be ignored.
        Host.click(grid.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(RawResourceDataSource.buildRawResourceUri(R.raw.dog_angry), playing());

        // Cells at 8 and above show ivVip, and setup asserted no subscription, so the tap must
        // start SubscribeActivity rather than play.
        Host.click(grid.findViewHolderForAdapterPosition(8).itemView);
        // getNextStartedActivity takes the next recorded intent; if nothing was started it is null
        // and the next line throws.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SubscribeActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Same flow on the cat tab, reached by clicking ivCat before the grid is looked up.
     */
    @Test
    public void catGridPlaysUnlockedSoundsAndSendsLockedOnesToSubscribe() throws Exception {
        Host.click(main.findViewById(R.id.ivCat));
        RecyclerView grid = showsTwelveSoundsWithTheLastFourLocked(CatTranslationFragment.class, CAT_NAMES);

        // Position 2 is cat_cute in CAT_NAMES, so R.raw.cat_cute is expected.
        Host.click(grid.findViewHolderForAdapterPosition(2).itemView);

        assertTrue(Host.within(3000, () -> AudioPlayerManager.getInstance().isPlayer()));
        assertEquals(RawResourceDataSource.buildRawResourceUri(R.raw.cat_cute), playing());
        // No snapshot is taken on this tab, so the check only needs waveData to be set.
        assertTrue(Host.within(1000, () -> wave(CatTranslationFragment.class) != null));

        // Position 11, the last cell, is locked.
        Host.click(grid.findViewHolderForAdapterPosition(11).itemView);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SubscribeActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Destroying one MainActivity must not leave the shared AudioPlayerManager unable to play for
     * the next one.
     */
    @Test
    public void soundsPlayWhenTheAppIsOpenedAgain() throws Exception {
        // setup drives create, start and resume; Host.idle then runs pending main-looper work
        // before the grid is read.
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        Host.idle();
        Host.click(Host.grid(left.get(), PetTranslationFragment.class).findViewHolderForAdapterPosition(0).itemView);
        assertTrue(Host.within(3000, () -> AudioPlayerManager.getInstance().isPlayer()));

        left.pause().stop().destroy();

        main = Host.launch();
        // Position 1 maps to R.raw.dog_cry, checked below.
        Host.click(Host.grid(main, PetTranslationFragment.class).findViewHolderForAdapterPosition(1).itemView);
        assertTrue(Host.within(3000, () -> AudioPlayerManager.getInstance().isPlayer()));
        assertEquals(RawResourceDataSource.buildRawResourceUri(R.raw.dog_cry), playing());
    }

    /**
     * The player keeps a Thread in its private fftServer field while a sound plays; release must
     * let it end within 1000 ms.
     */
    @Test
    public void releaseWhileASoundPlaysEndsItsWaveFeed() throws Exception {
        Host.click(Host.grid(main, PetTranslationFragment.class).findViewHolderForAdapterPosition(0).itemView);
        assertTrue(Host.within(3000, () -> AudioPlayerManager.getInstance().isPlayer()));
        Thread waveFeed = (Thread) Host.field(AudioPlayerManager.class, "fftServer").get(AudioPlayerManager.getInstance());

        AudioPlayerManager.getInstance().release();

        assertTrue(Host.within(1000, () -> !waveFeed.isAlive()));
    }

    @Test
    public void playedSoundsLeaveNoFileOpen() throws Exception {
        // Clears CloseGuard errors left by earlier tests, so only leaks from this test count.
        ShadowCloseGuard.reset();
        // Thirty sources are set in a row with no release between them, each replacing the last.
        for (int i = 0; i < 30; i++) {
            AudioPlayerManager.getInstance().setDataSource(R.raw.dog_happy);
        }
        // Lets 500 ms pass so pending player work runs before release.
        Host.pass(500);
        AudioPlayerManager.getInstance().release();
        // gc plus runFinalization make dropped objects finalize, which is when CloseGuard records
        // a resource never closed; the error list must then be empty.
        System.gc();
        System.runFinalization();

        assertEquals(new ArrayList<Throwable>(), ShadowCloseGuard.getErrors());
    }

    @Test
    public void louderWaveDataDrawsLongerBarsThatNeverTurnOver() {
        // Host.tab gives the fragment's root view, from which the WaveView is found.
        WaveView waveView = Host.tab(main, PetTranslationFragment.class).findViewById(R.id.waveView);
        List<Float> quiet = bars(waveView, 30);
        List<Float> loud = bars(waveView, 80);

        // 17 bytes of data are expected to give 17 drawLine calls, one bar per byte.
        assertEquals(17, quiet.size());
        for (int i = 0; i < quiet.size(); i++) {
            // A length is stopY minus startY, so each quiet bar must be positive and its loud twin
            // at least as long; the message prints both lists on failure.
            assertTrue(i + ": " + quiet + " " + loud, quiet.get(i) > 0 && loud.get(i) >= quiet.get(i));
        }
        // At least the first bar must grow strictly, so a view that ignores the level fails.
        assertTrue(loud.get(0) > quiet.get(0));
    }

    /**
     * Fills 17 bytes with one level, hands them to the view and draws it onto a Canvas with no
     * bitmap, recording only drawLine calls in call order.
     */
    private static List<Float> bars(WaveView waveView, int level) {
        byte[] data = new byte[17];
        Arrays.fill(data, (byte) level);
        waveView.setWaveData(data);
        List<Float> lengths = new ArrayList<>();
        waveView.draw(new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                lengths.add(stopY - startY);
            }
        });
        return lengths;
    }

    /**
     * Asserts 12 items in 3 columns (4 rows), each cell's tvName equal to names[i], ivVip shown
     * exactly for positions 8 to 11, and no subscription; a cell that is not laid out gives a null
     * holder and throws here.
     */
    private RecyclerView showsTwelveSoundsWithTheLastFourLocked(Class<? extends Fragment> tab, int[] names) {
        RecyclerView grid = Host.grid(main, tab);
        assertEquals(12, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        for (int i = 0; i < 12; i++) {
            View cell = grid.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(main.getString(names[i]), ((TextView) cell.findViewById(R.id.tvName)).getText().toString());
            assertEquals(i >= 8, cell.findViewById(R.id.ivVip).getVisibility() == View.VISIBLE);
        }
        assertFalse(APP.isIsSubscriber());
        return grid;
    }

    /**
     * The reflective read's checked exception becomes an AssertionError, so the lambdas given to
     * Host.within can call this helper.
     */
    private byte[] wave(Class<? extends Fragment> tab) {
        try {
            return (byte[]) Host.field(WaveView.class, "waveData")
                    .get(Host.tab(main, tab).findViewById(R.id.waveView));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * No null check: this throws when the player has no current item, unlike TranslationTest's
     * version.
     */
    private static Uri playing() {
        return AudioPlayerManager.getInstance().getPlayer().getCurrentMediaItem().playbackProperties.uri;
    }
}
