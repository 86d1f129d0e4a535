/*
 * Reaches the guide from the launcher before each test, with the static state reset. The tests
 * then check the guide pager, its dots and its start button, and the way from home to the about
 * screen and to the lesson list. Each next screen is built, through Host, from the intent the
 * current one started.
 */
package com.bradanix.xingainianyingyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradanix.xingainianyingyu.Host;
import com.bradanix.xingainianyingyu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The guide, home and about screens, reached from the launcher as a first run reaches them. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    private Activity guide;

    @Before
    public void firstRunToTheGuide() throws Exception {
        Host.newProcess();
        Activity splash = Host.launch();
        // Advances the main looper four seconds of virtual time, so the splash's posted work runs
        // before Host.next looks for the activity it started.
        Host.idleFor(4000);
        guide = Host.next(splash);
    }

    @Test
    public void guideDotsFollowThePagesAndStartOpensHome() throws Exception {
        ViewPager pager = guide.findViewById(R.id.guide_vp);
        LinearLayout dots = guide.findViewById(R.id.guide_ll_point);
        View start = guide.findViewById(R.id.guide_ib_start);
        assertEquals(3, pager.getAdapter().getCount());
        assertFalse(dots.getChildAt(0).isEnabled());   // the selected dot is the disabled one
        assertTrue(dots.getChildAt(1).isEnabled());
        // The start button shows only on the last of the three pages, as the three checks here
        // cover page by page.
        assertEquals(View.GONE, start.getVisibility());

        // Tapping dot 2 turns to page 2 and moves the disabled state to that dot.
        Host.click(dots.getChildAt(2));
        assertEquals(2, pager.getCurrentItem());
        assertFalse(dots.getChildAt(2).isEnabled());
        assertTrue(dots.getChildAt(0).isEnabled());
        assertEquals(View.VISIBLE, start.getVisibility());

        // Paging without a dot tap also updates the dots and hides start again.
        pager.setCurrentItem(1);
        Host.idle();
        assertFalse(dots.getChildAt(1).isEnabled());
        assertTrue(dots.getChildAt(2).isEnabled());
        assertEquals(View.GONE, start.getVisibility());

        pager.setCurrentItem(2);
        Host.click(start);
        assertTrue(guide.isFinishing());
        assertTrue(Host.next(guide) instanceof MainActivity);
    }

    @Test
    public void homeOpensAboutWithTheVersionAndBeginOpensTheList() throws Exception {
        // performClick ignores visibility, so the start button, hidden on page 0, still opens
        // home.
        Host.click(guide.findViewById(R.id.guide_ib_start));
        Activity home = Host.next(guide);

        Host.click(home.findViewById(R.id.ibtn_about));
        Activity about = Host.next(home);
        assertTrue(about instanceof AboutActivity);
        assertEquals("版本号：1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("file:///android_asset/aboutas.html", shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());
        Host.click(about.findViewById(R.id.ibtn_back));
        assertTrue(about.isFinishing());
        // Only about finishes; home, which started it, stays.
        assertFalse(home.isFinishing());

        Host.click(home.findViewById(R.id.btn_begin));
        assertTrue(Host.next(home) instanceof MenuActivity);
        // Unlike about, begin finishes home as it opens the list.
        assertTrue(home.isFinishing());
    }
}
