/*
 * Walks from the prompt's open button to the more-apps screen and checks its title, its eight
 * store links, the Unity video's click, the share menu item and the back button. The four arrays
 * line up by index: the title's view, the setting holding its text, the icon's view, and the
 * setting holding the package that is appended to the "oojam" store link.
 */
package com.peldavik.graybackgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MoreAppsTest extends AppBase {
    static final int[] TITLES = {R.id.cope, R.id.barcelona, R.id.appellant, R.id.adikavi, R.id.developer, R.id.creature, R.id.internally, R.id.holders};
    static final String[] NAMES = {"cries", "modular", "canada", "cognition", "rocky", "feeder", "thinking", "corvette"};
    static final int[] ICONS = {R.id.xmas, R.id.rationale, R.id.floods, R.id.vlan, R.id.strait, R.id.keen, R.id.gene, R.id.recruiting};
    static final String[] PACKAGES = {"concession", "blair", "lancaster", "hierarchy", "faire", "deepankar", "tanks", "shall"};

    @Test
    public void moreAppsListsEightAppsOpensTheirStorePagesSharesAndGoesBack() throws Exception {
        RemoteConfig config = firstRun();
        // Reached from the prompt's open button once continue was hidden five times, with
        // filters asking for neither the browser nor the web.
        config.filters = setting("offerings") + setting("intangible");
        // The offshore41 rule puts a Unity video on the more-apps screen, and its click is counted
        // under "actually" below.
        config.offshore41 = rule("asgar", 0, "game#apps-video");
        store(config);
        creativity gallery = launch().get();
        prefs().edit().putLong("lange", 5).commit();
        nadu prompt = openPrompt(gallery).get();
        prompt.findViewById(R.id.dreaming).performClick();
        // The intent the prompt started is passed to the new screen, so the screen receives what
        // the prompt put in it.
        programmer apps = Robolectric.buildActivity(programmer.class, next(prompt)).setup().get();
        idle();

        // Opening this screen sets the marker to the "bonn" value.
        assertEquals(setting("bonn"), setting("visas"));
        assertEquals(setting("reduce"), text(apps, R.id.eagles));
        for (int app = 0; app < 8; app++) {
            assertEquals(setting(NAMES[app]), text(apps, TITLES[app]));
            apps.findViewById(ICONS[app]).performClick();
            // Each icon starts a view of the "oojam" link followed by that app's package setting.
            assertEquals(setting("oojam") + setting(PACKAGES[app]), next(apps).getDataString());
        }
        // The Unity video ran to its end, which counts as a click.
        assertEquals(1, clicks(apps, "actually"));

        // clickMenuItem returns true only when the menu item was handled.
        assertTrue(shadowOf(apps).clickMenuItem(R.id.action_share));
        Intent share = next(apps);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(setting("outfits"), share.getType());
        // The shared text is the store link to this app itself, and its type comes from the
        // "outfits" setting.
        assertEquals(setting("oojam") + apps.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));

        // The pitcher button finishes the screen.
        apps.findViewById(R.id.pitcher).performClick();
        assertTrue(apps.isFinishing());
    }
}
