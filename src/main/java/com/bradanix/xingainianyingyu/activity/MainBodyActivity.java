/*
 * Runs the lesson player screen. It loads the current lesson's LRC lyric file into an LrcView and
 * forwards the play, pause, skip, repeat-mode and lyric-language buttons to the play service
 * inherited from BaseActivity. The service is bound in onResume and unbound in onPause. Position
 * updates arrive through onTrackChanged and are posted to a static handler. On the main thread
 * they move the lyric highlight, reloading the lyrics first when the shared lyric name in OverAll
 * has changed. Settings chosen here go to the "user" preferences and are mirrored into OverAll.
 */
package com.bradanix.xingainianyingyu.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bradanix.xingainianyingyu.R;
import com.bradanix.xingainianyingyu.javabean.OverAll;
import com.bradanix.xingainianyingyu.tools.BaseActivity;
import com.bradanix.xingainianyingyu.tools.LrcUtils;
import com.bradanix.xingainianyingyu.view.LrcLine;
import com.bradanix.xingainianyingyu.view.LrcParser;
import com.bradanix.xingainianyingyu.view.LrcView;
import com.bradanix.xingainianyingyu.view.lrc.LrcSeekListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class MainBodyActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Holds the activity only weakly, so a message still queued after the activity is gone is
     * dropped instead of touching its views.
     */
    static class MainBodyHandler extends Handler {

        private WeakReference<MainBodyActivity> activity;

        public MainBodyHandler(MainBodyActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainBodyActivity activity = this.activity.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        // When OverAll.QjlrcName no longer matches the name loaded last, the new
                        // file is read before the time is applied, so the highlight never moves
                        // through the previous lesson's lines.
                        if (!lastLrcName.equals(OverAll.QjlrcName)) {
                            // 如果歌词文件名变化，重新加载
                            activity.loadLrc();
                        }
                        // arg1 carries the location that onTrackChanged received.
                        activity.lrcView.updateTime(msg.arg1);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    ImageButton modeButton;
    ImageButton prevButton;
    ImageButton nextButton;
    ImageButton playButton;
    ImageButton lrcModeButton;
    ImageButton backButton;
    TextView titleView;

    LrcView lrcView;

    private int seekStep = 1000;

    private static MainBodyHandler handler;

    public Intent pendingIntent = null;

    private SharedPreferences prefs;

    /**
     * Static, so it outlives any single instance; only loadLrc sets it, and the handler compares
     * it with OverAll.QjlrcName to detect a lesson change.
     */
    private static String lastLrcName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intent carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT ends this instance at once, without
        // setting the layout or creating the views and handler.
        if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            this.finish();
        } else {
            setContentView(R.layout.activity_mainbody);
            initViews();
        }
    }

    private void initViews() {
        lrcView = (LrcView) findViewById(R.id.lrcView);
        backButton = (ImageButton) findViewById(R.id.btn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        modeButton = (ImageButton) findViewById(R.id.imgbtn_mode);
        playButton = (ImageButton) findViewById(R.id.imgbtn_play);
        prevButton = (ImageButton) findViewById(R.id.imgbtn_playleft);
        nextButton = (ImageButton) findViewById(R.id.imgbtn_playright);
        lrcModeButton = (ImageButton) findViewById(R.id.ibtn_lanmode);
        prefs = getSharedPreferences("user", MODE_PRIVATE);
        handler = new MainBodyHandler(this);
        OverAll.QjcurSongName = OverAll.QjSongName;

        setListeners();
    }

    private void setListeners() {
        // 返回
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MainBodyActivity.this, MenuActivity.class);
                MainBodyActivity.this.startActivity(intent);
                MainBodyActivity.this.finish();
            }
        });

        // 循环模式
        modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = prefs.edit();
                // Cycles the play mode 3 to 1 to 2 to 3 and shows the icon of the new mode, which
                // is also written to the "order" preference and OverAll.Qjorder. For example, mode
                // 1 becomes 2, shows img_xunhuan and stores order=2. Any other mode changes
                // nothing, and commit then writes an empty edit.
                switch (playService.getPlayMode()) {

                    case 3:
                        modeButton.setImageResource(R.mipmap.img_shunxu);
                        playService.setPlayMode(1);
                        editor.putInt("order", 1);
                        OverAll.Qjorder = 1;
                        break;
                    case 1:
                        modeButton.setImageResource(R.mipmap.img_xunhuan);
                        playService.setPlayMode(2);
                        editor.putInt("order", 2);
                        OverAll.Qjorder = 2;
                        break;
                    case 2:
                        modeButton.setImageResource(R.mipmap.img_single);
                        playService.setPlayMode(3);
                        editor.putInt("order", 3);
                        OverAll.Qjorder = 3;
                        break;
                    default:
                        break;
                }
                editor.commit();
            }
        });

        // 播放／暂停
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three cases: playing pauses, paused resumes, and otherwise the service plays
                // again at its current position, with the icon left unchanged here.
                if (playService.isPlaying()) {
                    playButton.setImageResource(R.mipmap.img_play);
                    playService.pause();
                } else if (playService.isPaused()) {
                    playButton.setImageResource(R.mipmap.img_pause);
                    playService.resume();
                } else {
                    playService.playAt(playService.getPosition());
                }
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playService.playPrevious();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playService.playNext();
            }
        });

        lrcModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cycles the lyric mode 0, 1, 2 and back to 0, and resets any other value to 0.
                // invalidate redraws the lyrics in the new mode before the button icon is
                // refreshed.
                switch (lrcView.lrcMode) {
                    case 0:
                        lrcView.lrcMode = 1;
                        lrcView.invalidate();
                        break;
                    case 1:
                        lrcView.lrcMode = 2;
                        lrcView.invalidate();
                        break;
                    case 2:
                        lrcView.lrcMode = 0;
                        lrcView.invalidate();
                        break;
                    default:
                        lrcView.lrcMode = 0;
                        lrcView.invalidate();
                        break;
                }
                updateLrcModeButton();
            }
        });
    }

    /**
     * Maps the lyric mode to its icon: 0 is img_english, 1 is img_chinese, and 2 or any other
     * value is img_englishchinese.
     */
    private void updateLrcModeButton() {
        switch (lrcView.lrcMode) {
            case 0:
                lrcModeButton.setImageResource(R.mipmap.img_english);
                break;
            case 1:
                lrcModeButton.setImageResource(R.mipmap.img_chinese);
                break;
            case 2:
                lrcModeButton.setImageResource(R.mipmap.img_englishchinese);
                break;
            default:
                lrcModeButton.setImageResource(R.mipmap.img_englishchinese);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainBodyActivity");
        MobclickAgent.onResume(this);
        // Binding on every resume pairs with the unbind in onPause.
        bindPlayService();
        updateLrcModeButton();

        // Reloading on each resume picks up any change to OverAll.QjlrcName or QjlrcTitle made
        // while this screen was paused.
        loadLrc();
    }

    /**
     * Reads and parses the file named by OverAll.QjlrcName and hands the lines to lrcView. It
     * records the name in lastLrcName so the handler reloads only on a change. The play icon
     * defaults to pause and is corrected from the service state only when the service is already
     * bound.
     */
    public void loadLrc() {
        titleView.setText(OverAll.QjlrcTitle);
        // 读取LRC文件
        String lrc = LrcUtils.readFileText(this, OverAll.QjlrcName);
        lastLrcName = OverAll.QjlrcName;
        List<LrcLine> list = new LrcParser().parse(lrc);
        lrcView.setLrc(list);
        playButton.setImageResource(R.mipmap.img_pause);

        // Each load installs a fresh listener. Dragging the lyrics seeks the service to the chosen
        // line's time, truncated to int, and does nothing while the service is unbound.
        lrcView.setListener(new LrcSeekListener() {
            @Override
            public void onLrcSeeked(int newPosition, LrcLine line) {
                if (playService != null) {
                    Log.d("MainBodyActivity", "onLrcSeeked:" + line.time);
                    playService.seekTo((int) line.time);
                }
            }
        });
        if (playService != null) {
            if (playService.isPlaying()) {
                playButton.setImageResource(R.mipmap.img_pause);
            } else {
                playButton.setImageResource(R.mipmap.img_play);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindPlayService();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts only on key releases. super.dispatchKeyEvent is never called and false is returned
        // for every event, so the activity's default key handling does not run.
        if (KeyEvent.ACTION_UP == event.getAction()) {

            lrcView.dispatchKeyEvent(event);
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // Releasing back returns to the menu and closes this screen, the same as the
                // on-screen back button.
                startActivity(new Intent(this, MenuActivity.class));
                this.finish();
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
            }
        }
        return false;
    }

    @Override
    protected void onPause() {
        unbindPlayService();
        MobclickAgent.onPageEnd("MainBodyActivity");
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int p, boolean fromUser) {
        // Only user drags seek; progress set from code arrives with fromUser false and is ignored,
        // so those updates do not loop back into the service.
        if (fromUser) {
            playService.seekTo(p);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onTrackChanged(int location) {
        // May be called on any thread. The message carries the location to the handler created in
        // initViews during onCreate, so lrcView is updated on the main thread.
        Message msg = handler.obtainMessage(1);
        msg.arg1 = location;
        handler.sendMessage(msg);
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // Refreshes both icons from the service on every state change: pause while playing and
        // play otherwise, plus the mode icon for modes 1 to 3. Other modes leave the mode icon as
        // it is.
        if (playService.isPlaying()) {
            playButton.setImageResource(R.mipmap.img_pause);
        } else {
            playButton.setImageResource(R.mipmap.img_play);
        }

        switch (playService.getPlayMode()) {
            case 1:
                modeButton.setImageResource(R.mipmap.img_shunxu);
                break;
            case 2:
                modeButton.setImageResource(R.mipmap.img_xunhuan);
                break;
            case 3:
                modeButton.setImageResource(R.mipmap.img_single);
                break;
            default:
                break;
        }
    }

}
