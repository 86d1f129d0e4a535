/*
 * Robolectric tests of the splash screen, with a MockWebServer standing in for every plain-HTTP
 * host the app contacts. Each test seeds the "user" SharedPreferences and the config body, then
 * launches the splash, advances the clock and checks which activity starts next. The dispatcher
 * answers the config POST, the launcher image and the promo page, and records the config request
 * for later assertions. The setup installs the proxy system properties and the teardown removes
 * them, so each test's requests reach only its own server.
 */
package com.bradanix.xingainianyingyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bradanix.xingainianyingyu.Host;
import com.bradanix.xingainianyingyu.R;
import com.bradanix.xingainianyingyu.javabean.OverAll;
import com.bradanix.xingainianyingyu.service.PlayService;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

/** The splash, with MockWebServer as the backend, reached through the JVM's HTTP proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private MockWebServer backend;
    /**
     * Body returned for the config request. Each test that expects a config call sets it before
     * launching; it stays null in the first-run test, which never asks for it.
     */
    private String config;
    /**
     * Written on MockWebServer's dispatch thread and read on the test thread, hence volatile; it
     * stays null when the splash never requested the config.
     */
    private volatile RecordedRequest configRequest;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        backend = new MockWebServer();
        backend.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String line = request.getRequestLine();
                if (line.contains("/app/PostFile.php ")) {
                    configRequest = request;
                    return new MockResponse().setBody(config);
                } else if (line.contains("/promo/launcher.jpg ")) {
                    return new MockResponse().setBody(image());
                } else if (line.contains("/promo/h5/ ")) {
                    return new MockResponse().setBody("<html><body>promo</body></html>");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        backend.start();
        // OkHttp's default ProxySelector reads these JVM properties for http URLs, so requests
        // aimed at the app's real host are sent to this server.
        System.setProperty("http.proxyHost", backend.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
    }

    @After
    public void tearDown() throws Exception {
        // Cleared so later tests in the same JVM do not route through a server that has been shut
        // down.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        backend.shutdown();
    }

    /**
     * Serves the app's own img_guide resource as the launcher image, so a test can recognise the
     * downloaded bitmap by that resource's 160-pixel height.
     */
    private static Buffer image() {
        try (InputStream in = Host.app().getResources().openRawResource(R.mipmap.img_guide)) {
            return new Buffer().readFrom(in);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private SharedPreferences prefs() {
        return Host.app().getSharedPreferences("user", 0);
    }

    /**
     * Marks the guide as already seen, so the splash takes the config and promo path instead of
     * going to LeadActivity.
     */
    private void laterRun() {
        prefs().edit().putBoolean("leadflag", true).commit();
    }

    /**
     * On a first run the splash restores the playback globals from the prefs and hands off to the
     * guide without touching the backend.
     */
    @Test
    public void firstRunRestoresPrefsLoadsLessonsAndGoesToTheGuide() throws Exception {
        prefs().edit().putInt("order", 3).putInt("position", 9).putFloat("countdown", 15).commit();
        Activity splash = Host.launch();
        assertEquals(3, OverAll.Qjorder);
        assertEquals(15f, OverAll.QjCountDown, 0);
        assertEquals(3, OverAll.QjlistLrcInfo.size());
        // Worked case: the stored position 9 is not below the 3 loaded lessons, so it falls back
        // to 0.
        assertEquals(0, OverAll.Qjposition);   // past the list's end
        // No activity at 3.9 s but LeadActivity at 4.1 s, which pins the guide hand-off between
        // those two times.
        Host.idleFor(3900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        Host.idleFor(200);
        assertTrue(Host.next(splash) instanceof LeadActivity);
        assertTrue(prefs().getBoolean("leadflag", false));
        assertNull(configRequest);
    }

    @Test
    public void aReplyThatIsNotTheConfigOrBackendDownGoesHomeAfterTwoSeconds() throws Exception {
        laterRun();
        // "{}" has no show field, so no promo is shown and the splash goes home on its 2 s path.
        config = "{}";
        final Activity splash = Host.launch();
        Host.waitFor(() -> wentHome(splash));
        // Second launch with the server gone: every connection fails, and the splash must still
        // reach MainActivity.
        backend.shutdown();
        final Activity again = Host.launch();
        Host.waitFor(() -> wentHome(again));   // after okhttp's retries, then 2 s
    }

    /** Lets 2 s pass; true once the splash has gone to the home screen. */
    private static boolean wentHome(Activity splash) throws Exception {
        // Each call advances 2000 ms, so waitFor keeps calling until an activity starts. Any next
        // activity other than MainActivity fails the test right away.
        Host.idleFor(2000);
        Activity next = Host.next(splash);
        if (next != null) {
            assertTrue(next instanceof MainActivity);
            return true;
        }
        return false;
    }

    @Test
    public void promoImageTapOpensThePageAndBackGoesHome() throws Exception {
        laterRun();
        // show set to 1 turns the promo on; the note is an escaped string the splash receives
        // unchanged.
        config = "{\"show\":1,\"note\":\"\\u63a8\\u5e7f\"}";
        final Activity splash = Host.launch();
        final ImageView image = splash.findViewById(R.id.iv_launcher);
        Host.waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight() == 160);   // img_guide
        assertTrue(image.hasOnClickListeners());
        assertEquals("POST", configRequest.getMethod());
        // The config call is a form POST that carries the app's package name as a field.
        assertTrue(configRequest.getBody().readUtf8().contains("apppackage=com.example.learningapp"));

        Host.click(image);
        WebView web = splash.findViewById(R.id.webView);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, image.getVisibility());
        assertEquals("http://api.learning-app.example/promo/h5/", shadowOf(web).getLastLoadedUrl());
        // Five seconds pass with the page open and nothing starts, so opening the page keeps the
        // splash from leaving on its 3 s promo timer.
        Host.idleFor(5000);   // the page stays open
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Back closes the page and restores the image; MainActivity then follows after 2 s.
        splash.onBackPressed();
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, image.getVisibility());
        Host.idleFor(2000);
        assertTrue(Host.next(splash) instanceof MainActivity);
    }

    @Test
    public void noPromoWithinThreeHoursOfTheLastGoesHome() throws Exception {
        laterRun();
        // Stored as a float: current millisecond values lie between 2^40 and 2^41, where floats
        // are 131072 ms apart. That rounding is far inside the three-hour window.
        prefs().edit().putFloat("advertising", System.currentTimeMillis()).commit();
        config = "{\"show\":1}";
        final Activity splash = Host.launch();
        ImageView image = splash.findViewById(R.id.iv_launcher);
        Drawable placeholder = image.getDrawable();
        Host.waitFor(() -> wentHome(splash));
        // The placeholder drawable is unchanged and no click listener is set, so no promo image
        // was loaded even though the config allowed one.
        assertSame(placeholder, image.getDrawable());
        assertFalse(image.hasOnClickListeners());
    }

    @Test
    public void backTwiceWithinASecondExitsStopsThePlayerAndGoesNowhere() throws Exception {
        laterRun();
        config = "{\"show\":1}";
        Activity splash = Host.launch();
        ImageView image = splash.findViewById(R.id.iv_launcher);
        Host.waitFor(image::hasOnClickListeners);   // the promo is up and its 3 s have begun
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows a toast. A second press within a second finishes the
        // splash and stops PlayService, and the 3 s wait confirms that no pending hand-off starts
        // another screen.
        splash.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(splash.isFinishing());
        assertNotNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        splash.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(splash.isFinishing());
        assertEquals(PlayService.class.getName(), shadowOf(Host.app()).getNextStoppedService().getComponent().getClassName());
        Host.idleFor(3000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
