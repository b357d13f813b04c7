package com.peldavik.graybackgrounds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

// Shows interstitial ads from one of 3 networks: Admob, Unity and Facebook,
// picked by the network name set through setNetwork().

public class exchange {
    /**
     * Ad loaded by preload for the manual path. showAd shows it only when autoShow is false, after
     * isPreloaded has reported it loaded.
     */
    public static InterstitialAd preloadedAdmobAd;
    /**
     * Placement used by preload's click counters. loadPlacement holds the placement from loadAndShow.
     */
    public static String preloadPlacement;
    /**
     * cells and rose hold the Unity placement and game ids from preload's adTid. seizure and
     * vrajesh hold the ones from loadAndShow. Each pair is reset to empty before every split, so a
     * malformed adTid leaves no ids behind from an earlier call.
     */
    public static String cells = "";
    public static String rose    = "";
    public static String seizure = "";
    public static String vrajesh    = "";
    public static String shownPlacement;
    public static String loadPlacement;
    public static String arrivals;
    private static Context hostContext;
    private static Context appContext;
    private static InterstitialAd admobAd;
    private static com.facebook.ads.InterstitialAd facebookAd;
    private static com.facebook.ads.InterstitialAd preloadedFacebookAd;
    private static SharedPreferences prefs;
    /**
     * Counts load requests, not successful loads. isPreloaded returns false until at least one loadAndShow
     * or preload call has run.
     */
    private static int loadCount;
    /**
     * Chooses which ad set showAd shows: true for the loadAndShow ads, false for the preload ads.
     * showLoaded and showPreloaded set it just before they may call showAd.
     */
    private static boolean autoShow;
    private static Activity hostActivity;
    private static Activity currentActivity;
    /**
     * Request code for the countdown screen. onCountdownResult only shows the ad for a result that carries
     * this code.
     */
    private static int resultRequestCode;
    private static String lendDefault;
    private static String dateSeparator;
    private static String emptyString;
    private static String currentNetwork;
    private static String admobNetwork;
    private static String unityNetwork;
    private static String facebookNetwork;
    private static AdRequest adRequest;
    private static String errorSuffix;

    /**
     * Network names are compared with equals against the values read in loadSettings, so the stored
     * names must be lowercase to ever match. A null value throws here.
     */
    public static void setNetwork(String value) {
        currentNetwork = value.toLowerCase();
    }

    /**
     * Must run before the other methods. shownToday, clickedToday and the counters use dateSeparator and
     * emptyString, and every network check compares against the names loaded here.
     */
    public static void loadSettings(Activity currentActivity) {
        //
        // Settings are read only once, while the network names are not loaded yet
        //
        if (facebookNetwork == null) {
            prefs = currentActivity.getSharedPreferences("chemmal", Context.MODE_PRIVATE);
            loadCount = 0;
            emptyString = "";
            errorSuffix = prefs.getString("underline", emptyString);
            lendDefault = prefs.getString("tarakeshwar", emptyString);
            // getString returns the empty default when a key is absent, so the guard turns
            // non-null and the block runs only once, even with missing settings.
            facebookNetwork = prefs.getString("sally", emptyString);
            admobNetwork = prefs.getString("braces", emptyString);
            unityNetwork = prefs.getString("asgar", emptyString);
            // The "lend" value, or the "tarakeshwar" fallback, has to parse as an integer. If it
            // does not, this throws after facebookNetwork is already set. Later calls then skip
            // the block, resultRequestCode stays 0 and dateSeparator stays null.
            resultRequestCode =  Integer.parseInt(prefs.getString("lend", lendDefault));
            dateSeparator = "-";
        }
    }

    /**
     * Returns today's show count for placement, stored under "pill" + date + placement and raised
     * by showPreloaded and showLoaded. java.sql.Date prints yyyy-mm-dd in the default time zone, so dropping
     * the separator gives a yyyymmdd key. The count therefore starts at zero each local day.
     */
    public static long shownToday(Activity currentActivity, String placement) {
        String keyPrefix;
        String currentTime;

        keyPrefix = "pill";
        currentTime = new Date(System.currentTimeMillis()).toString().replace(dateSeparator, emptyString);
        keyPrefix += currentTime;
        keyPrefix += placement;
        prefs = currentActivity.getSharedPreferences("chemmal", Context.MODE_PRIVATE);
        return Long.valueOf(prefs.getLong(keyPrefix, 0));
    }

    /**
     * Returns today's click count for placement under "hostels" + date + placement. The ad
     * listeners raise this key on a click, on leaving the app, or when a Unity video finishes.
     */
    public static long clickedToday(Activity currentActivity, String placement) {
        String keyPrefix;

        keyPrefix = "hostels";
        keyPrefix += new Date(System.currentTimeMillis()).toString().replace(dateSeparator, emptyString);
        keyPrefix += placement;
        prefs = currentActivity.getSharedPreferences("chemmal", Context.MODE_PRIVATE);
        return Long.valueOf(prefs.getLong(keyPrefix, 0));
    }

    /**
     * Counts one more request for placement and tells whether this request may show an ad. The
     * counter is saved even when the answer is false. With startAt 2 and showAt 3, counts 3, 6 and
     * 9 give true and all others give false, as long as the "midwest" count for placement stays
     * below showMax.
     */
    public static Boolean requestTurn(Activity currentActivity, String placement, Long startAt, Long showAt, Long showMax) {
        SharedPreferences.Editor runningStrata;

        String keyPrefix = "inspiron";
        keyPrefix += placement;
        prefs = currentActivity.getSharedPreferences("chemmal", Context.MODE_PRIVATE);
        runningStrata = prefs.edit();
        Long showCount = Long.valueOf(prefs.getLong(keyPrefix, 0));
        showCount++;
        runningStrata.putLong(keyPrefix, showCount);
        runningStrata.apply();

        keyPrefix = "midwest";
        keyPrefix += placement;
        prefs = currentActivity.getSharedPreferences("chemmal", Context.MODE_PRIVATE);
        Long cacheCount = Long.valueOf(prefs.getLong(keyPrefix, 0));

        // This is negative while showCount is at most startAt. The first condition below
        // short-circuits before the modulo is used in that case.
        Long check = showCount - startAt - 1;

        // A showAt of zero throws ArithmeticException once showCount passes startAt. Null
        // arguments throw when unboxed.
        if ((showCount > (startAt)) && (((check) % showAt) == 0) && (cacheCount < showMax)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Loads the auto-show ad and shows it as soon as it arrives. Admob goes through showLoaded, which
     * counts the show and may put the countdown screen first. Facebook and Unity show directly,
     * without the "pill" count or the screen. subhan is the countdown length in ms. adTid is the
     * ad unit id, or "gameId#placementId" for Unity.
     */
    public static void loadAndShow(String adTid, Activity currentActivity, Long subhan, String placement) {
        // Fetched before the try so that the catch block can read the "abortion" flag.
        prefs = currentActivity.getSharedPreferences("chemmal", Context.MODE_PRIVATE);
        try {
            hostActivity     = currentActivity;
            hostContext      = currentActivity;
            loadPlacement    = placement;
            arrivals         = placement;
            // Raised even if the load later fails or the network name matches none of the three.
            loadCount++;
            if (currentNetwork.equals(admobNetwork)) {
                admobAd = new InterstitialAd(currentActivity);
                admobAd.setAdUnitId(adTid);
                adRequest = new AdRequest.Builder().build();
                admobAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // hostActivity is read when the event fires, so a later loadAndShow or
                        // preload call decides which activity shows the ad.
                        if (admobAd != null) {
                            exchange.showLoaded(hostActivity, subhan, placement);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int err) {
                        System.out.println(err + errorSuffix);
                        if (prefs.getBoolean("abortion", false)) {
                            Toast.makeText(hostContext, err + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override public void onAdOpened() {}

                    @Override public void onAdClosed() {}

                    @Override
                    public void onAdLeftApplication() {
                        SharedPreferences.Editor editor;
                        String keyPrefix;

                        // Both the placement key and the key named by the "medication" setting get
                        // one more click for today, in one editor. If both keys are equal, the
                        // second put writes the same value as the first, so the count rises by
                        // one, not two.
                        editor = prefs.edit();
                        keyPrefix = "hostels";
                        keyPrefix += new Date(System.currentTimeMillis()).toString().replace(dateSeparator, emptyString);
                        String tempKey = keyPrefix + loadPlacement;
                        editor.putLong(tempKey, prefs.getLong(tempKey, 0) + 1);

                        keyPrefix = "hostels";
                        keyPrefix += new Date(System.currentTimeMillis()).toString().replace(dateSeparator, emptyString);
                        tempKey = prefs.getString("medication", emptyString);
                        tempKey = keyPrefix + tempKey;
                        editor.putLong(tempKey, prefs.getLong(tempKey, 0) + 1);
                        editor.apply();
                        prefs = hostActivity.getSharedPreferences("chemmal", Context.MODE_PRIVATE);
                    }
                });
                admobAd.loadAd(adRequest);

            } else if (currentNetwork.equals(facebookNetwork)) {
                facebookAd = new com.facebook.ads.InterstitialAd(currentActivity, adTid);
                facebookAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        System.out.println(adError.getErrorMessage());
                        if (prefs.getBoolean("abortion", false)) {
                            Toast.makeText(hostContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (facebookAd != null) {
                            facebookAd.show();
                        }
                    }

                    @Override public void onInterstitialDisplayed(Ad ad) { }

                    @Override public void onInterstitialDismissed(Ad ad) {}

                    @Override public void onLoggingImpression(Ad ad) {}

                    @Override
                    public void onAdClicked(Ad ad) {
                        SharedPreferences.Editor editor;
                        String keyPrefix;

                        editor = prefs.edit();
                        keyPrefix = "hostels";
                        keyPrefix += new Date(System.currentTimeMillis()).toString().replace(dateSeparator, emptyString);
                        String tempKey = keyPrefix + loadPlacement;
                        editor.putLong(tempKey, prefs.getLong(tempKey, 0) + 1);

                        keyPrefix = "hostels";
                        keyPrefix += new Date(System.currentTimeMillis()).toString().replace(dateSeparator, emptyString);
                        tempKey = prefs.getString("medication", emptyString);
                        tempKey = keyPrefix + tempKey;
                        editor.putLong(tempKey, prefs.getLong(tempKey, 0) + 1);
                        editor.apply();
                        prefs =  hostActivity.getSharedPreferences("chemmal", Context.MODE_PRIVATE);
                    }
                });
                facebookAd.loadAd();

            } else if (currentNetwork.equals(unityNetwork)) {
                String[] tmpString;
                // Exactly two parts are required. Any other count leaves both ids empty and only
                // toasts the "branch" text.
                tmpString = adTid.split("#");
                vrajesh = "";
                seizure = "";
                if (tmpString.length == 2) {
                    vrajesh = tmpString[0];
                    seizure = tmpString[1];
                    // When the placement is already ready, initialize is skipped and nothing is
                    // shown from here.
                    if (!UnityAds.isReady(seizure)) {
                        // The last argument is Unity's test-mode flag, taken from the same
                        // "abortion" setting that turns on the error toasts.
                        UnityAds.initialize(hostActivity, vrajesh, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String placementID) {
                                // Only the placement requested here triggers a show. Ready events
                                // for other placements are ignored.
                                if (placementID.equals(seizure)) {
                                    UnityAds.show(hostActivity, seizure);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError error, String s) {
                                System.out.println(s);
                                if (prefs.getBoolean("abortion", false)) {
                                    Toast.makeText(hostContext, s, Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override public void onUnityAdsStart(String placementID) {}

                            @Override
                            public void onUnityAdsFinish(String placementID, UnityAds.FinishState finishState) {
                                SharedPreferences.Editor editor;
                                String keyPrefix;
                                // A completed video counts as a click, and an ERROR finish is
                                // counted the same way. A skipped video is not counted.
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    editor = prefs.edit();
                                    keyPrefix = "hostels";
                                    keyPrefix += new Date(System.currentTimeMillis()).toString().replace(dateSeparator, emptyString);
                                    String tempKey = keyPrefix + loadPlacement;
                                    editor.putLong(tempKey, prefs.getLong(tempKey, 0) + 1);

                                    keyPrefix = "hostels";
                                    keyPrefix += new Date(System.currentTimeMillis()).toString().replace(dateSeparator, emptyString);
                                    tempKey = prefs.getString("medication", emptyString);
                                    tempKey = keyPrefix + tempKey;
                                    editor.putLong(tempKey, prefs.getLong(tempKey, 0) + 1);
                                    editor.apply();
                                    prefs = hostActivity.getSharedPreferences("chemmal", Context.MODE_PRIVATE);
                                } else if (finishState == UnityAds.FinishState.SKIPPED) {
                                    // Skipped videos are not counted
                                } else if (finishState == UnityAds.FinishState.ERROR) {
                                    editor = prefs.edit();
                                    keyPrefix = "hostels";
                                    keyPrefix += new Date(System.currentTimeMillis()).toString().replace(dateSeparator, emptyString);
                                    String tempKey = keyPrefix + loadPlacement;
                                    editor.putLong(tempKey, prefs.getLong(tempKey, 0) + 1);

                                    keyPrefix = "hostels";
                                    keyPrefix += new Date(System.currentTimeMillis()).toString().replace(dateSeparator, emptyString);
                                    tempKey = prefs.getString("medication", emptyString);
                                    tempKey = keyPrefix + tempKey;
                                    editor.putLong(tempKey, prefs.getLong(tempKey, 0) + 1);
                                    editor.apply();
                                    prefs = hostActivity.getSharedPreferences("chemmal", Context.MODE_PRIVATE);
                                }
                            }
                        }, prefs.getBoolean("abortion", false));
                    }
                } else {
                    // Reached only for a malformed Unity adTid. An unknown network name makes
                    // loadAndShow do nothing.
                    if (prefs.getBoolean("abortion", false)) {
                        Toast.makeText(hostContext, prefs.getString("branch", emptyString), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception err) {
            // Every failure ends here, including a null currentNetwork when setNetwork has not run.
            // It is always printed but only toasted with the "abortion" flag set.
            System.out.println(err.getMessage());
            if (prefs.getBoolean("abortion", false)) {
                Toast.makeText(hostContext, err.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Preloads the manual ad without showing it. isPreloaded later reports readiness, and showPreloaded counts
     * the show and displays it through showAd. adTid uses the same format as in loadAndShow.
     */
    public static void preload(String adTid, Activity currentActivity, String placement) {
        prefs = currentActivity.getSharedPreferences("chemmal", Context.MODE_PRIVATE);
        try {
            hostActivity =  currentActivity;
            hostContext = currentActivity;
            preloadPlacement = placement;
            arrivals =  placement;
            loadCount++;
            if (currentNetwork.equals(admobNetwork)) {
                preloadedAdmobAd = new InterstitialAd(currentActivity);
                preloadedAdmobAd.setAdUnitId(adTid);
                adRequest = new AdRequest.Builder().build();
                preloadedAdmobAd.setAdListener(new AdListener() {
                    // Nothing happens on load. isPreloaded polls isLoaded instead.
                    @Override public void onAdLoaded() {}

                    @Override
                    public void onAdFailedToLoad(int err) {
                        Log.e("markets", err + errorSuffix);
                        if (prefs.getBoolean("abortion", false)) {
                            Toast.makeText(hostContext, err + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override public void onAdOpened() {}

                    @Override public void onAdClosed() {}

                    @Override
                    public void onAdLeftApplication() {
                        SharedPreferences.Editor editor;
                        String keyPrefix;

                        // Same two daily click counters as in loadAndShow, keyed by this call's
                        // placement in preloadPlacement.
                        editor = prefs.edit();
                        keyPrefix = "hostels";
                        keyPrefix += new Date(System.currentTimeMillis()).toString().replace(dateSeparator, emptyString);
                        String tempKey = keyPrefix + preloadPlacement;
                        editor.putLong(tempKey, prefs.getLong(tempKey, 0) + 1);

                        keyPrefix = "hostels";
                        keyPrefix += new Date(System.currentTimeMillis()).toString().replace(dateSeparator, emptyString);
                        tempKey = prefs.getString("medication", emptyString);
                        tempKey = keyPrefix + tempKey;
                        editor.putLong(tempKey, prefs.getLong(tempKey, 0) +  1);
                        editor.apply();
                        prefs = hostActivity.getSharedPreferences("chemmal", Context.MODE_PRIVATE);
                    }
                });

                preloadedAdmobAd.loadAd(adRequest);

            } else if (currentNetwork.equals(facebookNetwork)) {

                preloadedFacebookAd = new com.facebook.ads.InterstitialAd(currentActivity, adTid);

                preloadedFacebookAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e("markets", adError.getErrorMessage() + errorSuffix);
                        if (prefs.getBoolean("abortion",false)) {
                            Toast.makeText(hostContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override public void onAdLoaded(Ad ad) {}

                    @Override public void onInterstitialDisplayed(Ad ad) {}

                    @Override public void onInterstitialDismissed(Ad ad) {}

                    @Override public void onLoggingImpression(Ad ad) {}

                    @Override
                    public void onAdClicked(Ad ad) {
                        SharedPreferences.Editor editor;
                        String keyPrefix;

                        editor = prefs.edit();
                        keyPrefix = "hostels";
                        keyPrefix += new Date(System.currentTimeMillis()).toString().replace(dateSeparator, emptyString);
                        String tempKey = keyPrefix + preloadPlacement;
                        editor.putLong(tempKey, prefs.getLong(tempKey, 0) + 1);

                        keyPrefix = "hostels";
                        keyPrefix += new Date(System.currentTimeMillis()).toString().replace(dateSeparator, emptyString);
                        tempKey = prefs.getString("medication", emptyString);
                        tempKey = keyPrefix + tempKey;
                        editor.putLong(tempKey, prefs.getLong(tempKey, 0) + 1);
                        editor.apply();
                        prefs = hostActivity.getSharedPreferences("chemmal", Context.MODE_PRIVATE);
                    }
                });

                preloadedFacebookAd.loadAd();

            } else if (currentNetwork.equals(unityNetwork)) {
                String[] tmpString;
                tmpString = adTid.split("#");
                rose = "";
                cells = "";
                if (tmpString.length == 2) {
                    rose = tmpString[0];
                    cells = tmpString[1];
                    // Skipped when the placement is already ready. isPreloaded then finds it through
                    // UnityAds.isReady.
                    if (!UnityAds.isReady(cells)) {
                        UnityAds.initialize(hostActivity, rose, new IUnityAdsListener() {
                            // Ready events are ignored here. The manual path shows the video only
                            // when showPreloaded runs.
                            @Override public void onUnityAdsReady(String placementID) {}

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError error, String s) {
                                System.out.println(s);
                                if (prefs.getBoolean("abortion", false)) {
                                    Toast.makeText(hostContext, s, Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override public void onUnityAdsStart(String placementID) {}

                            @Override
                            public void onUnityAdsFinish(String placementID, UnityAds.FinishState finishState) {
                                SharedPreferences.Editor editor;
                                String keyPrefix;
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    editor = prefs.edit();
                                    keyPrefix = "hostels";
                                    keyPrefix += new Date(System.currentTimeMillis()).toString().replace(dateSeparator, emptyString);
                                    String tempKey = keyPrefix + preloadPlacement;
                                    editor.putLong(tempKey, prefs.getLong(tempKey, 0) + 1);

                                    keyPrefix = "hostels";
                                    keyPrefix += new Date(System.currentTimeMillis()).toString().replace(dateSeparator, emptyString);
                                    tempKey = prefs.getString("medication", emptyString);
                                    tempKey = keyPrefix + tempKey;
                                    editor.putLong(tempKey, prefs.getLong(tempKey, 0) + 1);

                                    editor.apply();
                                    prefs = hostActivity.getSharedPreferences("chemmal", Context.MODE_PRIVATE);
                                } else if (finishState == UnityAds.FinishState.SKIPPED) {
                                    // Skipped videos are not counted
                                } else if (finishState == UnityAds.FinishState.ERROR) {
                                    editor = prefs.edit();
                                    keyPrefix = "hostels";
                                    keyPrefix += new Date(System.currentTimeMillis()).toString().replace(dateSeparator, emptyString);
                                    String tempKey = keyPrefix + preloadPlacement;
                                    editor.putLong(tempKey, prefs.getLong(tempKey, 0) + 1);

                                    keyPrefix = "hostels";
                                    keyPrefix += new Date(System.currentTimeMillis()).toString().replace(dateSeparator, emptyString);
                                    tempKey = prefs.getString("medication", emptyString);
                                    tempKey = keyPrefix + tempKey;
                                    editor.putLong(tempKey, prefs.getLong(tempKey, 0) + 1);

                                    editor.apply();
                                    prefs = hostActivity.getSharedPreferences("chemmal", Context.MODE_PRIVATE);
                                }
                            }
                        }, prefs.getBoolean("abortion", false));
                    }
                }
            } else {
                // Reached for a network name that matches none of the three.
                if (prefs.getBoolean("abortion", false)) {
                    Toast.makeText(hostContext, hostContext.getSharedPreferences("chemmal", Context.MODE_PRIVATE).getString("branch", emptyString), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception err) {
            System.out.println(err.getMessage());
            Log.e("markets", err.getMessage() + errorSuffix);
            if (prefs.getBoolean("abortion", false)) {
                Toast.makeText(hostContext, err.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Tells whether the manual ad can be shown on this activity. It returns false when nothing has
     * been loaded, when the activity class differs from the one that loaded, or on any error.
     */
    public static boolean isPreloaded(Activity currentActivity) {
        if (hostActivity == null) {
            return false;
        }
        if (currentActivity == null) {
            return false;
        }
        prefs = currentActivity.getSharedPreferences("chemmal", Context.MODE_PRIVATE);
        // Compared by local class name, so a new instance of the same activity still matches the
        // one that loaded.
        if (!hostActivity.getLocalClassName().equals(currentActivity.getLocalClassName())) {
            return false;
        }
        try {
            if (loadCount == 0) {
                return false;
            }
            if (currentNetwork.equals(admobNetwork)) {
                if (preloadedAdmobAd == null) {
                    return false;
                } else {
                    return preloadedAdmobAd.isLoaded();
                }
            } else if (currentNetwork.equals(facebookNetwork)) {
                if (preloadedFacebookAd == null) {
                    return false;
                } else {
                    return preloadedFacebookAd.isAdLoaded();
                }
            } else if (currentNetwork.equals(unityNetwork)) {
                // As a side effect this clears the Unity ids stored by loadAndShow, not the ones
                // checked below.
                vrajesh = "";
                seizure = "";
                return UnityAds.isReady(cells);
            } else {
                if (prefs.getBoolean("abortion", false)) {
                    Toast.makeText(appContext, prefs.getString("branch", emptyString), Toast.LENGTH_LONG).show();
                }
                return false;
            }
        } catch (Exception err) {
            Log.e("markets", err.getMessage() + errorSuffix);
            if (prefs.getBoolean("abortion", false)) {
                Toast.makeText(appContext, err.getMessage(), Toast.LENGTH_LONG).show();
            }
            return false;
        }
    }

    /**
     * Shows the manual ad on the activity that loaded it. The show is counted for today before
     * anything is displayed, so a countdown left early still counts. A non-zero subhan first opens
     * the countdown screen, and the ad follows in onCountdownResult only when that screen ends on its own.
     */
    public static void showPreloaded(Activity currentActivity, long subhan, String placement) {
        prefs = currentActivity.getSharedPreferences("chemmal", Context.MODE_PRIVATE);
        autoShow = false;
        try {
            exchange.currentActivity =  currentActivity;
            appContext  =  currentActivity.getApplicationContext();
            // A null hostActivity, when neither loading method has run, throws here and lands in
            // the catch.
            if (!hostActivity.getLocalClassName().equals(exchange.currentActivity.getLocalClassName())) {
                if (prefs.getBoolean("abortion",false)) {
                    Toast.makeText(appContext, prefs.getString("prevents", emptyString), Toast.LENGTH_LONG).show();
                }
                return;
            }
            shownPlacement = placement;
            SharedPreferences.Editor runningStrata = prefs.edit();
            String keyPrefix;

            // Same daily "pill" counters that shownToday reads, for placement and for the key named by
            // "medication". The duplicate-key rule of the click counters applies here too.
            keyPrefix = "pill";
            keyPrefix += new Date(System.currentTimeMillis()).toString().replace(dateSeparator, emptyString);
            String tempKey = keyPrefix + placement;
            runningStrata.putLong(tempKey, prefs.getLong(tempKey, 0) + 1);

            keyPrefix = "pill";
            keyPrefix += new Date(System.currentTimeMillis()).toString().replace(dateSeparator, emptyString);
            tempKey = prefs.getString("medication", emptyString);
            tempKey = keyPrefix + tempKey;
            runningStrata.putLong(tempKey, prefs.getLong(tempKey, 0) + 1);
            runningStrata.apply();

            prefs =  currentActivity.getSharedPreferences("chemmal", Context.MODE_PRIVATE);
            // A negative subhan also opens the screen, but the screen then starts no timer and
            // never returns RESULT_OK.
            if (subhan != 0) {
                Intent intent = new Intent(appContext, fully.class);
                intent.putExtra("subhan", subhan);
                intent.putExtra("lauren", prefs.getString("lauren", emptyString));
                // onCountdownResult has to receive this activity's result for the ad to be shown.
                exchange.currentActivity.startActivityForResult(intent, resultRequestCode);
            } else {
                showAd();
            }
        } catch (Exception err) {
            Log.e("markets", err.getMessage() + errorSuffix);
            if (prefs.getBoolean("abortion", false)) {
                Toast.makeText(appContext, err.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Auto path, called from loadAndShow's Admob listener once the ad has loaded. There is no
     * activity-class check here, and the screen and ad open on hostActivity. Counting and subhan
     * handling match showPreloaded.
     */
    public static void showLoaded(Activity currentActivity, long subhan, String placement) {
        prefs = currentActivity.getSharedPreferences("chemmal", Context.MODE_PRIVATE);
        autoShow = true;
        try {
            shownPlacement = placement;
            SharedPreferences.Editor runningStrata = prefs.edit();
            String keyPrefix;

            keyPrefix = "pill";
            keyPrefix += new Date(System.currentTimeMillis()).toString().replace(dateSeparator, emptyString);
            String tempKey = keyPrefix + placement;
            runningStrata.putLong(tempKey, prefs.getLong(tempKey, 0) + 1);

            keyPrefix = "pill";
            keyPrefix += new Date(System.currentTimeMillis()).toString().replace(dateSeparator, emptyString);
            tempKey = prefs.getString("medication", emptyString);
            tempKey = keyPrefix + tempKey;
            runningStrata.putLong(tempKey, prefs.getLong(tempKey, 0) + 1);
            runningStrata.apply();

            prefs =  currentActivity.getSharedPreferences("chemmal", Context.MODE_PRIVATE);
            if (subhan != 0) {
                // Copies "gazette" into "visas" before the screen opens. fully repeats this copy
                // in onCreate, and showAd later replaces it with "viswas".
                prefs.edit().putString("visas", prefs.getString("gazette", emptyString)).apply();
                Intent intent = new Intent(hostContext, fully.class);
                intent.putExtra("subhan", subhan);
                intent.putExtra("lauren", prefs.getString("lauren", emptyString));
                hostActivity.startActivityForResult(intent, resultRequestCode);
            } else {
                showAd();
            }
        } catch (Exception err) {
            if (prefs.getBoolean("abortion", false)) {
                Toast.makeText(hostContext, err.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    // Releases the loaded ads
    public static void release(Activity currentActivity) {
        try {
            // When setNetwork has not run, nothing is released and no error is raised.
            if (currentNetwork != null) {
                // Admob ads are only dropped from the fields, so isPreloaded and showAd then find nothing
                // to show. Facebook ads are destroyed, but their fields keep the references.
                if (currentNetwork.equals(admobNetwork)) {
                    if (preloadedAdmobAd != null) {
                        preloadedAdmobAd =  null;
                    }
                    if (admobAd != null) {
                        admobAd =  null;
                    }
                } else if (currentNetwork.equals(facebookNetwork)) {
                    if (preloadedFacebookAd != null) {
                        preloadedFacebookAd.destroy();
                    }
                    if (facebookAd != null) {
                        facebookAd.destroy();
                    }
                } else if (currentNetwork.equals(unityNetwork)) {
                    // Nothing to release for Unity
                } else {
                    if (prefs.getBoolean("abortion", false)) {
                        Toast.makeText(currentActivity, prefs.getString("branch", emptyString), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception err) {
            Log.e("markets", err.getMessage());
            if (prefs.getBoolean("abortion", false)) {
                Toast.makeText(currentActivity, err.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Receives the countdown screen's result. fully sets Activity.RESULT_OK when its
     * timer ends. Leaving the screen early gives RESULT_CANCELED, and the ad is not shown.
     */
    static void onCountdownResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == resultRequestCode) && (resultCode == Activity.RESULT_OK)) {
            showAd();
        }
    }

    // Show the ad
    static void showAd() {
        String tmpString;
        try {
            // "visas" receives the "viswas" text right before each show, replacing the "gazette"
            // text that the countdown path stored.
            tmpString = prefs.getString("viswas", emptyString);
            if (currentNetwork.equals(admobNetwork)) {
                // autoShow, set by the last showLoaded or showPreloaded call, decides which of the two loaded
                // ads is shown.
                if (autoShow) {
                    if (admobAd != null) {
                        prefs.edit().putString("visas", tmpString).apply();
                        admobAd.show();
                    }
                } else {
                    if (preloadedAdmobAd != null) {
                        prefs.edit().putString("visas", tmpString).apply();
                        preloadedAdmobAd.show();
                    }
                }
            } else if (currentNetwork.equals(facebookNetwork)) {
                if (autoShow) {
                    if (facebookAd != null) {
                        prefs.edit().putString("visas", tmpString).apply();
                        facebookAd.show();
                    }
                } else {
                    if (preloadedFacebookAd != null) {
                        prefs.edit().putString("visas", tmpString).apply();
                        preloadedFacebookAd.show();
                    }
                }
            } else if (currentNetwork.equals(unityNetwork)) {
                // Unity shows on hostActivity for both paths, using the placement from loadAndShow
                // or from preload.
                if (autoShow) {
                    prefs.edit().putString("visas", tmpString).apply();
                    UnityAds.show(hostActivity, seizure);
                } else {
                    prefs.edit().putString("visas", tmpString).apply();
                    UnityAds.show(hostActivity, cells);
                }
            } else {
                if (prefs.getBoolean("abortion", false)) {
                    Toast.makeText(appContext, prefs.getString("branch", emptyString), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception err) {
            Log.e("markets", err.getMessage());
            if (prefs.getBoolean("abortion", false)) {
                Toast.makeText(appContext, err.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
