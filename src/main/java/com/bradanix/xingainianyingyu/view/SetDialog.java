/*
 * Wires the back button and the five countdown buttons of the activity_set layout to one handler,
 * which looks the clicked id up in BUTTONS.
 */
package com.bradanix.xingainianyingyu.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.bradanix.xingainianyingyu.R;
import com.bradanix.xingainianyingyu.javabean.OverAll;

/**
 * The countdown choice of SetActivity's screen as a dialog: a choice sets OverAll.QjCountDown and
 * the "countdown" preference, and any button closes the dialog.
 */
public class SetDialog extends Dialog implements View.OnClickListener {

    /**
     * Parallel to MINUTES: button i stands for MINUTES[i] minutes, so both arrays have to change
     * together.
     */
    private static final int[] BUTTONS = {R.id.btn_count_three, R.id.btn_count_five, R.id.btn_count_ten,
            R.id.btn_count_fifteen, R.id.btn_count_thirty};
    private static final float[] MINUTES = {3f, 5f, 10f, 15f, 30f};

    public SetDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViewById below only finds views once this content is set.
        setContentView(R.layout.activity_set);
        findViewById(R.id.btn_back).setOnClickListener(this);
        for (int id : BUTTONS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < BUTTONS.length; i++) {
            // The back button matches no entry, so it closes the dialog without saving anything.
            if (view.getId() == BUTTONS[i]) {
                OverAll.QjCountDown = MINUTES[i];
                SharedPreferences.Editor editor = getContext().getSharedPreferences("user", Context.MODE_PRIVATE).edit();
                editor.putFloat("countdown", OverAll.QjCountDown);
                // commit writes synchronously, so the value is stored before the dialog closes.
                editor.commit();
            }
        }
        dismiss();
    }
}
