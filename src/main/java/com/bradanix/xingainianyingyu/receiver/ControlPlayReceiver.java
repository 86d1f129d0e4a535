/*
 * Schedules a pause broadcast a set time after the screen turns off, and drops it if the screen
 * turns back on first. PlayService registers it for the two screen actions and picks up the pause
 * broadcast itself.
 */
package com.bradanix.xingainianyingyu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.bradanix.xingainianyingyu.javabean.OverAll;

public class ControlPlayReceiver extends BroadcastReceiver {

	/**
	 * Kept from the latest onReceive so the delayed message can still send a broadcast later.
	 */
	Context context ;

	/**
	 * A Handler built with no Looper argument binds to the thread that constructs the receiver, so
	 * the delayed message runs there.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1){
				Intent broadcastIntent=new Intent();
				broadcastIntent.setAction(OverAll.pause);
				context.sendBroadcast(broadcastIntent);
			}
		}
	};

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		String strAction = intent.getAction();
		//处理屏幕熄灭和点亮广播
		if (strAction.equals(Intent.ACTION_SCREEN_OFF)) {
			Message msg = new Message();
			msg.what = 1;//自己定义一个数值传递过去
			// QjCountDown 分钟后发送暂停消息
			int ms = (int) (OverAll.QjCountDown * 60 * 1000);
			handler.sendMessageDelayed(msg,ms);
		} else if (strAction.equals(Intent.ACTION_SCREEN_ON)) {
			//屏幕亮，移除未完成的任务
			handler.removeMessages(1);
		}
	}
}
