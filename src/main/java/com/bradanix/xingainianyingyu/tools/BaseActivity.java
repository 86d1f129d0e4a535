/*
 * Connects a player screen to PlayService: once bound, the connection callback stores the service,
 * registers one listener and reports the service's current position through
 * onPlaybackStateChanged. Progress reports reach onTrackChanged on whatever thread the service
 * calls from, while track changes are posted to the main thread first.
 */
package com.bradanix.xingainianyingyu.tools;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;

import com.bradanix.xingainianyingyu.service.PlayService;

/**
 * Binds the player screen to PlayService. The first bind also starts the service, which plays
 * OverAll.Qjposition; later binds only reconnect. Unbinding leaves the service its listener.
 */
public abstract class BaseActivity extends Activity {

    /**
     * Null until onServiceConnected runs, which happens after bindPlayService has returned, so a
     * subclass cannot use it right after binding.
     */
    protected PlayService playService;
    private boolean started = false;
    private boolean bound = false;

    private final PlayService.PlayListener playListener = new PlayService.PlayListener() {
        @Override
        public void onProgressChanged(int progress) {
            // No thread switch happens here, so an onTrackChanged that touches views has to post
            // that work itself.
            BaseActivity.this.onTrackChanged(progress);
        }

        @Override
        public void onTrackChanged(final int position) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onPlaybackStateChanged(position);
                }
            });
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            playService = ((PlayService.LocalBinder) service).getService();
            playService.setProgressListener(playListener);
            onPlaybackStateChanged(playService.getPosition());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bound = false;
        }
    };

    public void bindPlayService() {
        Intent intent = new Intent(this, PlayService.class);
        if (!started) {
            // A started service keeps running after every client unbinds, so playback survives
            // this screen unbinding.
            startService(intent);
            started = true;
        }
        // bindService returns false when it cannot bind; bound then stays false and
        // unbindPlayService skips the unbind.
        bound = bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void unbindPlayService() {
        // unbindService throws IllegalArgumentException for a connection that is not bound, hence
        // the flag check.
        if (bound) {
            unbindService(connection);
            bound = false;
        }
    }

    //子类按需处理点击
    public void onClick(View view) {
    }

    //播放进度（毫秒），在服务的工作线程上调用
    public abstract void onTrackChanged(int location);

    //播放状态变化，在主线程上调用
    public abstract void onPlaybackStateChanged(int state);
}
