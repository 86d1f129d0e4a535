/*
 * Robolectric tests of UpdateService, which downloads the APK named by the "apkUrl" extra from a
 * local MockWebServer. The success test checks the saved file, the installer intent, an
 * intermediate progress notification and that the service stops itself. The failure test covers a
 * 404 response and a start with no intent, each of which must post the failure text and stop the
 * service. The start helper builds and creates the service, then sends it one start command.
 */
package com.bradanix.xingainianyingyu.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bradanix.xingainianyingyu.Host;
import com.bradanix.xingainianyingyu.tools.StoragePaths;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private ServiceController<UpdateService> start(Intent intent) {
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, intent).create();
        // Delivers the intent given to buildService to onStartCommand, with flags 0 and startId 1.
        service.startCommand(0, 1);
        return service;
    }

    private List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow lists each notification posted and not cancelled; the tests read the first
        // entry.
        return shadowOf(manager).getAllNotifications();
    }

    private static String text(Notification notification) {
        // Reads the content text; a notification without EXTRA_TEXT would throw a
        // NullPointerException here.
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void downloadsTheApkWithProgressThenOpensTheInstaller() throws Exception {
        // 64 KiB with one non-zero byte, so a truncated or zero-filled file fails the byte
        // comparison.
        byte[] apk = new byte[64 * 1024];
        apk[100] = 7;
        // At 16 KiB per 150 ms the 64 KiB body arrives in four chunks over roughly half a second,
        // which leaves time for a progress notification mid-download.
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)).throttleBody(16 * 1024, 150, TimeUnit.MILLISECONDS));
        Intent intent = new Intent(Host.app(), UpdateService.class).putExtra("apkUrl", server.url("/app.apk").toString());
        ServiceController<UpdateService> service = start(intent);

        Host.waitFor(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);
        Intent installer = shadowOf(Host.app()).getNextStartedActivity();
        // The service saves to the download folder under a fixed file name, whatever the URL's
        // name.
        File file = new File(StoragePaths.getDownloadDir() + "kousuanka.apk");
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(Uri.fromFile(file), installer.getData());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

        Notification progress = notifications().get(0);
        assertEquals("文件正在下载..", text(progress));
        int percent = progress.extras.getInt(Notification.EXTRA_PROGRESS);
        // The value must be strictly between 0 and 100, proving that progress was reported before
        // the download finished.
        assertTrue("progress " + percent, percent > 0 && percent < 100);
        Host.idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void failedDownloadOrNoIntentShowsTheFailureAndStops() throws Exception {
        // A 404 must produce the failure notification and no installer launch.
        server.enqueue(new MockResponse().setResponseCode(404));
        Intent intent = new Intent(Host.app(), UpdateService.class).putExtra("apkUrl", server.url("/gone.apk").toString());
        ServiceController<UpdateService> failed = start(intent);
        Host.waitFor(() -> shadowOf(failed.get()).isStoppedBySelf());
        assertEquals("文件下载失败", text(notifications().get(0)));
        assertNull(shadowOf(Host.app()).getNextStartedActivity());

        ((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        ServiceController<UpdateService> none = Robolectric.buildService(UpdateService.class).create();
        // Calls onStartCommand directly with a null intent, as Android does when it restarts a
        // sticky service.
        none.get().onStartCommand(null, 0, 2);
        assertTrue(shadowOf(none.get()).isStoppedBySelf());
        assertEquals("文件下载失败", text(notifications().get(0)));
    }
}
