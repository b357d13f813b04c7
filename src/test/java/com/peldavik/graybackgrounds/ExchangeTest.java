/*
 * Drives the ad exchange through the gallery, the countdown screen and the prompt, using rules
 * stored in the config. It checks the counters the exchange keeps in shared preferences: daily
 * shows and clicks per placement, request counts, and the marker kept under "visas". bothPaths
 * runs one auto-and-manual path, and three tests repeat it on three networks that differ in which
 * placement counts a show or a click. The remaining tests call the exchange's static helpers
 * directly: requestTurn, shownToday, clickedToday, isPreloaded and release.
 */
package com.peldavik.graybackgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.sql.Date;
import java.time.Duration;

public class ExchangeTest extends AppBase {

    @Test
    public void theCountdownShowsItsLabelReturnsOkAfterSubhanAndTheAdFollows() throws Exception {
        RemoteConfig config = firstRun();
        // The 1500 in the slot field matches the 1500 ms the test idles below before the countdown
        // finishes.
        config.offshore21 = rule("braces", 1500, "auto-unit");
        store(config);
        creativity gallery = launch().get();

        ShadowActivity.IntentForResult request = shadowOf(gallery).getNextStartedActivityForResult();
        // The countdown is started for a result under the request code stored as the "lend"
        // setting.
        assertEquals(number("lend"), request.requestCode);
        ActivityController<fully> countdown = Robolectric.buildActivity(fully.class, request.intent).setup();
        // The countdown's layout root is the first child of android.R.id.content, and the root's
        // first child is the label.
        ViewGroup screen = (ViewGroup) ((ViewGroup) countdown.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(setting("saatvik"), ((TextView) screen.getChildAt(0)).getText().toString());
        // While the countdown runs, the marker holds the "gazette" value. Once the result is
        // delivered, it becomes "viswas" and one show is counted for "dakshi".
        assertEquals(setting("gazette"), setting("visas"));

        // idleFor advances the main looper's clock, so posts delayed up to 1500 ms run without any
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(countdown.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(countdown.get()).getResultCode());
        Intent result = shadowOf(countdown.get()).getResultIntent();
        assertTrue(result.hasExtra(setting("boiling")));

        // Hands the countdown's result back to the gallery as the system would.
        shadowOf(gallery).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertEquals(setting("viswas"), setting("visas"));
        assertEquals(1, shows(gallery, "dakshi"));
    }

    /** Runs the gallery's auto ad and the prompt's manual one on the network that the setting names. */
    static creativity bothPaths(String network) throws Exception {
        // Both rules use slot 0 and differ only in their ad id, so the auto and manual ads can be
        // told apart.
        RemoteConfig config = firstRun();
        config.offshore21 = rule(network, 0, "game#" + network + "-auto");
        config.offshore32 = rule(network, 0, "game#" + network + "-manual");
        store(config);
        creativity gallery = launch().get();
        // The launch counts one request for "dakshi" under the key "inspiron" plus the placement,
        // and records that placement as loadPlacement.
        assertEquals(1, prefs().getLong("inspiron" + setting("dakshi"), 0));
        assertEquals(setting("dakshi"), exchange.loadPlacement);

        nadu prompt = openPrompt(gallery).get();
        // The manual ad is already loaded when the prompt opens. Clicking kirit shows it, counts
        // one show for "panic", sets the marker to "viswas" and uses the ad up.
        assertTrue(exchange.isPreloaded(prompt));
        prompt.findViewById(R.id.kirit).performClick();
        assertEquals(1, shows(prompt, "panic"));
        assertEquals(setting("viswas"), setting("visas"));
        assertFalse("used up", exchange.isPreloaded(prompt));
        return gallery;
    }

    @Test
    public void adMobShowsTheAutoAdThroughShowLoadedAndTheManualOne() throws Exception {
        creativity gallery = bothPaths("braces");
        // On this network, the auto ad counts one show for "dakshi".
        assertEquals(1, shows(gallery, "dakshi"));
    }

    @Test
    public void facebookShowsTheAutoAdDirectlyAndTheManualOne() throws Exception {
        creativity gallery = bothPaths("sally");
        // On this network, the auto ad counts no show for "dakshi".
        assertEquals(0, shows(gallery, "dakshi"));
    }

    @Test
    public void unityPlaysTheAutoVideoToItsEndAndTheManualOne() throws Exception {
        creativity gallery = bothPaths("asgar");
        // No show is counted here either, but a click is counted for each placement.
        assertEquals(0, shows(gallery, "dakshi"));
        // Both videos ran to their end; each counts a click for its own placement.
        assertEquals(1, clicks(gallery, "dakshi"));
        assertEquals(1, clicks(gallery, "panic"));
    }

    @Test
    public void requestTurnLetsEveryShowAtRequestPastStartAtWhileTheDrawIsBelowTheCap() {
        // create() alone gives a Context, which is all that requestTurn needs.
        Activity activity = Robolectric.buildActivity(creativity.class).create().get();
        // With "midwestrhythm" at 3 and the arguments 2, 3 and 4, only requests 3, 6 and 9 pass
        // (request % 3 == 0).
        prefs().edit().putLong("midwestrhythm", 3).commit();
        for (int request = 1; request <= 9; request++) {
            assertEquals("request " + request, request % 3 == 0, exchange.requestTurn(activity, "rhythm", 2L, 3L, 4L));
        }
        // With "midwestrhythm" raised to 4 and an "inspiron" count of 11, the next call is
        // refused.
        prefs().edit().putLong("midwestrhythm", 4).putLong("inspironrhythm", 11).commit();
        assertFalse(exchange.requestTurn(activity, "rhythm", 2L, 3L, 4L));
    }

    @Test
    public void dailyCountsAreKeptPerDayAndPlacement() {
        Activity activity = Robolectric.buildActivity(creativity.class).create().get();
        // java.sql.Date prints the day with dashes; removing them gives the day part of the key. A
        // count is stored under a prefix plus the day plus the placement: "pill" for shows and
        // "hostels" for clicks.
        String today = new Date(System.currentTimeMillis()).toString().replace("-", "");
        prefs().edit().putLong("pill" + today + "a", 2).putLong("hostels" + today + "a", 3).putLong("pill20000101b", 4).commit();
        assertEquals(2, exchange.shownToday(activity, "a"));
        assertEquals(3, exchange.clickedToday(activity, "a"));
        // The "b" entry lies under another day, so today's count for "b" is 0.
        assertEquals(0, exchange.shownToday(activity, "b"));
    }

    @Test
    public void isPreloadedNeedsAnAdLoadedOnTheSameScreen() throws Exception {
        RemoteConfig config = firstRun();
        // The default config has no rule in offshore22, so nothing is preloaded even after the
        // preview has loaded.
        assertFalse("nothing requested", exchange.isPreloaded(launch().get()));

        config.offshore22 = rule("braces", 0, "preload-unit");
        store(config);
        creativity gallery = Robolectric.buildActivity(creativity.class).create().get();
        // The ad is requested when the gallery is created, but it only counts as loaded once the
        // main looper runs.
        assertFalse("not loaded yet", exchange.isPreloaded(gallery));
        idle();
        assertTrue(exchange.isPreloaded(gallery));
        // A loaded ad counts only for the activity that loaded it.
        assertFalse("another screen", exchange.isPreloaded(Robolectric.buildActivity(nadu.class).create().get()));
        exchange.release(gallery);
        assertFalse("released", exchange.isPreloaded(gallery));
    }
}
