package com.bradanix.xingainianyingyu;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (see the README): launches the app as Android does, lets the splash run its
 * course and prints the screen it reached. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity screen = Host.launch();
        System.out.println("Started: " + Host.screen(screen));
        for (int quiet = 0; quiet < 20; quiet++) {
            Host.idleFor(500);
            Activity next = Host.next(screen);
            if (next != null) {
                screen = next;
                quiet = 0;
            }
        }
        System.out.println("Reached: " + Host.screen(screen));
    }
}
