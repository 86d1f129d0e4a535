/*
 * Downloads an update package from the URL passed in the start intent and shows its progress in
 * one notification. Progress callbacks from the download library call showNotification with a
 * percentage. When the percentage reaches 100, showNotification opens the system installer for the
 * saved file instead of updating the notification. The service stops itself after success,
 * failure, or a start request with no intent.
 */
package com.bradanix.xingainianyingyu.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.bradanix.xingainianyingyu.R;
import com.bradanix.xingainianyingyu.tools.StoragePaths;

import java.io.File;
import java.text.DecimalFormat;

import okhttp3.Call;
import okhttp3.Response;

public class UpdateService extends Service {


    SharedPreferences preferences;
    private String apkUrl;
    private NotificationManager notificationManager;
    private Notification notification;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can redeliver a start with a null intent; this reports failure and stops
        // instead of downloading.
        if (intent == null ){
            showNotification("温馨提醒", "文件下载失败", 0);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        apkUrl = intent.getStringExtra("apkUrl");
        // The URL comes from the intent's apkUrl extra, and the file is saved under a fixed name
        // in the download directory.
        downloadApk(apkUrl, StoragePaths.getDownloadDir(), "kousuanka.apk");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 显示通知
     */
    private void showNotification(String contentTile, String contentText, int progress) {
        //编写通知
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.mipmap.img_icon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.img_icon))
                .setContentTitle(contentTile);
        // A bar is drawn only for 1 to 99 percent; 0 and 100 clear it, so the start and failure
        // notices show text only.
        if (progress > 0 && progress < 100) {
            builder.setProgress(100, progress, false);
        } else {
            builder.setProgress(0, 0, false);
        }
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentText(contentText);
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        builder.setPriority(Notification.PRIORITY_DEFAULT);//设置通知的优先级

        //下载完成后打开安装界面
        if (progress >= 100) {
            // Joins the directory and file name by plain concatenation, so this path matches the
            // saved file only if getDownloadDir returns a value ending with a separator.
            File file = new File(StoragePaths.getDownloadDir() + "kousuanka.apk");
            Intent localIntent = new Intent(Intent.ACTION_VIEW);
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromFile(file);
            Log.v("UpdateService", StoragePaths.getDownloadDir() + "........................路径啊");
            localIntent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(localIntent);
        } else {
            notification = builder.build();
            // Always uses id 0, so each call replaces the one download notification rather than
            // adding another.
            notificationManager.notify(0, notification);
        }
    }

    /**
     * get 请求网络，下载 apk 文件
     */
    private void downloadApk(String url, String destFileDir, String destFileName) {
        OkGo.<File>get(url)//请求方式和请求url
                .tag(UpdateService.this)//请求的 tag, 主要用于取消对应的请求
                .execute(new FileCallback(destFileDir, destFileName) {
                    DecimalFormat mdecimalFormat =new DecimalFormat("0.00");
                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        completeDownload(file, call, response);
                    }

                    public void completeDownload(File file, Call call, Response response) {

                        showNotification("温馨提醒", "文件下载已完成", 100);
                        // Stops the service after the installer has been started.
                        stopSelf();
                    }

                    @Override
                    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        //这里回调下载进度(该回调在主线程,可以直接更新ui)
                        showNotification("温馨提醒", "文件正在下载..", (int) (progress * 100));

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Shows the failure text with no bar, logs the exception message and stops
                        // the service.
                        showNotification("温馨提醒", "文件下载失败", 0);
                        Log.v("UpdateService", e.getMessage() + ".................文件下载失败.");
                        stopSelf();
                    }
                });
    }


}
