/*
 * Robolectric tests that drive GameWall through the example activity and through a bare host
 * activity. setUp starts a local HTTP server that answers every path with one 8x8 PNG, then feeds
 * offer JSON into DefaultPublisher. Assertions find views by resource name and count the log lines
 * that DefaultPublisher and the example activity write. waitFor polls while idling the main
 * looper, so background icon loads and publisher start-up can finish before anything is checked.
 */
package com.cybeto.gamewall.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybeto.gamewall.GameWall;
import com.cybeto.sdk.publisher.DefaultPublisher;
import com.cybeto.sdk.publisher.appoffer.AppOffer;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GameWallTest {
    private HttpServer server;
    private String base;
    /**
     * Records every value the plainWall listener receives, in order, so a test can check both the
     * sequence and the count.
     */
    private final List<Boolean> available = new ArrayList<>();
    private ActivityController<GameWallExampleActivity> controller;
    private GameWallExampleActivity activity;

    @Before
    public void setUp() throws Exception {
        // Runs before every test; startFailuresReportUnavailable later removes the
        // com.google.android.gms package to start a wall without it.
        GameWallExample.installPlayServices();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The PNG is encoded once and served for every request, so any icon URL built from base
        // loads successfully.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the OS pick a free port; base is then built from the port that was actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Default set: a and c and d uninstalled, b pending install, e connected.
        // showListsOffersConnectedGamesAndIcons expects b first with Open, a and c with Install, d
        // behind load more, and e in the connected grid.
        offers("a:NOT_CONNECTED", "b:NOT_CONNECTED_PENDING_INSTALL", "c:NOT_CONNECTED", "d:NOT_CONNECTED", "e:CONNECTED");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Each spec is "id:STATE", and priority is the 1-based position. For example,
     * offers("c:NOT_CONNECTED") publishes {id:c, name:"Game c", priority:1, state:NOT_CONNECTED,
     * iconUrlSmall:base+"c.png"}. With no specs it publishes an empty array.
     */
    private void offers(String... specs) throws Exception {
        JSONArray array = new JSONArray();
        for (int i = 0; i < specs.length; i++) {
            String id = specs[i].split(":")[0];
            array.put(new JSONObject().put("id", id).put("name", "Game " + id).put("priority", i + 1)
                    .put("state", specs[i].split(":")[1]).put("iconUrlSmall", base + id + ".png"));
        }
        DefaultPublisher.setServerAppOffers(array);
    }

    /**
     * Polls every 10 ms for up to 10 seconds and idles the main looper between checks, so that
     * callbacks posted by background work get to run.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // The deadline is checked before sleeping, so a condition that is still false after 10
            // seconds fails the test instead of looping forever.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void start(Intent intent) throws InterruptedException {
        // setup() takes the activity through create and resume. The wait then holds until the
        // availability callback has actually added the gamewall view.
        controller = Robolectric.buildActivity(GameWallExampleActivity.class, intent).setup();
        activity = controller.get();
        waitFor(() -> find("gamewall") != null);
    }

    private GameWall plainWall(String apiKey) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // This wall has no reward interface, and its availability goes straight into the available
        // list.
        return new GameWall(host, available::add, null, apiKey, "vendor", false);
    }

    private <T extends View> T find(String name) {
        // Returns null when the view is absent; the assertNull(find("gamewall")) checks rely on
        // that.
        return activity.findViewById(GameWallExample.id(activity, name));
    }

    private static <T extends View> T child(View parent, String name) {
        return parent.findViewById(parent.getResources().getIdentifier(name, "id", parent.getContext().getPackageName()));
    }

    /**
     * Builds one "title [button]" string for each row currently laid out in the list grid, for
     * example "Game b [Open]".
     */
    private List<String> offerRows() {
        GridView list = find("gamewallGamesListView");
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) child(row, "gamewallGamesListItemTitle")).getText() + " ["
                    + ((TextView) child(row, "gamewallGamesListItemButton")).getText() + "]");
        }
        return rows;
    }

    /**
     * Counts log entries under the tag DefaultPublisher whose message matches exactly. Tests use
     * this count as the number of times a publisher call happened.
     */
    private static long published(String message) {
        return ShadowLog.getLogsForTag("DefaultPublisher").stream().filter(l -> l.msg.equals(message)).count();
    }

    @Test
    public void startReportsAvailableOnceThePublisherIsEnabledWithOffers() throws Exception {
        GameWall wall = plainWall("key");
        // Setting the vendor id after construction still reaches the publisher, which logs it
        // exactly once.
        wall.setTestVendorId("test-vendor");
        waitFor(() -> !available.isEmpty());
        assertEquals(Arrays.asList(true), available);
        assertEquals(1, published("Vendor id: test-vendor"));
    }

    @Test
    public void startFailuresReportUnavailable() throws Exception {
        List<Boolean> replaced = new ArrayList<>();
        // A blank api key makes start fail. The false value goes only to the replacement listener,
        // and the constructor's listener stays empty.
        plainWall(" ").setAvailableChangeListener(replaced::add);
        waitFor(() -> !replaced.isEmpty());
        assertEquals(Arrays.asList(false), replaced);
        assertTrue(available.isEmpty());

        // With an empty offer list, start reports false.
        offers();
        plainWall("key");
        waitFor(() -> !available.isEmpty());
        assertEquals(Arrays.asList(false), available);

        available.clear();
        // The offer list is still empty here; the third start runs without the
        // com.google.android.gms package and also reports false.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.google.android.gms");
        plainWall("key");
        waitFor(() -> !available.isEmpty());
        assertEquals(Arrays.asList(false), available);
    }

    @Test
    public void showListsOffersConnectedGamesAndIcons() throws Exception {
        start(null);
        assertEquals(Arrays.asList("Game b [Open]", "Game a [Install]", "Game c [Install]"), offerRows());
        assertEquals(1, published("onGameWallImpression"));
        // The message lists id,priority pairs for the four unconnected offers. The check uses > 0
        // because it may be logged more than once.
        assertTrue(published("onAppOffersImpression a,1,b,2,c,3,d,4") > 0);
        GridView grid = find("gamewallConnectedView");
        assertEquals("Game e", ((TextView) child(grid.getChildAt(0), "gamewallGamesGridItemTitle")).getText());

        View more = find("gamewallGamesListLoadMoreText");
        // Load more appends d as the fourth row and hides its own link.
        more.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, more.getVisibility());
        assertEquals("Game d [Install]", offerRows().get(3));

        GridView list = find("gamewallGamesListView");
        // Each row's spinner goes GONE once its icon has loaded from the local server, and by then
        // the drawable is set.
        waitFor(() -> child(list.getChildAt(3), "gamewallGamesListItemSpinner").getVisibility() == View.GONE);
        assertNotNull(((ImageView) child(list.getChildAt(3), "gamewallGamesListItemIcon")).getDrawable());
        waitFor(() -> child(grid.getChildAt(0), "gamewallGamesGridItemSpinner").getVisibility() == View.GONE);
        assertNotNull(((ImageView) child(grid.getChildAt(0), "gamewallGamesGridItemIcon")).getDrawable());
    }

    @Test
    public void closeButtonAndBackCloseTheWall() throws Exception {
        start(null);
        find("gamewallHeaderButtonClose").performClick();
        assertNull(find("gamewall"));
        assertEquals(1, published("onGameWallCloseImpression"));
        // After the wall closes there is nothing left to close, so a back press is no longer
        // consumed.
        assertFalse(activity.gameWall.onBackPressed());

        activity.gameWall.show();
        assertNotNull(find("gamewall"));
        activity.onBackPressed();
        assertNull(find("gamewall"));
        // Back with the wall open only closes the wall and does not finish the activity; it logs a
        // second close impression.
        assertFalse(activity.isFinishing());
        assertEquals(2, published("onGameWallCloseImpression"));
    }

    @Test
    public void offersChangeRefreshesTheWallAndNoOffersCloseIt() throws Exception {
        start(null);
        // The listener is replaced after start, so available holds only the changes seen on the
        // resumes below.
        activity.gameWall.setAvailableChangeListener(available::add);
        offers("c:NOT_CONNECTED", "b:NOT_CONNECTED");
        // Pausing and resuming makes the wall read the offers again. Two offers fit without load
        // more, so the link is hidden.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Game c [Install]", "Game b [Install]"), offerRows());
        assertEquals(View.GONE, find("gamewallGamesListLoadMoreText").getVisibility());

        offers();
        controller.pause().resume();
        assertNull(find("gamewall"));
        // The first resume reports true with two offers; the second, with none, reports false and
        // removes the wall.
        assertEquals(Arrays.asList(true, false), available);
    }

    @Test
    public void tappingAnOfferOpensItBehindAProgressDialog() throws Exception {
        start(null);
        GridView list = find("gamewallGamesListView");
        // Row 1 is Game a, which is not installed. A progress dialog shows while the offer opens;
        // once the looper idles, the dialog is gone and a market URI with a's id has been started.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        assertEquals("market://details?id=a", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void offlineOnlyConnectedOffersOpen() throws Exception {
        start(null);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, tapping list row 0 (Game b) shows only the no-connection alert.
        // Tapping the connected offer e opens some other dialog, which is still showing.
        shadowOf(cm).setActiveNetworkInfo(null);
        GridView list = find("gamewallGamesListView");
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("No internet connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertSame(ShadowAlertDialog.getLatestAlertDialog(), ShadowDialog.getLatestDialog());

        GridView grid = find("gamewallConnectedView");
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertNotSame(ShadowAlertDialog.getLatestAlertDialog(), ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Claim intents use the publisher host; aClaimIsTaken... sends one with a different host to
     * show that such intents are ignored.
     */
    private Intent claim(String query) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("app://publisher/claim?" + query));
    }

    /**
     * Returns null when no reward popup is on screen.
     */
    private String popupAmount() {
        View popup = find("popupAmount");
        return popup == null ? null : ((TextView) popup).getText().toString();
    }

    private static long rewards(String amount) {
        return ShadowLog.getLogsForTag("GameWallExample").stream().filter(l -> l.msg.equals("Reward: " + amount)).count();
    }

    @Test
    public void claimedRewardsReachTheAppAndShowTheirPopupsOneAtATime() throws Exception {
        start(null);
        GridView list = find("gamewallGamesListView");
        waitFor(() -> ((ImageView) child(list.getChildAt(1), "gamewallGamesListItemIcon")).getDrawable() != null);

        // The amount is shown with grouping, so 1500 becomes "+1,500", and the icon comes from the
        // claim's icon parameter.
        controller.newIntent(claim("amount=1500&icon=" + base + "a.png")).pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rewards("1500"));
        assertEquals("+1,500", popupAmount());
        assertNotNull(((ImageView) find("rewardIcon")).getDrawable());

        controller.newIntent(claim("amount=20")).pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rewards("20"));
        // A second claim made while a popup is showing is rewarded at once, but its popup waits.
        // Each 3-second idle advances one popup: first "+20", then none.
        assertEquals("+1,500", popupAmount());
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals("+20", popupAmount());
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertNull(popupAmount());
    }

    @Test
    public void aClaimIsTakenOnceAndOnlyForPositiveAmountsFromThePublisherHost() throws Exception {
        start(claim("amount=7"));
        assertEquals(1, rewards("7"));
        // Repeating the same claim, claiming amount 0, or using a host other than publisher gives
        // no new reward.
        controller.newIntent(claim("amount=7")).pause().resume();
        controller.newIntent(claim("amount=0")).pause().resume();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("app://other/claim?amount=8"))).pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rewards("7"));
        assertEquals(0, rewards("0") + rewards("8"));
        controller.destroy();

        // A new activity with a new GameWall rewards the same claim again, so the record of taken
        // claims did not survive the previous wall's destroy.
        start(claim("amount=7"));
        assertEquals(1, rewards("7"));
    }

    @Test
    public void buttonImpressionBeforeTheEnableIsSentOnceOnIt() throws Exception {
        GameWall wall = plainWall("key");
        // Button impressions made before the publisher is enabled are not sent at once. The two
        // calls produce a single send when it enables, and after that each call sends one.
        wall.onGameWallButtonImpression();
        wall.onGameWallButtonImpression();
        assertEquals(0, published("onGameWallButtonImpression"));
        waitFor(() -> !available.isEmpty());
        assertEquals(1, published("onGameWallButtonImpression"));
        wall.onGameWallButtonImpression();
        assertEquals(2, published("onGameWallButtonImpression"));
    }

    @Test
    public void lifecycleReachesThePublisher() throws Exception {
        start(null);
        // setup resumed once and pause/resume resumes again, so there are two resumes and one
        // pause, and an impression for each resume while the wall is open.
        controller.pause().resume();
        assertEquals(1, published("pause"));
        assertEquals(2, published("resume"));
        assertEquals(2, published("onGameWallImpression"));
        find("gamewallHeaderButtonClose").performClick();
        controller.pause().resume();
        // Once the wall is closed, a resume adds no wall impression; destroy then logs
        // enabled=false once.
        assertEquals(2, published("onGameWallImpression"));
        controller.pause().stop().destroy();
        assertEquals(1, published("enabled=false"));
    }

    @Test
    public void clearDeviceStateClearsDataAndRestartsOnlyWhenConfirmed() throws Exception {
        start(null);
        File data = new File(activity.getFilesDir(), "save.dat");
        assertTrue(data.createNewFile());
        // With an empty api key, the file survives and no activity is started.
        activity.gameWall.clearDeviceState(activity, GameWallExampleActivity.class, "", "vendor");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(data.exists());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With a key, files in the app's files directory are deleted and the given activity class
        // is started with FLAG_ACTIVITY_NEW_TASK.
        activity.gameWall.clearDeviceState(activity, GameWallExampleActivity.class, "key", "vendor");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(data.exists());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameWallExampleActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void generateTestDataBuildsOffersAsDocumented() {
        // Index 3 expects the suffix "333", priority 3 and, with true, the pending-install state.
        // Index 0 expects an empty name suffix and, with false, NOT_CONNECTED.
        AppOffer offer = GameWall.generateTestData(4, true).get(3);
        assertEquals("appOffer.id.3", offer.getId());
        assertEquals("App localised name 333", offer.getLocalizedName());
        assertEquals("Short 333", offer.getLocalizedShortName());
        assertEquals("Description 3", offer.getLocalizedDescription());
        assertEquals(3, offer.getPriority());
        assertEquals(AppOffer.State.NOT_CONNECTED_PENDING_INSTALL, offer.getState());
        assertEquals("http://cdn.example/demo/icon240.png", offer.getIconUrl(AppOffer.IconUrlSize.LARGE).toString());
        AppOffer first = GameWall.generateTestData(1, false).get(0);
        assertEquals("App localised name ", first.getLocalizedName());
        assertEquals(AppOffer.State.NOT_CONNECTED, first.getState());
    }
}
