package com.peldavik.graybackgrounds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * What the tests share: the device's part, the settings as the app filled them, and the app's
 * screens reached as the app reaches them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppBase.WallpaperService.class)
public abstract class AppBase {

    /** The device's wallpaper service: Robolectric's own can't load on SDK 35. */
    @Implements(WallpaperManager.class)
    public static class WallpaperService {
        static byte[] wallpaper;

        @Implementation
        protected void setStream(InputStream data) throws IOException {
            wallpaper = data.readAllBytes();
        }
    }

    /** exchange keeps its state in static fields, which outlive a test in Robolectric's sandbox. */
    @Before
    public void freshExchange() throws IllegalAccessException {
        for (Field field : exchange.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, field.getType() == int.class ? (Object) 0 : field.getType() == boolean.class ? (Object) false : null);
            }
        }
        exchange.cells = exchange.rose = exchange.seizure = exchange.vrajesh = "";
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("chemmal", Context.MODE_PRIVATE);
    }

    static String setting(String key) {
        return prefs().getString(key, null);
    }

    static long number(String key) {
        return Long.parseLong(setting(key));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The preview is decoded off the main thread and posted back to it. */
    static void waitForPreview(Activity gallery) throws InterruptedException {
        ImageView preview = gallery.findViewById(R.id.league);
        for (int i = 0; i < 500 && preview.getDrawable() == null; i++) {
            idle();
            Thread.sleep(10);
        }
    }

    static ActivityController<creativity> launch() throws InterruptedException {
        ActivityController<creativity> gallery = Robolectric.buildActivity(creativity.class).setup();
        waitForPreview(gallery.get());
        return gallery;
    }

    /** A first launch fills the settings and stores the default config, returned here. */
    static RemoteConfig firstRun() {
        Robolectric.buildActivity(creativity.class).create();
        idle();
        RemoteConfig config = stored();
        // No launch's draw switches the ads off.
        config.phillip = number("folks");
        return config;
    }

    static RemoteConfig stored() {
        return new Gson().fromJson(setting("benefited"), RemoteConfig.class);
    }

    static void store(RemoteConfig config) {
        prefs().edit().putString("benefited", new Gson().toJson(config)).putLong("pinkworld", number("folks")).commit();
    }

    /** A rule on the network that the setting names: five shows and clicks a day, requestTurn passing every request. */
    static String rule(String network, long slot, String adId) {
        return "5," + slot + ",5,0,1," + (number("folks") + 1) + "," + setting(network) + "," + adId;
    }

    /** Today's shows and clicks of the placement that the setting names. */
    static long shows(Activity activity, String placement) {
        return exchange.shownToday(activity, setting(placement));
    }

    static long clicks(Activity activity, String placement) {
        return exchange.clickedToday(activity, setting(placement));
    }

    /** The prompt screen, opened as the gallery opens it after setting a wallpaper. */
    static ActivityController<nadu> openPrompt(creativity gallery) {
        gallery.findViewById(R.id.woodland).performClick();
        ActivityController<nadu> prompt = Robolectric.buildActivity(nadu.class, next(gallery)).setup();
        idle();
        return prompt;
    }
}
