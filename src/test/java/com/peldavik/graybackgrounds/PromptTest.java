/*
 * Tests the prompt screen that the gallery opens after a wallpaper is set. The tests cover its
 * texts, the Unity video, the interstitial shown by continue (kirit), the rating bar (codes), the
 * layout once continue hides, and the branches of the open button (dreaming). They also check how
 * the marker under "visas" decides, on return, whether the prompt stays or finishes. prompt()
 * stores a config and opens a new gallery and prompt each time. Counters in preferences therefore
 * carry over between calls within one test.
 */
package com.peldavik.graybackgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class PromptTest extends AppBase {

    static nadu prompt(RemoteConfig config) throws Exception {
        // Storing before the launch makes this config the one the new gallery and prompt see.
        store(config);
        return openPrompt(launch().get()).get();
    }

    static Intent open(nadu prompt) {
        // next() returns the intent that the open button started.
        prompt.findViewById(R.id.dreaming).performClick();
        return next(prompt);
    }

    @Test
    public void thePromptShowsItsTextsTheVideoAndLoadsTheInterstitial() throws Exception {
        RemoteConfig config = firstRun();
        config.offshore31 = rule("asgar", 0, "game#prompt-video");
        config.offshore32 = rule("braces", 0, "prompt-unit");
        nadu prompt = prompt(config);

        // Each text view shows the value of its own setting.
        assertEquals(setting("polished"), text(prompt, R.id.dreaming));
        assertEquals(setting("este"), text(prompt, R.id.kirit));
        assertEquals(setting("wrought"), text(prompt, R.id.sandeepan));
        assertEquals(setting("obligated"), text(prompt, R.id.circus));
        assertEquals(setting("constants"), text(prompt, R.id.lesson));
        // The Unity video ran to its end, which counts as a click.
        assertEquals(1, clicks(prompt, "refer"));
        // The prompt's interstitial is loaded under "panic" and already counts as preloaded.
        assertEquals(setting("panic"), exchange.preloadPlacement);
        assertTrue(exchange.isPreloaded(prompt));
    }

    @Test
    public void theRatingBarShowsUntilTheContinueButtonWasHiddenFiveTimes() throws Exception {
        RemoteConfig config = firstRun();
        // With tungsten 0 and beach unequal to "furnish", the rating bar and continue both show,
        // and sandeepan reads the "bisujaksha" value.
        config.tungsten = 0;
        config.beach = setting("furnish") + "-other";
        nadu prompt = prompt(config);
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.codes).getVisibility());
        assertEquals(setting("bisujaksha"), text(prompt, R.id.sandeepan));
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.kirit).getVisibility());

        // With beach as furnish, a set wallpaper is more than tungsten: continue hides.
        config.beach = setting("furnish");
        prompt = prompt(config);
        // Hiding continue centres the open button in its parent and counts one hide under "lange".
        assertEquals(View.GONE, prompt.findViewById(R.id.kirit).getVisibility());
        RelativeLayout.LayoutParams open = (RelativeLayout.LayoutParams) prompt.findViewById(R.id.dreaming).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, open.getRule(RelativeLayout.CENTER_IN_PARENT));
        assertEquals(1, prefs().getLong("lange", 0));

        creativity gallery = launch().get();
        // Five hides, set before the prompt opens, hide the rating bar and bring continue back.
        prefs().edit().putLong("lange", 5).commit();
        prompt = openPrompt(gallery).get();
        assertEquals(View.GONE, prompt.findViewById(R.id.codes).getVisibility());
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.kirit).getVisibility());
    }

    @Test
    public void theOpenButtonFirstOpensTheStorePage() throws Exception {
        nadu prompt = prompt(firstRun());
        Intent store = open(prompt);

        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The first open click views the "oojam" link to this app and counts 1 under "tivo".
        assertEquals(setting("oojam") + prompt.getPackageName(), store.getDataString());
        assertEquals(1, prefs().getLong("tivo", 0));
    }

    @Test
    public void theOpenButtonsBranches() throws Exception {
        RemoteConfig config = firstRun();
        creativity gallery = launch().get();
        // The store app, when there is one, opens the store page.
        String page = setting("mutant") + gallery.getPackageName();
        // Registers a store app that resolves the "mutant" link, so that the open button's intent
        // goes to its package "jumbo".
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.name = "StorePage";
        storeApp.activityInfo.applicationInfo = new ApplicationInfo();
        storeApp.activityInfo.applicationInfo.packageName = setting("jumbo");
        shadowOf(gallery.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), storeApp);
        Intent store = open(openPrompt(gallery).get());
        assertEquals(setting("jumbo"), store.getComponent().getPackageName());
        assertEquals(page, store.getDataString());

        // After that, filters as intangible opens the browser.
        config.filters = setting("intangible");
        store(config);
        Intent browser = open(openPrompt(gallery).get());
        assertEquals(setting("weekends") + setting("musical"), browser.getDataString());
        // The browser intent carries the "holocaust" flags, and the marker becomes "payroll".
        assertEquals(number("holocaust"), browser.getFlags());
        assertEquals(setting("payroll"), setting("visas"));

        // filters as offerings needs an even count of set and saved wallpapers: three is odd.
        config.filters = setting("offerings");
        store(config);
        // The two opens differ only by one more wallpaper set through openPrompt: the first
        // reaches the more-apps screen, and the second reaches the browser.
        assertEquals(programmer.class.getName(), open(openPrompt(gallery).get()).getComponent().getClassName());
        assertEquals(setting("weekends") + setting("musical"), open(openPrompt(gallery).get()).getDataString());
    }

    @Test
    public void continueShowsTheLoadedInterstitialAndCloseFinishes() throws Exception {
        RemoteConfig config = firstRun();
        config.offshore32 = rule("braces", 0, "continue-unit");
        nadu prompt = prompt(config);

        // Continue shows the loaded ad, counts one show for "panic", sets the marker to "viswas"
        // and uses the ad up, while the prompt stays open.
        prompt.findViewById(R.id.kirit).performClick();
        assertEquals(1, shows(prompt, "panic"));
        assertEquals(setting("viswas"), setting("visas"));
        assertFalse(exchange.isPreloaded(prompt));
        assertFalse(prompt.isFinishing());

        // The trend button closes the prompt.
        prompt.findViewById(R.id.trend).performClick();
        assertTrue(prompt.isFinishing());
        // Without an ad to show, continue only closes the prompt.
        config.offshore32 = "";
        // An empty offshore32 rule leaves no ad to load.
        prompt = prompt(config);
        prompt.findViewById(R.id.kirit).performClick();
        assertTrue(prompt.isFinishing());
    }

    /** Whether the prompt stays when it comes back with the marker, the last shown placement shownPlacement. */
    static boolean stays(creativity gallery, String marker, String shownPlacement) {
        ActivityController<nadu> prompt = openPrompt(gallery);
        prompt.pause().stop();
        // The marker and the last shown placement are set while the prompt is stopped, so that the
        // resume sees them.
        prefs().edit().putString("visas", setting(marker)).commit();
        exchange.shownPlacement = setting(shownPlacement);
        prompt.restart().start().resume();
        idle();
        return !prompt.get().isFinishing();
    }

    @Test
    public void backOnThePromptTheMarkerDecidesWhetherItStays() throws Exception {
        RemoteConfig config = firstRun();
        config.offshore32 = rule("braces", 0, "resume-unit");
        store(config);
        creativity gallery = launch().get();

        // Results: "gazette" stays, "viswas" stays after "refer" but finishes after "panic",
        // "borough" stays, and "payroll" finishes.
        assertTrue("after the countdown", stays(gallery, "gazette", "panic"));
        assertTrue("after the video", stays(gallery, "viswas", "refer"));
        assertFalse("after the interstitial", stays(gallery, "viswas", "panic"));
        assertTrue("on its own", stays(gallery, "borough", "panic"));
        assertFalse("after the browser", stays(gallery, "payroll", "panic"));
        // The return after the browser leaves the marker at "borough", although "payroll" was
        // written before it.
        assertEquals(setting("borough"), setting("visas"));

        // Staying loads the interstitial again when the loaded one is gone.
        ActivityController<nadu> prompt = openPrompt(gallery);
        // Release drops the loaded ad. A pause and resume alone then load it again once the looper
        // runs.
        exchange.release(prompt.get());
        prompt.pause().resume();
        idle();
        assertTrue(exchange.isPreloaded(prompt.get()));
    }
}
