package com.quanodor.farziayn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The ad data fetched from a server on 127.0.0.1 that serves stubs/ad-control/ad_data.json. */
@RunWith(RobolectricTestRunner.class)
public class AdDataTest {

    /**
     * The market URI that accepting the update prompt is expected to open.
     */
    private static final String STORE = "market://details?id=com.quanodor.farziayn";

    private HttpServer server;
    /**
     * Counts every request the handler receives, including ones still held by the latch.
     */
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * Volatile because server threads read it while tests swap it. A count of 0 lets every request
     * through at once; a test installs a count of 1 to hold the next replies until it counts down.
     */
    private volatile CountDownLatch answer = new CountDownLatch(0);

    /**
     * Port 0 lets the system pick a free port. Passing a saved port binds the same address again,
     * so retries the activity has already scheduled reach the new server.
     */
    private void serve(String body, int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ad-control/ad_data.json", exchange -> {
            requests.incrementAndGet();
            try {
                // Blocks this exchange thread until the test releases the latch; the request has
                // already been counted.
                answer.await();
            }
            catch (InterruptedException e) {
                // Restores the interrupt flag and still sends the body, so an interrupted wait
                // does not drop the reply.
                Thread.currentThread().interrupt();
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // Content length is the byte count of the UTF-8 body, which differs from the char
            // count once the text has non-ASCII letters.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // Reads the bound port back, because the argument may have been 0.
        System.setProperty("ad.data.base", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    private static String adData(int latestVersion) throws Exception {
        // Matches only the first "latest_version": followed by one space and digits. If the file
        // is formatted otherwise, the body is served unchanged.
        return Files.readString(Paths.get("stubs/ad-control/ad_data.json"))
            .replaceFirst("\"latest_version\": \\d+", "\"latest_version\": " + latestVersion);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 20 ms, about ten seconds. Each round runs callbacks posted to the
        // main looper so results from other threads can land.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checks once more, so a timeout fails the test instead of letting it go on.
        assertTrue(done.getAsBoolean());
    }

    /** Runs the clock on 30 s and checks that no request beyond the expected ones was sent. */
    private void assertRequestsAfterThirtySeconds(int expected) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The sleep lets a request fired by a retry during idleFor reach the server and bump the
        // counter. The second idle delivers any result posted in the meantime.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expected, requests.get());
    }

    @After
    public void stop() {
        if (server != null) server.stop(0);
        // Cleared so later tests do not use the stopped server's address.
        System.clearProperty("ad.data.base");
    }

    @Test
    public void launchStoresTheServedAdDataForTheOptionsSheet() throws Exception {
        // With latest_version 2 no prompt appears, and with 3 the next test gets one, so these
        // tests expect the installed version to be 2.
        serve(adData(2), 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The stored ad link is used as the sign that the fetched data has been saved.
        waitFor(() -> main.prefs.contains("ad_app_1_link"));

        assertTrue(main.prefs.getBoolean("show_ad", false));
        assertEquals("Барномаи дигар", main.prefs.getString("ad_app_1_name", null));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(main).clickMenuItem(R.id.options);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Барномаи дигар", ((TextView) sheet.findViewById(R.id.ad_text)).getText().toString());
        sheet.findViewById(R.id.ad).performClick();
        // Tapping the ad entry must start a view of exactly the link stored in prefs.
        assertEquals(main.prefs.getString("ad_app_1_link", null), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void updatePromptOnlyForANewerVersionInTheForeground() throws Exception {
        serve(adData(3), 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Версияи нави барнома дастрас аст", shadowOf(prompt).getTitle().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
        assertEquals(STORE, shadowOf(main).getNextStartedActivity().getDataString());

        // Reset so the dialog looked up next belongs to the second launch.
        ShadowAlertDialog.reset();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Declining only closes the prompt and starts nothing.
        assertNull(shadowOf(again).getNextStartedActivity());

        ShadowAlertDialog.reset();
        // Prefs are shared by every MainActivity, so clearing them makes the wait below see only
        // the paused activity's own write.
        main.prefs.edit().clear().commit();
        answer = new CountDownLatch(1);
        // The reply is held until the activity has paused, so the data arrives in the background,
        // where no prompt may appear.
        ActivityController<MainActivity> paused = Robolectric.buildActivity(MainActivity.class).setup().pause();
        answer.countDown();
        waitFor(() -> paused.get().prefs.contains("ad_app_1_link"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void failedFetchIsRetriedEveryFiveSecondsUntilOneSucceeds() throws Exception {
        // Starts and stops a server to get a port that now refuses connections, then reuses it
        // later.
        serve(adData(2), 0);
        int port = server.getAddress().getPort();
        server.stop(0);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.retryTask != null);
        // The failed fetch must be logged under AD_DATA with a message starting "Failed".
        assertTrue(ShadowLog.getLogsForTag("AD_DATA").get(0).msg.startsWith("Failed"));

        // Twice over, the same task is still pending at 4900 ms and is replaced after the next
        // failure at 5000 ms, which shows each failure schedules a fresh retry.
        for (int i = 0; i < 2; i++) {
            Runnable before = main.retryTask;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
            assertSame(before, main.retryTask);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            waitFor(() -> main.retryTask != before);
        }

        serve(adData(2), port);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> main.prefs.contains("ad_app_1_link"));
        // Exactly one request reaches the new server: the retry succeeds, and no further request
        // follows in the next 30 s.
        assertRequestsAfterThirtySeconds(1);
    }

    @Test
    public void retriesEndWithTheActivity() throws Exception {
        // An empty body also counts as a failed fetch, so a retry gets scheduled.
        serve("", 0);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> controller.get().retryTask != null);

        // Holds the retry's reply so the activity can be destroyed while that request is in
        // flight.
        answer = new CountDownLatch(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> requests.get() == 2);
        controller.pause().stop().destroy();
        // Released after destroy: the late failure must not schedule another retry, so the count
        // stays at launch plus one retry.
        answer.countDown();
        Thread.sleep(500);
        assertRequestsAfterThirtySeconds(2);
    }

    @Test
    public void anEmptyAdAppsListStoresNoApp() throws Exception {
        // Empties the first bracketed array in the file, which the test takes to be the ad apps
        // list.
        serve(adData(2).replaceFirst("\\[[^\\]]*\\]", "[]"), 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // show_ad is still written when there are no apps, so it marks that the fetch has
        // finished.
        waitFor(() -> main.prefs.contains("show_ad"));

        assertNull(main.prefs.getString("ad_app_1_name", null));
        shadowOf(main).clickMenuItem(R.id.options);
        // With no app stored, the ad entry in the options sheet is hidden (GONE).
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.ad).getVisibility());
    }
}
