/*
 * Runs MainBodyActivity against one PlayService per test, which Robolectric creates and registers
 * for binding, with ShadowMediaPlayer giving every source a length of LESSON_MS. Each test opens a
 * lesson from the real list and then delivers the startService the app asked for, so playback
 * starts as on a device. Time is virtual: idleFor advances the main looper clock that drives the
 * shadow player, the highlight and the countdown.
 */
package com.bradanix.xingainianyingyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.ListView;

import com.bradanix.xingainianyingyu.Host;
import com.bradanix.xingainianyingyu.R;
import com.bradanix.xingainianyingyu.javabean.OverAll;
import com.bradanix.xingainianyingyu.service.PlayService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The player, opened from the list as a user opens it, with PlayService bound and started. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private ServiceController<PlayService> controller;
    private PlayService service;
    private MainBodyActivity player;

    @Before
    public void setUp() {
        Host.newProcess();
        // The service has to exist and be registered for binding before any activity binds to it.
        controller = Host.playService();
        service = controller.get();
    }

    private void open(int lesson) throws Exception {
        MenuActivity menu = (MenuActivity) Host.start(new Intent(Host.app(), MenuActivity.class));
        shadowOf((ListView) menu.findViewById(R.id.menu_lv_title)).performItemClick(lesson);
        player = (MainBodyActivity) Host.next(menu);
        // Delivered after Host.next has built the player, the screen that asks for the start.
        Host.deliverStart(controller);
    }

    private static int icon(ImageButton button) {
        // Gives the resource id the drawable was created from, to compare with mipmap ids.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playsTheChosenLessonAndHighlightsTheLineWhoseTimeHasCome() throws Exception {
        open(1);
        assertTrue(service.isPlaying());
        // The tapped row index becomes the service's position.
        assertEquals(1, service.getPosition());
        assertEquals(OverAll.QjlistLrcInfo.get(1).getTitle(), player.titleView.getText().toString());
        Host.idleFor(4000);   // "[00:03.84]Good morning, Anna. How are you?" is line 4
        // Progress arrives from outside the main looper, so the test polls until the highlight
        // catches up.
        Host.waitFor(() -> player.lrcView.getCenterLine() == 4);
    }

    @Test
    public void playPauseAndResume() throws Exception {
        open(0);
        assertEquals(R.mipmap.img_pause, icon(player.playButton));
        Host.click(player.playButton);
        assertFalse(service.isPlaying());
        assertTrue(service.isPaused());
        assertEquals(R.mipmap.img_play, icon(player.playButton));
        Host.click(player.playButton);
        assertTrue(service.isPlaying());
        assertEquals(R.mipmap.img_pause, icon(player.playButton));
    }

    @Test
    public void nextAndPreviousWrapAtTheEnds() throws Exception {
        open(2);
        Host.click(player.nextButton);
        // Next from the last lesson wraps to index 0 and updates the song name.
        assertEquals(0, service.getPosition());
        assertEquals("001 Excuse me.mp3", OverAll.QjSongName);
        assertTrue(service.isPlaying());
        Host.click(player.prevButton);
        // Previous from index 0 wraps to the last lesson, index 2.
        assertEquals(2, service.getPosition());
        Host.click(player.prevButton);
        assertEquals(1, service.getPosition());
        assertEquals(OverAll.QjlistLrcInfo.get(1).getTitle(), OverAll.QjlrcTitle);
    }

    @Test
    public void modeButtonCyclesAndEachModeDecidesWhatFollowsALesson() throws Exception {
        open(2);
        // newProcess set Qjorder to 1, the sequential mode.
        assertEquals(R.mipmap.img_shunxu, icon(player.modeButton));
        // sequential: after the last lesson, back to the first and paused
        Host.idleFor(Host.LESSON_MS);
        // One lesson length of virtual time lets lesson 3 play to its end.
        assertEquals(0, service.getPosition());
        assertFalse(service.isPlaying());
        // sequential, not at the end: the next lesson plays
        Host.click(player.playButton);
        Host.idleFor(Host.LESSON_MS);
        // Play starts index 0 again; once it ends, index 1 plays.
        assertEquals(1, service.getPosition());
        assertTrue(service.isPlaying());

        Host.click(player.modeButton);
        assertEquals(2, service.getPlayMode());
        // The mode is saved under "order" in the "user" preferences.
        assertEquals(2, Host.app().getSharedPreferences("user", 0).getInt("order", 0));
        assertEquals(R.mipmap.img_xunhuan, icon(player.modeButton));
        // Next moves from index 1 to 2, so the following lesson end crosses the end of the list.
        Host.click(player.nextButton);
        Host.idleFor(Host.LESSON_MS);   // list loop: past the last lesson to the first, playing
        assertEquals(0, service.getPosition());
        assertTrue(service.isPlaying());

        Host.click(player.modeButton);
        assertEquals(3, OverAll.Qjorder);
        assertEquals(R.mipmap.img_single, icon(player.modeButton));
        Host.idleFor(Host.LESSON_MS);   // single loop: the same lesson again
        assertEquals(0, service.getPosition());
        assertTrue(service.isPlaying());

        Host.click(player.modeButton);
        // A fourth tap returns to 1, so the modes cycle 1, 2, 3, 1.
        assertEquals(1, service.getPlayMode());
        assertEquals(R.mipmap.img_shunxu, icon(player.modeButton));
    }

    @Test
    public void lyricModeCyclesEnglishChineseBoth() throws Exception {
        open(0);
        assertEquals(R.mipmap.img_english, icon(player.lrcModeButton));
        // In English mode the first English line is centred before any drag.
        assertEquals(0, player.lrcView.getCenterLine());
        Host.click(player.lrcModeButton);
        assertEquals(1, player.lrcView.lrcMode);
        assertEquals(R.mipmap.img_chinese, icon(player.lrcModeButton));
        assertEquals(1, player.lrcView.getCenterLine());   // the Chinese line of the pair
        Host.click(player.lrcModeButton);
        assertEquals(R.mipmap.img_englishchinese, icon(player.lrcModeButton));
        assertEquals(0, player.lrcView.getCenterLine());
        Host.click(player.lrcModeButton);
        assertEquals(0, player.lrcView.lrcMode);
        assertEquals(R.mipmap.img_english, icon(player.lrcModeButton));
    }

    @Test
    public void draggingTheLyricsSeeksToTheLineInTheMiddle() throws Exception {
        open(0);
        // Mirrors LrcView's row height: twice 16sp, converted with scaledDensity.
        float row = 2 * 16 * player.getResources().getDisplayMetrics().scaledDensity;
        touch(MotionEvent.ACTION_DOWN, 300);
        touch(MotionEvent.ACTION_MOVE, 300 - row);
        touch(MotionEvent.ACTION_MOVE, 300 - 2 * row);   // two English lines on: "Yes, it is. Thank you."
        // The up event carries no new distance; the offset of the last move, two rows, decides the
        // line.
        touch(MotionEvent.ACTION_UP, 300 - 2 * row);
        assertEquals(4, player.lrcView.getCenterLine());
        int at = service.getCurrentPosition();
        // The window leaves room for the playback that continues after the seek.
        assertTrue("at " + at, at >= 4480 && at < 4600);
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Each event uses a fixed x of 100 and the given y, and the idle that follows lets posted
        // redraws run.
        player.lrcView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
        Host.idle();
    }

    @Test
    public void screenOffPausesAfterTheCountdownAndScreenOnCancelsIt() throws Exception {
        OverAll.Qjorder = 3;   // single loop, so that only the timer stops it
        open(0);
        player.onPause();   // the screen goes off
        Host.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The countdown is 3 minutes: at 170 s playback is still running, and by 181 s it has
        // paused.
        Host.idleFor(170 * 1000);
        assertTrue(service.isPlaying());
        Host.idleFor(11 * 1000);
        assertFalse(service.isPlaying());
        assertTrue(service.isPaused());

        // Resumes on the service directly to test a second screen-off.
        service.resume();
        Host.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Host.idleFor(60 * 1000);
        Host.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // 360 s after the second screen-off, twice the countdown, playback still runs because
        // screen-on came at 60 s.
        Host.idleFor(300 * 1000);
        assertTrue(service.isPlaying());
    }
}
