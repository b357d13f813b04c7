/*
 * Tests the gallery screen. A launch resets the counters and previews the selected wallpaper. The
 * tests then cover setting a wallpaper, saving to Downloads, sharing through a content URI, and
 * when the gallery's ad is requested while thumbnails are scrolled or the gallery is returned to.
 * Thumbnails are counted from the "awaiting" array, while full-size images are named by "ishana".
 * Those names are resolved to raw resources under the type held in the "handled" setting. Results
 * are compared as bytes read from those resources, or through the resource id recorded on the
 * preview bitmap.
 */
package com.peldavik.graybackgrounds;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

public class GalleryTest extends AppBase {

    /** The full-size wallpaper at a gallery position. */
    static int wallpaper(creativity gallery, int position) {
        Resources resources = gallery.getResources();
        // getIdentifier looks the name up among resources of the type named by the "handled"
        // setting and returns 0 if there is none.
        return resources.getIdentifier(resources.getStringArray(R.array.ishana)[position], setting("handled"), gallery.getPackageName());
    }

    static byte[] selectedImage(creativity gallery) throws IOException {
        int position = ((Gallery) gallery.findViewById(R.id.marijuana)).getSelectedItemPosition();
        // The raw bytes of the selected wallpaper are compared byte for byte with what was handed
        // to the wallpaper service or saved.
        try (InputStream image = gallery.getResources().openRawResource(wallpaper(gallery, position))) {
            return image.readAllBytes();
        }
    }

    static int previewed(creativity gallery) {
        ImageView preview = gallery.findViewById(R.id.league);
        // getCreatedFromResId gives the resource id the preview bitmap was decoded from, so no
        // pixels need comparing.
        return shadowOf(((BitmapDrawable) preview.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    @Test
    public void launchFillsSettingsResetsCountersAndPreviewsTheSelectedWallpaper() throws Exception {
        // All three counters start at 3 and must come back as 0.
        prefs().edit().putLong("dharmpal", 3).putLong("relation", 3).putLong("lange", 3).commit();
        creativity gallery = launch().get();

        // A default of 1 makes a missing key spoil the sum, so all three keys must be present and
        // set to 0.
        assertEquals(0, prefs().getLong("dharmpal", 1) + prefs().getLong("relation", 1) + prefs().getLong("lange", 1));
        // After a single launch, "mounts" holds 1 and "pinkworld" holds the "folks" number.
        assertEquals(1, prefs().getLong("mounts", 0));
        assertEquals(number("folks"), prefs().getLong("pinkworld", 0));
        Gallery thumbnails = gallery.findViewById(R.id.marijuana);
        assertEquals(gallery.getResources().getStringArray(R.array.awaiting).length, thumbnails.getCount());
        assertEquals(wallpaper(gallery, 0), previewed(gallery));

        // The new preview is decoded off the main thread, so the loop polls up to 500 times about
        // 10 ms apart.
        thumbnails.setSelection(2);
        for (int i = 0; i < 500 && previewed(gallery) != wallpaper(gallery, 2); i++) {
            idle();
            Thread.sleep(10);
        }
        assertEquals(wallpaper(gallery, 2), previewed(gallery));
    }

    @Test
    public void setWallpaperHandsTheSelectedImageOverCountsAndOpensThePrompt() throws Exception {
        creativity gallery = launch().get();
        gallery.findViewById(R.id.woodland).performClick();

        // The shadowed wallpaper service keeps the exact bytes passed to setStream.
        assertArrayEquals(selectedImage(gallery), WallpaperService.wallpaper);
        // One set counts 1 under both "dharmpal" and "eliminates", and sets "onboard" to the
        // "constants" value.
        assertEquals(1, prefs().getLong("dharmpal", 0));
        assertEquals(1, prefs().getLong("eliminates", 0));
        assertEquals(setting("constants"), setting("onboard"));
        assertEquals(nadu.class.getName(), next(gallery).getComponent().getClassName());
    }

    @Test
    public void saveAsksForStorageThenCopiesToDownloadsAndAddsToMediaStore() throws Exception {
        creativity gallery = launch().get();
        // The first click only asks for WRITE_EXTERNAL_STORAGE, and nothing reaches Downloads
        // before the answer.
        gallery.findViewById(R.id.theme).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        assertFalse(downloads.exists() && downloads.list().length > 0);

        // Clears the activities started so far, so that next() below returns the one started after
        // saving.
        shadowOf(gallery).clearNextStartedActivities();
        shadowOf(gallery.getApplication()).grantPermissions(request.requestedPermissions);
        // A zero-filled array means PERMISSION_GRANTED (0) for every permission requested.
        gallery.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);

        File[] saved = downloads.listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(selectedImage(gallery), Files.readAllBytes(saved[0].toPath()));
        ContentValues media = shadowOf(gallery.getContentResolver()).getInsertStatements().get(0).getContentValues();
        // One column of the MediaStore insert holds the saved file's absolute path.
        assertTrue(media.valueSet().stream().anyMatch(column -> saved[0].getAbsolutePath().equals(column.getValue())));
        assertTrue(setting("onboard").endsWith(saved[0].getName()));
        // The save counts 1 under "relation" and 1 under "tahoma".
        assertEquals(1, prefs().getLong("relation", 0));
        assertEquals(1, prefs().getLong("tahoma", 0));
        assertEquals(nadu.class.getName(), next(gallery).getComponent().getClassName());

        // A second click, with the permission already granted, leaves saved[0] holding the
        // selected image.
        gallery.findViewById(R.id.theme).performClick();
        assertArrayEquals("saved again", selectedImage(gallery), Files.readAllBytes(saved[0].toPath()));
    }

    @Test
    public void shareOffersTheWallpaperAsAPngThroughTheFileProvider() throws Exception {
        creativity gallery = launch().get();
        shadowOf(gallery.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        gallery.findViewById(R.id.sweets).performClick();

        Intent chooser = next(gallery);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(setting("mazda"), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(gallery.getPackageName(), image.getAuthority());
        assertEquals("image/png", send.getType());
        // The cache directory is walked recursively. It must hold one non-empty file, whose name
        // is the last segment of the shared URI.
        File[] cached = Files.walk(gallery.getCacheDir().toPath()).map(Path::toFile).filter(File::isFile).toArray(File[]::new);
        assertEquals(1, cached.length);
        assertEquals(cached[0].getName(), image.getLastPathSegment());
        assertTrue(cached[0].length() > 0);
    }

    @Test
    public void scrollingShowsTheGalleryAdAfterHectorPlusFiveViewsThenAfterEveryHentai() throws Exception {
        RemoteConfig config = firstRun();
        config.offshore22 = rule("braces", 0, "gallery-unit");
        store(config);
        // Created only, so that the test makes every view the gallery asks for.
        creativity gallery = Robolectric.buildActivity(creativity.class).create().get();
        idle();
        Gallery thumbnails = gallery.findViewById(R.id.marijuana);
        String requests = "inspiron" + setting("parental");

        // Trace with hector 2 and hentai 3: views 1 to 7 request nothing, view 8 makes the first
        // request and counts a show for "parental", views 9 to 11 request nothing, and view 12
        // makes the second request.
        for (int view = 0; view < config.hector + 5; view++) {
            // The same position, with no view to reuse, is asked for on every call.
            thumbnails.getAdapter().getView(0, null, thumbnails);
        }
        assertEquals(0, prefs().getLong(requests, 0));
        thumbnails.getAdapter().getView(0, null, thumbnails);
        assertEquals(1, prefs().getLong(requests, 0));
        assertEquals(1, shows(gallery, "parental"));

        for (int view = 0; view < config.hentai; view++) {
            thumbnails.getAdapter().getView(0, null, thumbnails);
        }
        assertEquals(1, prefs().getLong(requests, 0));
        thumbnails.getAdapter().getView(0, null, thumbnails);
        assertEquals(2, prefs().getLong(requests, 0));
    }

    @Test
    public void backInTheGalleryTheManualAdIsLoadedAgainForParental() throws Exception {
        RemoteConfig config = firstRun();
        config.offshore22 = rule("braces", 0, "gallery-unit");
        config.offshore32 = rule("braces", 0, "prompt-unit");
        store(config);
        ActivityController<creativity> gallery = launch();
        ActivityController<nadu> prompt = openPrompt(gallery.get());
        gallery.pause().stop();
        // While the prompt is in front, the exchange's preload placement is the prompt's "panic".
        assertEquals(setting("panic"), exchange.preloadPlacement);

        // Once the prompt is destroyed and the gallery resumes, the manual ad is loaded again for
        // "parental" and counts as preloaded on the gallery.
        prompt.pause().stop().destroy();
        gallery.restart().start().resume();
        idle();
        assertEquals(setting("parental"), exchange.preloadPlacement);
        assertTrue(exchange.isPreloaded(gallery.get()));
    }
}
