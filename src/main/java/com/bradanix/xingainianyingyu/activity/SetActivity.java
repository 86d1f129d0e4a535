/*
 * Lets the user pick a countdown of 3, 5, 10, 15 or 30, stores it in OverAll.QjCountDown and in
 * the "user" preferences under "countdown", and then returns to MenuActivity. ButterKnife binds
 * the six buttons and routes every click to onViewClicked. The back button and the system back key
 * also return to the menu.
 */
package com.bradanix.xingainianyingyu.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.bradanix.xingainianyingyu.R;
import com.bradanix.xingainianyingyu.javabean.OverAll;

public class SetActivity extends AppCompatActivity {

    private final String tag = getClass().getName();
    private SharedPreferences prefs = null;

    @BindView(R.id.btn_back)
    ImageButton btnBack;
    @BindView(R.id.btn_count_three)
    Button btnCountThree;
    @BindView(R.id.btn_count_five)
    Button btnCountFive;
    @BindView(R.id.btn_count_ten)
    Button btnCountTen;
    @BindView(R.id.btn_count_fifteen)
    Button btnCountFifteen;
    @BindView(R.id.btn_count_thirty)
    Button btnCountThirty;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        // Binding must follow setContentView, since the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        prefs = getSharedPreferences("user", MODE_PRIVATE);
    }

    @OnClick({R.id.btn_back, R.id.btn_count_three, R.id.btn_count_five, R.id.btn_count_ten, R.id.btn_count_fifteen, R.id.btn_count_thirty})
    public void onViewClicked(View view) {
        // The back button falls to default, so the stored countdown is written again unchanged
        // before the menu opens.
        switch (view.getId()) {
            case R.id.btn_count_three:
                OverAll.QjCountDown = 3f;
                break;
            case R.id.btn_count_five:
                OverAll.QjCountDown = 5f;
                break;
            case R.id.btn_count_ten:
                OverAll.QjCountDown = 10f;
                break;
            case R.id.btn_count_fifteen:
                OverAll.QjCountDown = 15f;
                break;
            case R.id.btn_count_thirty:
                OverAll.QjCountDown = 30f;
                break;
            default:
                break;
        }
        SharedPreferences.Editor editor = prefs.edit();
        // Stored as a float, so the ten button writes 10.0; commit writes it synchronously before
        // the menu starts.
        editor.putFloat("countdown", OverAll.QjCountDown);
        editor.commit();

        startActivity(new Intent(this, MenuActivity.class));
        SetActivity.this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(tag);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // Starts the menu again instead of only finishing this screen.
        startActivity(new Intent(this, MenuActivity.class));
        SetActivity.this.finish();
    }
}
