/*
 * Shows the home screen with an about button and a start button; ButterKnife binds their fields
 * and the shared click handler. About opens AboutActivity on top of this screen. Start opens
 * MenuActivity and finishes this one, so pressing back from the menu does not return here.
 */
package com.bradanix.xingainianyingyu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.a.a.c;
import com.bradanix.xingainianyingyu.R;

public class MainActivity extends Activity {

    @BindView(R.id.ibtn_about)
    ImageButton ibtnAbout;
    @BindView(R.id.btn_begin)
    Button btnBegin;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must follow setContentView, because binding looks up the views by id in the inflated
        // layout.
        ButterKnife.bind(this);

        // Passes this activity and the blue colour resource value to c.a.
        c.a(this, getResources().getColor(R.color.colorblue));
    }


    /**
     * A single handler for both ids, which switches on the clicked view's id.
     */
    @OnClick({R.id.ibtn_about, R.id.btn_begin})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //点击关于，跳转到关于页面
            case R.id.ibtn_about:
                startActivity(new Intent(MainActivity.this, AboutActivity.class));
                break;
            //点击开始按钮，跳转到菜单页面
            case R.id.btn_begin:
                startActivity(new Intent(MainActivity.this, MenuActivity.class));
                finish();
                break;
        }
    }
}
