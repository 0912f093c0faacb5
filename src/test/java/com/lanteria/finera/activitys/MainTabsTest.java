/*
 * Checks MainActivity's tab host. On open, the home page shows with its highlighted icon and
 * colour; tapping the me button moves the pager to page one and swaps the highlights. The pager
 * ignores touches, and back does not finish the activity. assertTab checks one button's top icon
 * and text colour.
 */
package com.lanteria.finera.activitys;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RadioButton;

import com.lanteria.finera.R;
import com.lanteria.finera.fragment.MainFragment;
import com.lanteria.finera.fragment.MyFragment;
import com.lanteria.finera.widget.views.CustomViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tab host: home and me pages switched by the bottom buttons only, each with its icon and colour. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Test
    public void bottomButtonsSwitchPagesAndHighlightTheirTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs pending main-looper work so the fragments are attached before they are checked.
        shadowOf(main.getMainLooper()).idle();
        CustomViewPager pager = (CustomViewPager) main.findViewById(R.id.viewPager);
        RadioButton home = (RadioButton) main.findViewById(R.id.btn_main);
        RadioButton me = (RadioButton) main.findViewById(R.id.btn_my);
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof MainFragment);
        assertEquals(0, pager.getCurrentItem());
        assertTab(home, R.drawable.main_passed, R.color.main_navy_blue);
        assertTab(me, R.drawable.my, R.color.main_bottom_text_bg);

        me.performClick();
        shadowOf(main.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(main.getSupportFragmentManager().getFragments().get(1) instanceof MyFragment);
        assertTab(home, R.drawable.main, R.color.main_bottom_text_bg);
        assertTab(me, R.drawable.my_passed, R.color.main_navy_blue);

        long now = SystemClock.uptimeMillis();
        // onTouchEvent returns false for a down event, so a swipe cannot change the page; only the
        // buttons can.
        assertFalse(pager.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0)));
        // Back on the tab host keeps the activity open.
        main.onBackPressed();
        assertFalse(main.isFinishing());
    }

    private static void assertTab(RadioButton tab, int icon, int colour) {
        // Index 1 of the compound drawables is the top one.
        Drawable top = tab.getCompoundDrawables()[1];
        assertEquals(icon, shadowOf(top).getCreatedFromResId());
        // Non-zero bounds mean the icon was sized and will draw.
        assertTrue(top.getBounds().width() > 0);
        // The colour resource is resolved through the same resources the button uses.
        assertEquals(tab.getResources().getColor(colour), tab.getCurrentTextColor());
    }
}
