package com.bradanix.xingainianyingyu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradanix.xingainianyingyu.javabean.OverAll;
import com.bradanix.xingainianyingyu.service.PlayService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.Callable;

/**
 * The host's part, as Android does it: starts the launcher activity, starts each activity that an
 * activity asks for, and creates PlayService for the player's bind and start.
 */
public class Host {

    public static final int LESSON_MS = 10000;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app's global state is static and outlives a test: put it back as a new process has it. */
    public static void newProcess() {
        OverAll.QjlistLrcInfo = null;
        OverAll.Qjposition = 0;
        OverAll.Qjorder = 1;
        OverAll.QjCountDown = 3;
        OverAll.QjlrcTitle = "Lesson 1 Excuse me!";
    }

    public static Activity launch() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that {@code from} asked for last, or returns null. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    /** Runs the main looper until the work of other threads (HTTP, the player's progress) shows. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            idle();
        }
    }

    /** PlayService as Android creates it for bindService, with the lessons' media info. */
    public static ServiceController<PlayService> playService() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(LESSON_MS, 0));
        ServiceController<PlayService> service = Robolectric.buildService(PlayService.class).create();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), PlayService.class), service.get().onBind(null));
        return service;
    }

    /** Delivers the startService that the app asked for to the service. */
    public static void deliverStart(ServiceController<PlayService> service) {
        Intent intent = shadowOf(app()).getNextStartedService();
        if (intent != null) {
            service.withIntent(intent).startCommand(0, 1);
            idle();
        }
    }

    /** The activity's name and its visible texts. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName());
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
