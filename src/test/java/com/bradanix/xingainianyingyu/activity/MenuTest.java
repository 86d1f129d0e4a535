/*
 * Opens MenuActivity directly with the static state reset. The tests then check the list built
 * from the assets, the marker of the playing lesson, the tap that opens the player, the countdown
 * dialog, SetActivity and the double back press. The screens pass their choices through OverAll
 * and the "user" preferences, so the assertions read those.
 */
package com.bradanix.xingainianyingyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bradanix.xingainianyingyu.Host;
import com.bradanix.xingainianyingyu.R;
import com.bradanix.xingainianyingyu.javabean.LrcInfo;
import com.bradanix.xingainianyingyu.javabean.OverAll;
import com.bradanix.xingainianyingyu.service.PlayService;
import com.bradanix.xingainianyingyu.view.SetDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The lesson list, the countdown dialog and SetActivity. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private Activity menu;
    private ListView list;

    @Before
    public void openTheList() throws Exception {
        Host.newProcess();
        menu = Host.start(new Intent(Host.app(), MenuActivity.class));
        list = menu.findViewById(R.id.menu_lv_title);
    }

    /**
     * getChildAt counts laid-out rows, which match lesson indexes only while the list is at its
     * top.
     */
    private View marker(int row) {
        return list.getChildAt(row).findViewById(R.id.menu_btn_video);
    }

    @Test
    public void listsTheLessonsInAssetsWithTheirAudioAndMarksTheCurrentOne() throws Exception {
        List<LrcInfo> lessons = OverAll.QjlistLrcInfo;
        // Three lyric assets give three rows.
        assertEquals(3, list.getCount());
        assertEquals("Lesson 1 Excuse me! 第一课 劳驾！", lessons.get(0).getTitle());
        assertEquals("001 Excuse me.lrc", lessons.get(0).getLrcname());
        // The audio name is the lyric name with "mp3" in place of "lrc".
        assertEquals("001 Excuse me.mp3", lessons.get(0).getSongname());
        assertEquals("003 A walk in the park.mp3", lessons.get(2).getSongname());
        // 39 characters of "Lesson 3 A walk in the park on a sunny afternoon 第三课 ...", then the ellipsis
        assertEquals("Lesson 3 A walk in the park on a sunny ...", lessons.get(2).getTitle());
        // The row shows the stored, already shortened title.
        assertEquals(lessons.get(2).getTitle(), ((TextView) list.getChildAt(2).findViewById(R.id.menu_tv_name)).getText());
        // The reset QjlrcTitle is only the English half of lesson 1's title, and row 0 stays
        // unmarked.
        assertEquals(View.INVISIBLE, marker(0).getVisibility());

        OverAll.QjlrcTitle = lessons.get(1).getTitle();   // the player moved on to lesson 2
        // Assigning the field notifies nothing, so the test polls the main looper until row 1
        // shows its marker.
        Host.waitFor(() -> marker(1).getVisibility() == View.VISIBLE);
        assertTrue(marker(1).getBackground() instanceof AnimationDrawable);
        assertEquals(View.INVISIBLE, marker(0).getVisibility());
    }

    @Test
    public void tappingALessonOpensThePlayerOnIt() throws Exception {
        shadowOf(list).performItemClick(2);
        // Item position 2 is lesson index 2, and the tap also stores that lesson's lyric and song
        // names.
        assertEquals(2, OverAll.Qjposition);
        assertEquals("003 A walk in the park.lrc", OverAll.QjlrcName);
        assertEquals("003 A walk in the park.mp3", OverAll.QjSongName);
        assertTrue(menu.isFinishing());
        // Reads the started intent without building the player, so no PlayService is needed here.
        assertEquals(MainBodyActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void countdownChosenInTheDialogIsSavedAndShown() throws Exception {
        Button countdown = menu.findViewById(R.id.btn_countdown);
        // The reset countdown of 3 minutes shows as "3".
        assertEquals("3", countdown.getText().toString());
        Host.click(countdown);
        // getLatestDialog returns the dialog that the button has just shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SetDialog);
        Host.click(dialog.findViewById(R.id.btn_count_ten));
        assertFalse(dialog.isShowing());
        // The ten-minute button stores 10 both in OverAll and in the preferences, and the menu
        // button then shows it.
        assertEquals(10f, OverAll.QjCountDown, 0);
        // Mode 0 is MODE_PRIVATE, the same "user" file that SetDialog writes.
        assertEquals(10f, Host.app().getSharedPreferences("user", 0).getFloat("countdown", 0), 0);
        assertEquals("10", countdown.getText().toString());

        Host.click(countdown);
        dialog = ShadowDialog.getLatestDialog();
        Host.click(dialog.findViewById(R.id.btn_back));   // closes without a change
        assertFalse(dialog.isShowing());
        assertEquals("10", countdown.getText().toString());
    }

    @Test
    public void setActivityStartedByIntentSavesTheChoiceAndOpensTheList() throws Exception {
        Activity set = Host.start(new Intent(Host.app(), SetActivity.class));
        // SetActivity offers the same countdown buttons; after a choice it finishes and opens the
        // list.
        Host.click(set.findViewById(R.id.btn_count_thirty));
        assertEquals(30f, OverAll.QjCountDown, 0);
        assertEquals(30f, Host.app().getSharedPreferences("user", 0).getFloat("countdown", 0), 0);
        assertTrue(set.isFinishing());
        assertTrue(Host.next(set) instanceof MenuActivity);
    }

    @Test
    public void backTwiceWithinASecondStopsThePlayerAndExits() {
        menu.onBackPressed();
        // The first back press only shows a toast.
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isFinishing());
        menu.onBackPressed();
        // The two calls come back to back, well inside the one-second window.
        assertTrue(menu.isFinishing());
        assertEquals(PlayService.class.getName(), shadowOf(Host.app()).getNextStoppedService().getComponent().getClassName());
        // ShadowProcess records the kill instead of ending the test process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
