package com.peldavik.graybackgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;

/**
 * The shadow reports Play services as present for every test in this class.
 */
@Config(shadows = RemoteConfigTest.PlayServices.class)
public class RemoteConfigTest extends AppBase {

    /** A phone with Play services, which Robolectric's device lacks. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /** Each test starts with an empty database, as a new project's. */
    @Before
    public void emptyDatabase() throws ReflectiveOperationException {
        // Nulling the private static field makes the next getInstance() build a fresh empty root;
        // otherwise the stub's single per-process tree would carry one test's data into the next.
        Field instance = FirebaseDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static DatabaseReference remote() {
        // The two settings are joined with no separator, and the stub splits the result on
        // slashes.
        return FirebaseDatabase.getInstance().getReference(setting("mutations") + setting("seating"));
    }

    static VersionedConfig read() {
        // A one-element array lets the anonymous listener pass its value out.
        VersionedConfig[] value = new VersionedConfig[1];
        remote().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(VersionedConfig.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The stub answers on the main looper, so value[0] is set only once that posted task runs;
        // an empty node leaves it null.
        idle();
        return value[0];
    }

    /** Puts a config whose hector is 42 into the database at version rohan. */
    static void publish(RemoteConfig config, long rohan) {
        VersionedConfig published = new VersionedConfig();
        // This changes the caller's own object, so its hector becomes 42; downloads calls store
        // before publish.
        config.hector = 42;
        published.unique = config;
        published.rohan = rohan;
        // Gson serialises the value, which replaces the whole node.
        remote().setValue(published);
    }

    @Test
    public void anEmptyDatabaseGetsTheDefaultConfig() throws Exception {
        launch();

        VersionedConfig pushed = read();
        assertEquals(number("folks"), pushed.rohan);
        assertEquals(number("newbie"), pushed.unique.hector);
        assertEquals(setting("pornstar"), pushed.unique.dhwani);
    }

    @Test
    public void aNewerVersionIsDownloadedStoredAndApplied() throws Exception {
        RemoteConfig config = firstRun();
        config.offshore22 = rule("braces", 0, "remote-unit");
        publish(config, number("folks") + 1);
        launch();

        // After the download, pinkworld holds the published version.
        assertEquals(number("folks") + 1, prefs().getLong("pinkworld", 0));
        assertEquals(42, stored().hector);
        assertEquals(setting("parental"), exchange.preloadPlacement);
    }

    /** Launches with the stored config at version local and the remote one at version rohan. */
    static boolean downloads(long local, long rohan) throws Exception {
        RemoteConfig config = firstRun();
        config.hector = number("newbie");
        store(config);
        prefs().edit().putLong("pinkworld", local).commit();
        publish(config, rohan);
        launch();
        // A stored hector of 42 shows the published copy was taken over the stored newbie one.
        return stored().hector == 42;
    }

    @Test
    public void theRemoteVersionDecidesWhetherToDownload() throws Exception {
        firstRun();
        long folks = number("folks");
        // Equal versions give no download, and neither does remote 999 over local folks. Remote
        // 999 over folks - 1 does download, and so does local folks + 1 over remote folks, so a
        // newer remote version is not the only trigger.
        assertFalse("equal", downloads(folks, folks));
        assertFalse("999 with a current stored version", downloads(folks, 999));
        assertTrue("999 with an older stored version", downloads(folks - 1, 999));
        assertTrue("another version", downloads(folks + 1, folks));
    }

    @Test
    public void theAppliedConfigSetsRampTheDebugFlagAndTheGalleryAds() throws Exception {
        RemoteConfig config = firstRun();
        config.offshore21 = rule("sally", 0, "auto-unit");
        config.offshore22 = rule("braces", 0, "manual-unit");
        store(config);
        launch();
        assertTrue(prefs().getBoolean("ramp", false));
        assertFalse(prefs().getBoolean("abortion", true));
        // One launch leaves 1 under inspiron joined with the dakshi setting.
        assertEquals(1, prefs().getLong("inspiron" + setting("dakshi"), 0));
        assertEquals(setting("dakshi"), exchange.loadPlacement);
        assertEquals(setting("parental"), exchange.preloadPlacement);

        // Every draw is above a phillip of 0.
        config.phillip = 0;
        store(config);
        launch();
        assertFalse(prefs().getBoolean("ramp", true));

        // The debug value turns the error toasts on and sets no ads up.
        config.dhwani = setting("samvath");
        store(config);
        // Clearing the placement first shows that this launch set none.
        exchange.preloadPlacement = null;
        launch();
        assertTrue(prefs().getBoolean("abortion", false));
        assertEquals(null, exchange.preloadPlacement);
    }
}
