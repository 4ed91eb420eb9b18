/*
 * Drives MainActivity after a normal launch: the bottom bar's three icons and colours, the tab
 * pager, the shared audio player and the purchase events that unlock grid sounds. setUp resets
 * process-wide state before launching, so each test starts as a non-subscriber with a fresh player
 * and a fresh EventBus. The tall 1400dp screen is there so every grid cell is laid out, since
 * findViewHolderForAdapterPosition only returns holders that exist.
 */
package com.valmeren.pettranslationEn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeren.commonlibrary.view.weigit.TabPager;
import com.valmeren.pettranslationEn.audio.AudioPlayerManager;
import com.valmeren.pettranslationEn.model.CatVipBusEvent;
import com.valmeren.pettranslationEn.model.VipBusEvent;
import com.valmeren.pettranslationEn.ui.CatTranslationFragment;
import com.valmeren.pettranslationEn.ui.PetTranslationFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class MainActivityTest {

    private MainActivity main;
    private TabPager tabPager;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        main = Host.launch();
        tabPager = main.findViewById(R.id.tabPager);
    }

    @Test
    public void bottomBarSwitchesTabsIconsAndColourAndHandsOnTheRecorder() throws Exception {
        // A sound is set playing first so the tab switch can be seen to stop it.
        playFirstSound(PetTranslationFragment.class);

        Host.click(main.findViewById(R.id.ivCat));

        assertEquals(1, tabPager.getCurrentItem());
        assertIcons(R.mipmap.icon_home_un, R.mipmap.icon_cat, R.mipmap.icon_me_un);
        // Each tab gives the bottom bar its own background colour, read back from its
        // ColorDrawable.
        assertEquals(0xFFFFC143, ((ColorDrawable) main.findViewById(R.id.llBottom).getBackground()).getColor());
        // Switching tabs stops playback and points the shared player's wave view, read through
        // reflection, at the new tab's wave.
        assertFalse(AudioPlayerManager.getInstance().isPlayer());
        assertSame(Host.tab(main, CatTranslationFragment.class).findViewById(R.id.waveView),
                Host.field(AudioPlayerManager.class, "waveView").get(AudioPlayerManager.getInstance()));

        Host.click(main.findViewById(R.id.ivMe));

        assertEquals(2, tabPager.getCurrentItem());
        assertIcons(R.mipmap.icon_home_un, R.mipmap.icon_cat_un, R.mipmap.icon_me);
        assertEquals(0xFFFFFBE0, ((ColorDrawable) main.findViewById(R.id.llBottom).getBackground()).getColor());

        Host.click(main.findViewById(R.id.ivHome));

        assertEquals(0, tabPager.getCurrentItem());
        assertIcons(R.mipmap.icon_home, R.mipmap.icon_cat_un, R.mipmap.icon_me_un);
        // Back on the first tab, the player's wave view is the first tab's own again.
        assertSame(Host.tab(main, PetTranslationFragment.class).findViewById(R.id.waveView),
                Host.field(AudioPlayerManager.class, "waveView").get(AudioPlayerManager.getInstance()));
        // Each translation tab releases the shared player when its page goes, so none may go.
        playFirstSound(PetTranslationFragment.class);
    }

    @Test
    public void swipeDoesNotTurnTheTabPager() {
        long down = SystemClock.uptimeMillis();
        // A 280-pixel leftward drag over 300 ms, which an ordinary ViewPager would take as a swipe
        // to the next page.
        tabPager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, 200, 0));
        // Moves go from x=280 down to 20 in 20-pixel steps, each stamped 20 ms after the last:
        // x=280 at +20 ms, x=260 at +40 ms.
        for (int x = 280; x >= 20; x -= 20) {
            tabPager.dispatchTouchEvent(MotionEvent.obtain(down, down + (300 - x), MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        tabPager.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, 20, 200, 0));
        Host.idle();

        // TabPager consumes none of these events, so the page stays at 0.
        assertEquals(0, tabPager.getCurrentItem());
    }

    @Test
    public void purchaseEventsUnlockEverySoundOfBothGrids() {
        // Posted on the default EventBus, which Host.reset cleared, so only this launch's tabs
        // receive them.
        EventBus.getDefault().post(new VipBusEvent());
        EventBus.getDefault().post(new CatVipBusEvent());
        Host.idle();

        for (Class<? extends Fragment> tab : Arrays.asList(
                PetTranslationFragment.class, CatTranslationFragment.class)) {
            RecyclerView grid = Host.grid(main, tab);
            // Twelve cells per grid; ivVip being GONE on each means every sound there is unlocked.
            for (int i = 0; i < 12; i++) {
                assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(i).itemView
                        .findViewById(R.id.ivVip).getVisibility());
            }
        }
    }

    @Test
    public void tabsWhoseViewsAreRebuiltStillTakePurchaseEvents() {
        FragmentManager fragments = main.getSupportFragmentManager();
        for (Fragment tab : fragments.getFragments()) {
            // Detach then attach destroys and rebuilds each tab's view while the fragment itself
            // lives on.
            fragments.beginTransaction().detach(tab).commitNow();
            fragments.beginTransaction().attach(tab).commitNow();
        }
        Host.idle();

        // Reuses the previous test's checks, now against the rebuilt grids.
        purchaseEventsUnlockEverySoundOfBothGrids();
    }

    private void playFirstSound(Class<? extends Fragment> tab) throws Exception {
        RecyclerView grid = Host.grid(main, tab);
        // Taps the first cell, then allows up to 3 s of passed time for the shared player to
        // report playing.
        Host.click(grid.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(Host.within(3000, () -> AudioPlayerManager.getInstance().isPlayer()));
    }

    private void assertIcons(int home, int cat, int me) {
        // getCreatedFromResId gives the resource each icon was made from, showing which of the
        // selected and unselected images is on screen.
        assertEquals(home, shadowOf(((ImageView) main.findViewById(R.id.ivHome)).getDrawable()).getCreatedFromResId());
        assertEquals(cat, shadowOf(((ImageView) main.findViewById(R.id.ivCat)).getDrawable()).getCreatedFromResId());
        assertEquals(me, shadowOf(((ImageView) main.findViewById(R.id.ivMe)).getDrawable()).getCreatedFromResId());
    }
}
