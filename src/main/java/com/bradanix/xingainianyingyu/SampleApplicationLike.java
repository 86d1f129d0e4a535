/*
 * Holds the startup logic that the Tinker shell application hands off to. When the base context is
 * attached, it installs Tinker through Bugly's Beta module. onCreate then sets Beta's upgrade and
 * patch options before calling Bugly.init. It also stores the application context, a main-thread
 * Handler and the thread id in static fields, and configures OkGo's global timeouts, retries,
 * cookies, headers and parameters. Those static fields stay null or zero until onCreate has run,
 * so getInstance and getContext return nothing useful before then.
 */
package com.bradanix.xingainianyingyu;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.store.PersistentCookieStore;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.tinker.loader.app.DefaultApplicationLike;

import java.util.logging.Level;

public class SampleApplicationLike extends DefaultApplicationLike {
    public static SampleApplicationLike getInstance() {
        return instance;
    }

    /**
     * Assigned in onCreate, so getInstance returns null if called before the delegate's onCreate.
     */
    private static SampleApplicationLike instance;

    /**
     * Bugly开发者后台分配的App ID
     */
    public static final String APP_ID = "YOUR_APP_ID";
    /**
     * Holds the Application object, which lives as long as the process.
     */
    private static Context mContext;  //上下文
    /**
     * Created in onCreate with no Looper argument, so it binds to the looper of the thread running
     * onCreate, which for an application is the main thread.
     */
    private static Handler mMainThreadHandler;  //handler对象
    /**
     * Thread id of the main thread, taken with Process.myTid while onCreate is running on it.
     */
    private static int mMainThreadId;  //tid


    public SampleApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // On API 24 and up, installs a VM policy built from an empty builder, which has no
        // detections or penalties and so clears any VM-level checks set earlier for the process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }

        // Set before the Beta fields and Bugly.init, which must come after all the Beta settings
        // so that those values are in place when Bugly initialises.
        instance = this;
        /***** Beta高级设置  *****/
        /**
         * true表示app启动自动初始化升级模块
         * false不会自动初始化
         */
        Beta.autoInit = true;

        /**
        * true表示初始化时自动检查升级
        * false表示不会自动检查升级，需要手动调用Beta.checkUpgrade()方法
        * */
        Beta.autoCheckUpgrade = true;

        /**
        * 设置升级周期为60s */
        Beta.upgradeCheckPeriod = 60 * 1000;

        /**
        * 设置启动延时为1s，APP启动1s后初始化SDK，避免影响APP启动速度; */
        Beta.initDelay = 1 * 1000;

        /**
        * 设置升级包的存储目录
        * */
        Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

         /**
         * 设置是否在打开APP时，sdk弹升级对话框
         */
        Beta.showInterruptedStrategy = true;

         /**
         * 设置是否自动合成补丁
         */
        Beta.canAutoPatch = true;

        /**
         * 设置是否自动下载补丁
         */
        Beta.canAutoDownloadPatch = true;

        /**** Beta高级设置*****/

        // 初始化Bugly
        Bugly.init(getApplication(), "YOUR_BUGLY_APP_ID", false);

        // Stored after Bugly.init; getContext returns null until this line runs.
        mContext = getApplication();
        // Runs on the main thread here, so runnables posted to this handler run on the main
        // thread.
        mMainThreadHandler = new Handler();  //创建handler对象
        mMainThreadId = android.os.Process.myTid(); //获取tid


        // The JSON content type header becomes a common header, sent with every OkGo request
        // unless a request sets its own value.
        HttpHeaders headers = new HttpHeaders();
        headers.put("Content-Type", "application/json;charset=utf-8");  //统一修改头部信息
        // Left empty, so addCommonParams adds no parameters; it is kept so shared parameters can
        // be added in one place.
        HttpParams params = new HttpParams();
        //必须调用初始化
        OkGo.init(getApplication());

        //以下设置的所有参数是全局参数,同样的参数可以在请求的时候再设置一遍,那么对于该请求来讲,请求中的参数会覆盖全局参数
        try {
            // Every timeout is 60000 ms (60 s), with no cache, a cache time of -1 and up to 3
            // retries. Per-request settings override these; for example, CoopenActivity sets
            // CacheMode.DEFAULT on its config request.
            OkGo.getInstance()
                    //打开该调试开关,控制台会出现请求日志
                    .debug("OkGo", Level.INFO, true)

                    .setConnectTimeout(60000L)
                    .setReadTimeOut(60000L)
                    .setWriteTimeOut(60000L)

                    .setCacheMode(CacheMode.NO_CACHE)

                    .setCacheTime(-1L)
                    .setRetryCount(3)

                    .setCookieStore(new PersistentCookieStore())                //cookie持久化保存
                    .addCommonHeaders(headers)                 //设置全局公共头
                    .addCommonParams(params);                //设置全局公共参数

        } catch (Exception e) {
            // A failure is only printed. Startup continues, with whatever settings were applied
            // before the exception still in effect.
            e.printStackTrace();
        }



    }

    /**
     * Returns null before onCreate has run.
     */
    public static Context getContext() {
        //返回全局的上下文
        return mContext;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        // The super call runs first so the base context is attached before Beta.installTinker uses
        // this delegate; this callback runs before onCreate.
        super.onBaseContextAttached(base);

        // 安装tinker
        Beta.installTinker(this);
    }

    /**
     * Forwards to the real Application, so callbacks are registered for every activity in the
     * process.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }
}
