/*
 * Runs the splash screen that decides where the app goes next. On first launch, when no leadflag
 * is saved, it waits about four seconds, saves the flag and opens LeadActivity. On later launches
 * it loads saved play settings into OverAll, loads the lyric list, decides whether a promo may be
 * shown, and posts the app version to a config URL. The reply decides whether a promo image
 * appears; tapping it opens a promo web page. The webOpened flag holds off the delayed jumps to
 * MainActivity until that page is closed, and two quick back presses stop PlayService and quit.
 */
package com.bradanix.xingainianyingyu.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.callback.StringCallback;
import com.bradanix.xingainianyingyu.R;
import com.bradanix.xingainianyingyu.javabean.OverAll;
import com.bradanix.xingainianyingyu.service.PlayService;
import com.bradanix.xingainianyingyu.tools.LrcUtils;
import com.bradanix.xingainianyingyu.tools.ToastUtil;
import com.bradanix.xingainianyingyu.tools.UnicodeUnescaper;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CoopenActivity extends Activity {

    /**
     * Simple class name, used as the page name in the MobclickAgent calls.
     */
    private final String className = this.getClass().getSimpleName();
    private SharedPreferences prefs;
    private WebView webView;
    private ImageView launcherImage;
    /**
     * True only when more than three hours have passed since the last recorded promo time. The
     * server's show flag must also be 1 for the image to appear.
     */
    private boolean adShown = false;  //是否展示广告
    /**
     * Every delayed goToMain runnable checks this when it fires. While it is true, those runnables
     * do nothing, so the page can stay open.
     */
    boolean webOpened = false;   //外链是否被打开过
    private Intent playIntent = null;
    /**
     * Starts at 0, so the first back press always finds more than 1000 ms elapsed and only shows
     * the toast.
     */
    long lastBackPressTime = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_coopen);

        // When the launching intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the activity finishes
        // at once and the flow never runs, so prefs and the views are left unset in that case.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            // The private "user" preferences file holds leadflag, order, position, countdown and
            // advertising.
            prefs = getSharedPreferences("user", MODE_PRIVATE);

            // A missing key reads as false, which sends the first run to the guide screen.
            boolean leadflag = prefs.getBoolean("leadflag", false);
            initViews();
            startFlow(leadflag);
        }
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        launcherImage = (ImageView) findViewById(R.id.iv_launcher);
        webView = (WebView) findViewById(R.id.webView);
        initExtras();
    }

    /**
     * 开始执行流程
     */
    private void startFlow(boolean leadflag) {
        // Missing keys give order 1, position 0 and countdown 3.0. OverAll keeps them in static
        // fields for other screens.
        OverAll.Qjorder = prefs.getInt("order", 1);
        OverAll.Qjposition = prefs.getInt("position", 0);
        OverAll.QjCountDown = prefs.getFloat("countdown", 3);

        // Runs before the first-run branch, so the lyric list is loaded on both paths.
        loadLrcList();

        // First run: two nested 2000 ms delays give 4 s in total before the guide opens. Leadflag
        // is saved only when that happens, so quitting during the wait leaves the next launch as a
        // first run again.
        if (!leadflag) {
            //延迟2秒后执行
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    //延迟2秒后执行
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // Skips the jump if the user has already quit with a double back press
                            // during the wait.
                            if (isFinishing()) return;   //已按两次返回键退出
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("leadflag", true);
                            // commit writes synchronously, so the flag is on disk before
                            // LeadActivity starts.
                            editor.commit();//必须进行提交操作
                            Intent intent = new Intent(CoopenActivity.this, LeadActivity.class);
                            CoopenActivity.this.startActivity(intent);
                            CoopenActivity.this.finish();
                        }
                    }, 2000);
                }
            }, 2000);

            // The first run never requests the config or records a promo time.
            return;
        }

        // A missing key reads as 0, so on the first non-guide launch the three-hour check always
        // passes.
        float oldData = prefs.getFloat("advertising", 0);
        // Holds milliseconds, not days. The threshold 3 * 3600 * 1000 is 10,800,000 ms, which is
        // three hours.
        float betweenDays = System.currentTimeMillis() - oldData;
        if (betweenDays > 3 * 3600 * 1000) {  //距上次展示超过3小时
            adShown = true;
            SharedPreferences.Editor editor = prefs.edit();
            // The time is saved as soon as a promo is allowed, before the server replies, so the
            // next three-hour window starts whether or not the image is actually shown.
            editor.putFloat("advertising", System.currentTimeMillis());
            editor.commit();//必须进行提交操作
        }

        // Every path after this point ends in goToMain through a delayed runnable, unless the user
        // keeps the promo page open or quits.
        requestConfig("http://api.learning-app.example/app/PostFile.php");
    }

    /**
     * Delegates to LrcUtils with this activity as the context.
     */
    private void loadLrcList() {   //加载歌词文件列表与其对应的大标题
        LrcUtils.loadLrcList(this);
    }


    /**
     * 初始化其他内容
     */
    private void initExtras() {

    }



    /**
     * Only the back key is handled here. The method returns false for every key, reporting the
     * event as not consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // With the promo page open, back hides the page, shows the image again, clears
            // webOpened and schedules the 2 s jump to MainActivity.
            if (webOpened) {
                webView.setVisibility(View.GONE);
                launcherImage.setVisibility(View.VISIBLE);
                webOpened = false;

                //2秒后执行,跳过广告
                scheduleSkip();

            } else {
                // A second press within 1000 ms quits. For example, presses at t and t+800 ms
                // quit, while a second press at t+1200 ms only shows the toast again and restarts
                // the timer.
                if (System.currentTimeMillis() - lastBackPressTime > 1000) {
                    lastBackPressTime = System.currentTimeMillis();
                    ToastUtil.show("再按一次退出", Toast.LENGTH_SHORT, this);
                } else {
                    try {
                        // Quitting stops PlayService and clears OverAll.QjlrcPlayTitle before
                        // finishing; any exception is only printed to standard output.
                        playIntent = new Intent(this, PlayService.class);
                        stopService(playIntent);
                        OverAll.QjlrcPlayTitle = "";

                        finish();
                    } catch (Exception e) {
                        System.out.print(e.getMessage());
                    }
                }
            }

        }
        return false;
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Reports the page start and the session resume to Umeng; onPause reports the matching
        // ends.
        MobclickAgent.onPageStart(className);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(className);
        MobclickAgent.onPause(this);
    }


    //请求启动配置
    private void requestConfig(String url) {
        // The request is tagged with this activity. It uses CacheMode.DEFAULT under the key
        // "cachePostKey", overriding the global NO_CACHE for this call, and posts the version name
        // and a fixed package string.
        OkGo.<String>post(url)
                .tag(this)//
                .cacheKey("cachePostKey")//设置当前请求的缓存key
                .cacheMode(CacheMode.DEFAULT)
                .params("versionName", getVersionName())
                .params("apppackage", "com.example.learningapp")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The body is passed through UnicodeUnescaper before parsing. Any parse
                        // error, or a missing "show" field thrown from applyConfig, lands in the
                        // catch and falls back to the 2 s skip.
                        try {
                            // Writes the version name to standard output.
                            System.out.print(getVersionName() + ",,,,,,,,,,,,,,,,,");
                            s = UnicodeUnescaper.unescape(s);
                            JSONObject jObject = new JSONObject(s);
                            applyConfig(jObject);
                        } catch (Exception e) {
                            Log.e(className, "......................" + e.getMessage());
                            scheduleSkip();   //2秒后执行,跳过广告
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // On a network or HTTP error, the same 2 s delayed jump to MainActivity is
                        // scheduled inline, again skipped if the promo page is open when it fires.
                        super.onError(call, response, e);

                        //2秒后执行,跳过广告
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (!webOpened)
                                    goToMain();   //跳转到主页面
                            }
                        }, 2000);
                    }

                });
    }


    /**
     * 处理返回的数据
     *
     * @param re
     */
    private void applyConfig(JSONObject re) throws JSONException {
        // Needs the server's "show" to equal 1 and adShown to be true. getInt throws JSONException
        // if "show" is missing, and onSuccess catches it.
        if (re.getInt("show") == 1 && adShown) {
            launcherImage.setVisibility(View.VISIBLE);
            // The image URL is fixed here, not taken from the config response.
            String url = "http://api.learning-app.example/promo/launcher.jpg";
            loadLauncherImage(url);

            // Each tap sets webOpened, swaps the image for the WebView, and configures and loads
            // the promo page again.
            launcherImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    webOpened = true;
                    launcherImage.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    webView.getSettings().setJavaScriptEnabled(true);  //支持js
                    webView.getSettings().setDomStorageEnabled(true);//使网页支持localstorage
                    webView.getSettings().setSupportMultipleWindows(true);
                    webView.getSettings().setUseWideViewPort(true);//将图片调整到适合webview的大小
                    webView.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小

                    webView.getSettings().setDefaultTextEncodingName("utf-8");
                    webView.setWebChromeClient(new WebChromeClient());

                    webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                    //按屏幕密度设置网页缩放
                    WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    int densityDpi = metrics.densityDpi;
                    // Medium-density screens get MEDIUM and low-density screens get CLOSE. Every
                    // other density gets FAR; for example, a 480 dpi screen uses FAR.
                    if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
                        zoomDensity = WebSettings.ZoomDensity.MEDIUM;

                    } else if (densityDpi == DisplayMetrics.DENSITY_LOW) {
                        zoomDensity = WebSettings.ZoomDensity.CLOSE;
                    } else {
                        zoomDensity = WebSettings.ZoomDensity.FAR;
                    }
                    webView.getSettings().setDefaultZoom(zoomDensity);
                    // Sets the starting zoom to 10 percent, leaving the wide-viewport and overview
                    // settings to fit the page.
                    webView.setInitialScale(10);


                    webView.loadUrl("http://api.learning-app.example/promo/h5/");

                    webView.setWebViewClient(new WebViewClient() {
                        // Returns true only for the exact promo URL, which is reloaded in this
                        // view. URLs containing "openapp" are also passed to openJingdong, but
                        // still return false, like every other URL, so the WebView loads them
                        // itself.
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            boolean load = false;

                            Log.v(className, url + "**********************************");
                            if ("http://api.learning-app.example/promo/h5/".equals(url)) {
                                view.loadUrl(url);
                                load = true;
                            } else if (url.indexOf("openapp") >= 0) {
                                CoopenActivity.this.openJingdong(url);
                            }


                            return load;
                        }
                    });
                }
            });

            //3秒后执行,跳过广告
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // With a promo shown, the wait is 3 s instead of 2 s. If the user tapped the
                    // image first, this runnable finds webOpened true and does nothing; closing
                    // the page later schedules a new 2 s skip.
                    if (!webOpened) {
                        goToMain();   //跳转到主页面
                    }
                }
            }, 3000);

            // Returns so the 2 s no-promo runnable below is not also scheduled.
            return;
        }

        //2秒后执行
        new Handler().postDelayed(new Runnable() {
            // No promo: the jump to MainActivity comes after 2 s.
            public void run() {
                if (!webOpened)
                    goToMain();   //跳转到主页面
            }
        }, 2000);

    }

    /**
     * Does nothing unless the hard-coded package is installed. Otherwise it sends an ACTION_VIEW
     * intent for the given URL, restricted to that package so no other app can take it.
     */
    public void openJingdong(String openapp) {
        boolean isInstallJD = isPackageInstalled("com.jingdong.app.mall");
        if (isInstallJD) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse("" + openapp);
            intent.setData(content_url);
            intent.setPackage("com.jingdong.app.mall");
            startActivity(intent);

        }
    }

    /**
     * Returns false for null or empty names and when the lookup throws NameNotFoundException. The
     * GET_UNINSTALLED_PACKAGES flag also matches packages that were uninstalled but kept their
     * data.
     */
    public boolean isPackageInstalled(String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;

        try {
            getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Several delayed runnables can fire, for example from onError and from a back press. After
     * the first one calls finish, isFinishing is true, so the later ones do not start MainActivity
     * again.
     */
    private void goToMain() {
        if (isFinishing()) return;   //已按两次返回键退出
        startActivity(new Intent(this, MainActivity.class));
        this.finish();
    }

    /**
     * Reads versionName for this package, which can be null if none is set. It falls back to "1.0"
     * only when the lookup throws.
     */
    public String getVersionName() {
        String versionName = "1.0";
        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * 从后台获取图片并加载之
     */
    private void loadLauncherImage(String url) {
        // Loads asynchronously and sets the bitmap only on success. On failure the view keeps
        // whatever image the layout gave it.
        OkGo.<Bitmap>get(url)
                .tag(this)//
                .execute(new BitmapCallback() {

                    @Override
                    public void onSuccess(Bitmap bitmap, Call call, Response response) {
                        // 这个bitmap就是我们请求返回来的
                        launcherImage.setImageBitmap(bitmap);
                    }
                });
    }

    /**
     * 监视返回键 网页打开时关闭网页，否则结束该Activity
     */
    @Override
    public void onBackPressed() {
        // Mirrors the promo-page branch of onKeyDown. Without the page open, back uses the default
        // behaviour and finishes the activity.
        if (webOpened) {
            webView.setVisibility(View.GONE);
            launcherImage.setVisibility(View.VISIBLE);
            webOpened = false;
            //2秒后执行,跳过广告
            scheduleSkip();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * 延迟2秒执行    //跳过广告
     */
    private void scheduleSkip() {
        // Waits 2000 ms and checks webOpened when the runnable fires, not when it is scheduled.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!webOpened)
                    goToMain();   //跳转到主页面
            }
        }, 2000);

    }
}
