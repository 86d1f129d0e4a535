/*
 * Checks under Robolectric that the manifest's Application is a SampleApplication, and that
 * SampleApplicationLike holds that very object both as its context and as its instance's
 * application.
 */
package com.bradanix.xingainianyingyu;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void manifestApplicationStartsThroughTinkerIntoTheApplicationLike() {
        Object app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SampleApplication);
        // SampleApplicationLike.onCreate ran, through Tinker's loader, on the manifest's Application.
        assertSame(app, SampleApplicationLike.getContext());
        assertSame(app, SampleApplicationLike.getInstance().getApplication());
    }
}
