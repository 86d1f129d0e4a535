/*
 * Shows the about screen: a bundled HTML page in a WebView, a back button, and the installed
 * version name. It reports page start to Umeng analytics in onRestart and page end in onDestroy.
 */
package com.bradanix.xingainianyingyu.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.a.a.c;
import com.umeng.analytics.MobclickAgent;
import com.bradanix.xingainianyingyu.R;

public class AboutActivity extends Activity {

    private TextView versionText;
    /**
     * Simple class name, used as the page name in the MobclickAgent calls.
     */
    private final String className = this.getClass().getSimpleName();
    private WebView webView;
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        webView = (WebView) findViewById(R.id.webview);

        // The back button goes through onBackPressed, which only delegates to the default, so it
        // closes this activity like the system back key.
        findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        webView.loadUrl("file:///android_asset/aboutas.html");

        c.a(this, getResources().getColor(R.color.colorgray4));

        versionText = (TextView) findViewById(R.id.tv_version);
        // Prefixes the label "版本号：" to the version name; if the package info has no versionName,
        // the label shows "null".
        versionText.setText("版本号："+ getVersionName());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MobclickAgent.onPageStart(className);
    }

    protected  void onDestroy() {
        super.onDestroy();
        MobclickAgent.onPageEnd(className);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Reads versionName from the package manager for this package with flags 0. It returns that
     * value, which can be null if none is set, and falls back to "1.0" only when the lookup
     * throws.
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

}
