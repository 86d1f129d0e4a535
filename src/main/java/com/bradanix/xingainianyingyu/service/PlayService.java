/*
 * Plays the lesson audio tracks from the app's assets in a bound and started service, stepping
 * through the shared lyric list in OverAll by index. onStart takes the index and play mode from
 * OverAll and calls playAt, which opens the asset, starts the MediaPlayer and writes the chosen
 * track back into OverAll. playNext and playPrevious wrap the index and go through playAt, and
 * onCompletion picks between them by play mode. One background thread reports progress to the
 * single registered PlayListener twice a second. Broadcasts from the screen receiver or elsewhere
 * pause and resume playback.
 */
package com.bradanix.xingainianyingyu.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.bradanix.xingainianyingyu.javabean.LrcInfo;
import com.bradanix.xingainianyingyu.javabean.OverAll;
import com.bradanix.xingainianyingyu.receiver.ControlPlayReceiver;
import com.bradanix.xingainianyingyu.tools.LrcUtils;

import java.io.IOException;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 实现音频播放功能以及控制单元的服务类
 */

public class PlayService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private ControlPlayReceiver screenReceiver;
    /**
     * pause, resume and the end-of-list path in onCompletion call this with no null check, so a
     * listener must be set before they run.
     */
    private PlayListener progressListener;

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public int getPlayMode() {
        return playMode;
    }

    public boolean isPaused() {
        return paused;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Mode 1 plays on through the list but stops after wrapping, mode 2 loops the list, and
        // mode 3 replays the same index.
        switch (playMode) {
            case 1:
                playNext();
                // Index 0 after playNext means the list wrapped. With 5 tracks, finishing index 4
                // gives 0, so the first track is started and then paused at once, and PlayPause is
                // broadcast.
                if (position == 0) {
                    pause();
                    progressListener.onTrackChanged(position); //跟新视图
                    Intent intent = new Intent();
                    intent.setAction(OverAll.PlayPause);
                    sendBroadcast(intent);
                }
                break;
            case 2:
                playNext();
                break;
            case 3:
                playAt(position);
                break;
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer call onCompletion next, so an error is handled like
        // the track ending.
        mp.reset();
        return false;
    }

    /**
     * Lets a client in the same process get this service instance directly through bindService.
     */
    public class LocalBinder extends Binder {
        public PlayService getService() {
            System.out.println("PlayService #1 " + PlayService.this);
            return PlayService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    private MediaPlayer mediaPlayer;    //多媒体对象
    private int position = 0;           //歌曲编号
    /**
     * A single thread, so the progress loop below never runs twice at once.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private int playMode = 1;   // 顺序播放：1、列表循环：2、单曲循环：3
    private boolean paused = false; // 记录状态
    private SharedPreferences preferences = null;


    private int repeatCount = 1;
    private Random random = new Random();
    /**
     * Taken from OverAll in onCreate, or in playAt if it was still null then.
     */
    public List<LrcInfo> lrcInfos;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        lrcInfos = OverAll.QjlistLrcInfo;
        // Starts the progress loop, which lasts until onDestroy shuts the executor down.
        executor.execute(progressRunnable);

        registerReceivers();
    }

    /**
     * 注册屏幕开关和播放控制广播
     */
    private void registerReceivers() {

        screenReceiver = new ControlPlayReceiver();
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, screenFilter);


        IntentFilter controlFitler = new IntentFilter();
        controlFitler.addAction(OverAll.pause);
        controlFitler.addAction(OverAll.start);
        registerReceiver(controlReceiver,controlFitler);
    }

    private BroadcastReceiver controlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (OverAll.pause.equals(action)) {
                pause();
            }
            if (OverAll.start.equals(action)) {
                resume();
            }
        }
    };

    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            while (true) {
                try {
                    // Reports only while audio is playing, so a paused track sends no updates.
                    if (progressListener != null && mediaPlayer != null && mediaPlayer.isPlaying()) {
                        progressListener.onProgressChanged(getCurrentPosition());
                    }
                    // Polls every 500 ms, which is two progress reports a second.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    return;   //onDestroy 的 shutdownNow 结束循环
                }
            }
        }
    };




    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Each start request replays from the position and mode currently held in OverAll.
        position = OverAll.Qjposition;
        playMode = OverAll.Qjorder;
        playAt(position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            // Stops and releases the player before nulling it, so resume later builds a fresh one
            // through playAt.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (executor != null) {
            if (!executor.isShutdown()) {
                // shutdownNow interrupts the sleeping progress thread, and the catch in its loop
                // returns.
                executor.shutdownNow();
                executor = null;
            }
        }
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
        if (controlReceiver != null) {
            unregisterReceiver(controlReceiver);
        }
    }

    /**
     * 播放指定歌曲
     */
    public void playAt(int position) {
        // Loads the shared list on first use, before the index is checked against its size.
        if (OverAll.QjlistLrcInfo == null) {
            LrcUtils.loadLrcList(this);
        }
        if (lrcInfos == null) {
            lrcInfos = OverAll.QjlistLrcInfo;
        }
        //位置超出 0~lrcInfos.size - 1 时从第一首开始
        if (position < 0 || position >= lrcInfos.size()) position = 0;
        // The index has been clamped just above, so for example an index of 12 on a 10-track list
        // plays index 0.
        LrcInfo lrcInfo = lrcInfos.get(position);
        //更新歌词
        OverAll.Qjposition  = position;
        OverAll.QjSongName = lrcInfo.getSongname();
        OverAll.QjlrcName = lrcInfo.getLrcname();
        OverAll.QjlrcTitle = lrcInfo.getTitle();
        AssetManager assetManager = getAssets();
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
        }

        try {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                // openFd needs an asset stored uncompressed; otherwise it throws an IOException,
                // which the catch below only prints.
                AssetFileDescriptor assetFileDescriptor = assetManager.openFd(OverAll.QjSongName);
                mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(),assetFileDescriptor.getLength());
                assetFileDescriptor.close();
                mediaPlayer.prepare();
                if (progressListener != null) {
                    // Resets the listener's progress to 0 before the new track starts.
                    progressListener.onProgressChanged(0);
                }
                mediaPlayer.start();
                // Set only after start succeeds, so on an IOException the field keeps the previous
                // index and onTrackChanged reports that one.
                this.position = position;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (progressListener != null) {
            progressListener.onTrackChanged(this.position); //通知activity更新视图
        }

    }

    /**
     * 播放下一首歌曲
     */
    public void playNext() {
        // Wraps from the last index to 0: with 10 tracks, index 9 goes to 0.
        if (position >= lrcInfos.size() - 1) {
            position = 0;
        } else {
            position += 1;
        }
        OverAll.Qjposition  = position;
        // Reads OverAll.QjlistLrcInfo rather than lrcInfos; playAt then writes the same fields
        // again and also clamps the index.
        OverAll.QjSongName = OverAll.QjlistLrcInfo.get(position).getSongname();
        OverAll.QjlrcName = OverAll.QjlistLrcInfo.get(position).getLrcname();
        OverAll.QjlrcTitle = OverAll.QjlistLrcInfo.get(position).getTitle();
        OverAll.QjlrcPlayTitle =  OverAll.QjlrcTitle;


        playAt(position);
    }

    /**
     * 播放前一首歌曲
     */
    public void playPrevious() {
        // Wraps from 0 to the last index: with 10 tracks, index 0 goes to 9.
        if (position - 1 < 0) {
            position = lrcInfos.size() - 1;
        } else {
            position -= 1;
        }
        OverAll.Qjposition  = position;
        OverAll.QjSongName = OverAll.QjlistLrcInfo.get(position).getSongname();
        OverAll.QjlrcName = OverAll.QjlistLrcInfo.get(position).getLrcname();
        OverAll.QjlrcTitle = OverAll.QjlistLrcInfo.get(position).getTitle();
        OverAll.QjlrcPlayTitle =  OverAll.QjlrcTitle;
        playAt(position);
    }

    /**
     * 暂停当前歌曲
     */
    public void pause() {
        if (mediaPlayer != null & mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            paused = true;
        }
        progressListener.onTrackChanged(this.position); //跟新视图
    }

    /**
     * 恢复播放歌曲
     */
    public void resume() {
        // After onDestroy has released the player, this rebuilds it and starts the track at the
        // shared position.
        if (mediaPlayer == null) {
            position = OverAll.Qjposition ;
            playAt(position);
        }
        // Starts only a player that is not already playing, and then broadcasts PlayStart and
        // notifies the listener.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            Intent intent = new Intent();
            intent.setAction(OverAll.PlayStart);
            sendBroadcast(intent);
            progressListener.onTrackChanged(this.position); //跟新视图
        }
    }

    /**
     * 返回是否正在播放歌曲标志
     */
    public boolean isPlaying() {
        return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
    }

    /**
     * 返回当前播放歌曲的进度
     */
    public int getCurrentPosition() {
        // Returns 0 whenever playback is paused, not the paused offset.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public void seekTo(int msec) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(msec);
        }
    }

    public interface PlayListener {
        void onProgressChanged(int progress);

        void onTrackChanged(int position);
    }

    public void setProgressListener(PlayListener progressListener) {
        this.progressListener = progressListener;
    }
}
