/*
 * Lists the lessons from OverAll.QjlistLrcInfo and marks the one whose title matches
 * OverAll.QjlrcTitle with an animated icon. A tapped lesson's title, lyric name, song name and
 * index are copied into OverAll before the player screen opens. A daemon Timer polls that title
 * every second on a background thread and posts to a main-thread handler, which redraws the list
 * when the title has changed. The screen also opens the countdown dialog and exits the app on a
 * second back press within one second.
 */
package com.bradanix.xingainianyingyu.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.bradanix.xingainianyingyu.R;
import com.bradanix.xingainianyingyu.javabean.LrcInfo;
import com.bradanix.xingainianyingyu.javabean.OverAll;
import com.bradanix.xingainianyingyu.service.PlayService;
import com.bradanix.xingainianyingyu.tools.LrcUtils;
import com.bradanix.xingainianyingyu.tools.ToastUtil;
import com.bradanix.xingainianyingyu.view.SetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MenuActivity extends AppCompatActivity {

    private final String tag = this.getClass().getSimpleName();
    private ListView songList;
    private List<Map<String, String>> songItems;
    private Button countdownButton;

    private List<LrcInfo> lrcInfoList = null;
    private SharedPreferences prefs = null;

    private SimpleAdapter adapter = null;
    private Intent playIntent = null;

    /**
     * Title last seen by the polling task. It is set on each resume and updated by the task
     * itself, so each change is posted once.
     */
    private String lastTitle = "";

    private Timer timer = null;

    float offsetX = 0;
    float offsetY = 0;

    private int selectedPosition = 0;

    long lastBackPressTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        initViews();

        timer = new Timer(true);
        // The first run comes after one second, then one every second until onDestroy cancels the
        // timer.
        timer.schedule(refreshTask, 1000, 1000);
    }

    private void initViews() {
        songList = (ListView) findViewById(R.id.menu_lv_title);
        countdownButton = (Button) findViewById(R.id.btn_countdown);

        setupCountdownButton();

        playIntent = new Intent(this, MainBodyActivity.class);
        prefs = getSharedPreferences("user", MODE_PRIVATE);
    }

    private void setupCountdownButton() {
        countdownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetDialog countDialog = new SetDialog(MenuActivity.this);
                countDialog.show();
                countDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The label shows the countdown truncated to a whole number, so 15.0 shows
                        // as 15.
                        countdownButton.setText("" + (int) OverAll.QjCountDown);
                    }
                });
            }
        });
    }

    /**
     * 点击返回菜单，状态复原
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.tag);
        MobclickAgent.onResume(this);
        refreshState();

        // A countdown of zero or less leaves the button's layout text unchanged.
        if (OverAll.QjCountDown > 0) {
            countdownButton.setText("" + (int) OverAll.QjCountDown);
        }
    }

    /**
     * 状态复原，播放到哪一课了
     */
    private void refreshState() {
        lastTitle = OverAll.QjlrcTitle;
        // The row list is rebuilt from scratch on every resume.
        songItems = new ArrayList<Map<String, String>>();

        // 加载MP3列表
        loadSongList();
    }

    /**
     * 加载MP3列表
     */
    private void loadSongList() {
        // 加载MP3列表
        if (OverAll.QjlistLrcInfo == null) {
            // The lesson list is loaded only while OverAll.QjlistLrcInfo is null; later calls
            // reuse it. If it is still null after loading, no adapter or click listener is set.
            LrcUtils.loadLrcList(this);
        }
        if (OverAll.QjlistLrcInfo != null) {
            songItems.clear();
            for (int i = 0; i < OverAll.QjlistLrcInfo.size(); i++) {
                Map<String, String> songItem = new HashMap<String, String>();
                // Concatenating with "" turns a null getter result into the text "null" rather
                // than a null map value, so the toString calls in the click handler cannot fail on
                // it.
                songItem.put("title", OverAll.QjlistLrcInfo.get(i).getTitle() + "");
                songItem.put("lrcname", OverAll.QjlistLrcInfo.get(i).getLrcname() + "");
                songItem.put("songname", OverAll.QjlistLrcInfo.get(i).getSongname() + "");
                songItems.add(songItem);
            }

            // Only the title is bound to a view; lrcname and songname stay in the row map for the
            // click handler.
            adapter = new MenuItemAdapter(this, songItems, R.layout.menu_item, new String[] { "title" }, new int[] { R.id.menu_tv_name });
            songList.setAdapter(adapter);

            songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> list, View view, int position, long id) {
                    HashMap<String, String> item = (HashMap<String, String>) songList.getItemAtPosition(position);
                    OverAll.QjlrcTitle = item.get("title").toString();
                    OverAll.QjlrcName = item.get("lrcname").toString();
                    OverAll.QjSongName = item.get("songname").toString();
                    // Scans the whole list for the tapped title. With duplicate titles the last
                    // match sets Qjposition; with no match it keeps its old value.
                    for (int i = 0; i < OverAll.QjlistLrcInfo.size(); i++) {
                        if (OverAll.QjlistLrcInfo.get(i).getTitle().equals(OverAll.QjlrcTitle)) {
                            OverAll.Qjposition = i;
                        }
                    }
                    startActivity(playIntent);
                    // The menu closes on selection; MainBodyActivity starts a new MenuActivity
                    // when the user goes back.
                    MenuActivity.this.finish();
                }

            });
        }
    }

    /**
     * Row adapter that shows and runs the animated icon only on the row of the current lesson.
     */
    private class MenuItemAdapter extends SimpleAdapter {

        AnimationDrawable animation;

        public MenuItemAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            HashMap<String, String> m = (HashMap<String, String>) this.getItem(position);
            ImageView av = (ImageView) v.findViewById(R.id.menu_btn_video);
            animation = (AnimationDrawable) av.getBackground();
            // Rows are recycled, so the else branch must stop and hide an animation left over from
            // a row that was current before.
            if (m.get("title").toString().equals(OverAll.QjlrcTitle)) {
                av.setVisibility(View.VISIBLE);
                animation.start();
            } else {
                animation.stop();
                av.setVisibility(View.INVISIBLE);
            }
            return v;
        }
    }

    @Override
    public void onBackPressed() {
        // A press more than 1000 ms after the last recorded one shows a toast and records its
        // time; a press within that window exits. For example, presses at 5000 and 5600 ms exit,
        // while 5000 and 6200 only show the toast again.
        if (System.currentTimeMillis() - this.lastBackPressTime > 1000) {
            this.lastBackPressTime = System.currentTimeMillis();
            ToastUtil.show("再按一次退出", Toast.LENGTH_SHORT, this);

        } else {
            try {
                // Stops PlayService before ending the process so playback stops with the app.
                Intent serviceIntent = new Intent(MenuActivity.this, PlayService.class);
                stopService(serviceIntent);
                exitApp();
            } catch (Exception e) {
                System.out.print(e.getMessage());
            }
        }
    }

    private void exitApp() {
        this.finish();
        // Killing the app's own process after finish also discards the static state held in
        // OverAll.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Runs on the timer's background thread, so it only compares and posts, and the list is
     * touched on the handler's thread.
     */
    TimerTask refreshTask = new TimerTask() {
        @Override
        public void run() {
            if (!lastTitle.equals(OverAll.QjlrcTitle)) {
                lastTitle = OverAll.QjlrcTitle;
                Message m = new Message();
                m.what = 1;
                refreshHandler.sendMessage(m);
            }
        }
    };

    /**
     * Created with the main looper while the activity is constructed, so notifyDataSetChanged runs
     * on the UI thread.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the polling, which would otherwise keep posting to a finished activity.
        if (timer != null)
            timer.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.tag);
        MobclickAgent.onPause(this);
    }
}
