/*
 * Runs a screen of stored texts, a rating bar and three buttons, and decides from remote rules
 * whether to show or preload ads through exchange. onCreate reads strings and counters from the
 * "chemmal" preferences and parses the "benefited" JSON, turning offshore31 into a video rule and
 * offshore32 into an interstitial rule. The listeners and onResume share these fields, the stored
 * counters tivo and lange, and the "visas" preference. Each exit path sets "visas", and the next
 * onResume reads it to decide whether the screen stays or finishes.
 */
package com.peldavik.graybackgrounds;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.util.List;

public class nadu extends Activity {

    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    RemoteConfig defaultConfig;

    String borough;
    String refer;
    String panic;
    String gazette;
    String viswas;
    String payroll;
    String medication;
    String offerings;
    String intangible;
    String jumbo;

    String emptyString;
    String underline;
    String cette;
    String advance;
    String chapel;
    String respects;
    String diocese;
    String wednesdays;
    String mutant;
    String oojam;
    String weekends;
    String gauge;
    String elango;
    String furnish;

    /**
     * tivo counts openApp launches from OpenListener and lange counts layout changes in onCreate;
     * both persist under keys of the same names and gate the rating branch.
     */
    long tivo;
    long lange;

    /**
     * Stored counters read once in onCreate; only the sums Septies+Octs and Novs+Decs are used.
     */
    long yugadiSepties;
    long yugadiOcts;
    long yugadiNovs;
    long yugadiDecs;
    long yugadiJans;

    /**
     * Reset in onCreate and raised by each onResume, so the first onResume after creation sees 1
     * and does nothing; only a return to this screen runs the visas checks.
     */
    long resumeCount;

    /**
     * Intent flags for the browser link in OpenListener, parsed from the "holocaust" preference
     * or, when that is absent, from elango; the value must be a decimal int or parseInt throws.
     */
    int nappies;

    private InterstitialAd placement;

    Button dreamingButton;
    Button kiritButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resumeCount = 0;

        defaultConfig = new RemoteConfig();

        prefs = getSharedPreferences("chemmal", Context.MODE_PRIVATE);

        borough = prefs.getString("borough", "");
        refer = prefs.getString("refer", "");
        panic = prefs.getString("panic", "");
        gazette = prefs.getString("gazette", "");
        viswas = prefs.getString("viswas", "");
        payroll = prefs.getString("payroll", "");
        medication = prefs.getString("medication", "");

        offerings = prefs.getString("offerings", "");
        intangible = prefs.getString("intangible", "");

        jumbo = prefs.getString("jumbo", "");

        emptyString = "";
        underline = prefs.getString("underline", "");
        cette = prefs.getString("cette", "");
        advance = prefs.getString("advance", "");
        chapel = prefs.getString("chapel", "");
        respects = prefs.getString("respects", "");
        diocese = prefs.getString("diocese", "");
        wednesdays = prefs.getString("wednesdays", "");

        mutant = prefs.getString("mutant", "");
        oojam = prefs.getString("oojam", "");
        weekends = prefs.getString("weekends", "");

        gauge = prefs.getString("gauge", "");
        elango = prefs.getString("elango", "");
        furnish = prefs.getString("furnish", "");

        nappies = Integer.parseInt(prefs.getString("holocaust", elango));

        // Marks visas with borough at start; onResume reads it back, and borough is one of the
        // values that keep the screen open.
        SharedPreferences.Editor editor = getSharedPreferences("chemmal", 0).edit();
        editor.putString("visas", borough);
        editor.apply();

        // Parsed from the "benefited" JSON; its offshore31 and offshore32 supply the two ad rules
        // below.
        RemoteConfig config = new Gson().fromJson(prefs.getString("benefited", ""), RemoteConfig.class);

        yugadiSepties = prefs.getLong("dharmpal", 0);
        yugadiOcts = prefs.getLong("relation", 0);
        yugadiNovs = prefs.getLong("eliminates", 0);
        yugadiDecs = prefs.getLong("tahoma", 0);
        yugadiJans = prefs.getLong("mounts", 0);
        tivo = prefs.getLong("tivo", 0);
        lange = prefs.getLong("lange", 0);

        setContentView(R.layout.males);

        dreamingButton = (Button) findViewById(R.id.dreaming);
        dreamingButton.setText(prefs.getString("polished", ""));

        kiritButton = (Button) findViewById(R.id.kirit);
        kiritButton.setText(prefs.getString("este", ""));

        dreamingButton.setOnClickListener(new OpenListener(this));

        kiritButton.setOnClickListener(new ContinueListener(this));

        Button trendButton = (Button) findViewById(R.id.trend);

        RatingBar ratingBar = (RatingBar) findViewById(R.id.codes);
        // Hidden by default; only the rating branch below makes it visible.
        ratingBar.setVisibility(View.GONE);

        trendButton.setOnClickListener(new CloseListener(this));


        // A missing offshore31 becomes "", which splits into one field, so AdRule yields zero
        // limits and showVideo is false.
        if (config.offshore31 == null) {
            config.offshore31 = "";
        }

        exchange.loadSettings(this);
        AdRule rule = new AdRule(config.offshore31);

        // All five terms must hold and are evaluated left to right, so requestTurn runs only when
        // the others pass. For example, with showLimit 3 the check passes at 2 shows today but
        // fails at 3; tivo must still be 0 and "ramp" must be true.
        boolean showVideo = exchange.shownToday(this, refer) < rule.showLimit && exchange.clickedToday(this, refer) < rule.clickLimit && prefs.getLong("tivo", 0) < 1 && prefs.getBoolean("ramp", false) && exchange.requestTurn(this, refer, rule.volumeLimit, rule.minPotential, rule.drawThreshold);

        // The rating branch needs no medication display today, no video this time, tivo at 0 and
        // lange below 5. lange rises by one each time the layout change below runs, so that change
        // can happen at most five times across launches.
        if (exchange.shownToday(this, medication) == 0 && !showVideo && tivo < 1 && lange < 5) {
            ((TextView) findViewById(R.id.sandeepan)).setText(prefs.getString("bisujaksha", ""));
            ratingBar.setVisibility(View.VISIBLE);

            // Re-parses the same preference, so offshore32 is null-checked again.
            config = new Gson().fromJson(prefs.getString("benefited", ""), RemoteConfig.class);

            if (config.offshore32 == null) {
                config.offshore32 = "";
            }


            // The compact layout applies in two cases. The first is when Septies+Octs exceeds
            // config.tungsten, config.beach equals furnish, and either "ramp" is off or nothing
            // was shown for medication. The second is when Novs+Decs exceeds 15 and Septies+Octs
            // is above 1; for example, 10+6=16 with 1+1=2 qualifies.
            if (((!prefs.getBoolean("ramp", false) || exchange.shownToday(this, medication) == 0) && yugadiSepties + yugadiOcts > config.tungsten && config.beach.equals(furnish)) || (yugadiNovs + yugadiDecs > 15 && yugadiSepties + yugadiOcts > 1)) {
                Button continueButton = (Button) findViewById(R.id.kirit);
                // In this layout only the dreaming button stays visible.
                continueButton.setVisibility(View.GONE);
                Button dreamButton = (Button) findViewById(R.id.dreaming);
                // Passing 0 clears ALIGN_PARENT_RIGHT and -1 (RelativeLayout.TRUE) turns on
                // CENTER_IN_PARENT, moving the remaining button from the right edge to the middle.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dreamButton.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                dreamButton.setLayoutParams(params);

                editor = prefs.edit();
                // Persists lange+1 and mirrors it in the field, so OpenListener and the next
                // launch's gate both see the new count.
                editor.putLong("lange", (prefs.getLong("lange", 0) + 1));
                editor.apply();

                prefs = getSharedPreferences("chemmal", Context.MODE_PRIVATE);

                lange = lange + 1;
            }
        } else {
            ((TextView) findViewById(R.id.sandeepan)).setText(prefs.getString("wrought", ""));
        }

        ((TextView) findViewById(R.id.circus)).setText(prefs.getString("obligated", ""));
        ((TextView) findViewById(R.id.lesson)).setText(prefs.getString("onboard", ""));

        if (showVideo) {
            exchange.setNetwork(rule.action);
            exchange.loadAndShow(rule.target, this, rule.slot, refer);
        }

        // config is either the first parse or the re-parse from the rating branch; in the first
        // case offshore32 may still be null.
        if (config.offshore32 == null) {
            config.offshore32 = "";
        }

        AdRule tarifrule = new AdRule(config.offshore32);

        // Unlike the video check, this one does not consult exchange.requestTurn.
        boolean showInterstitial = exchange.shownToday(this, panic) < tarifrule.showLimit && exchange.clickedToday(this, panic) < tarifrule.clickLimit && prefs.getLong("tivo", 0) < 1 && prefs.getBoolean("ramp", false);

        // Only preloads here; ContinueListener and onResume later check exchange.isPreloaded to
        // show or replace it.
        if (showInterstitial) {
            exchange.setNetwork(tarifrule.action);
            exchange.preload(tarifrule.target, this, panic);
        }

    }

    /**
     * The config is read once, when onCreate builds the listener, so later changes to "benefited"
     * are not seen on click.
     */
    class OpenListener implements View.OnClickListener {

        final nadu activity;
        RemoteConfig config;

        OpenListener(nadu activity) {
            this.activity = activity;
            this.config = new Gson().fromJson(prefs.getString("benefited", ""), RemoteConfig.class);
        }

        @Override
        public void onClick(View view) {
            // Taken once the rating branch can no longer run: something was shown for medication
            // today, tivo is 1 or more, or lange is 5 or more; otherwise the click goes to
            // openApp.
            if (exchange.shownToday(activity, medication) != 0 || tivo >= 1 || lange >= 5) {
                // The browser link opens when the lowercased filters equal intangible, or equal
                // offerings while Septies+Octs is even; for example, a sum of 3 with offerings
                // opens programmer instead.
                if (((yugadiSepties + yugadiOcts) % 2 == 0 && config.filters.toLowerCase().equals(offerings)) || config.filters.toLowerCase().equals(intangible)) {
                    // The URL is weekends followed by the "musical" preference, and nappies
                    // supplies the intent flags.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(weekends + prefs.getString("musical", "")));
                    browserIntent.addFlags(nappies);
                    try {
                        SharedPreferences.Editor editor = getSharedPreferences("chemmal", 0).edit();
                        // visas becomes payroll before leaving, so on return onResume keeps the
                        // screen only if payroll equals gazette, viswas or borough.
                        editor.putString("visas", payroll);
                        editor.apply();

                        activity.startActivity(browserIntent);
                    } catch (ActivityNotFoundException e) {
                        activity.finish();
                    }
                } else {
                    startActivity(new Intent(activity, programmer.class));
                }
            } else {
                try {
                    // tivo is raised only when openApp returns without throwing. At 1 or more it
                    // blocks every ad check here and in programmer, since each one requires the
                    // stored "tivo" to be below 1.
                    openApp(activity, activity.getPackageName());
                    editor = prefs.edit();
                    editor.putLong("tivo", (prefs.getLong("tivo", 0) + 1));
                    editor.apply();
                    prefs = getSharedPreferences("chemmal", Context.MODE_PRIVATE);

                    tivo = tivo + 1;
                } catch (ActivityNotFoundException e) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Resolves activities for a VIEW intent of mutant plus packageName and launches the first one
     * whose package equals jumbo, as an explicit component with new-task, reset and clear-top
     * flags. If none matches, it starts a plain VIEW intent for oojam plus packageName, which
     * throws ActivityNotFoundException when nothing handles it; OpenListener catches this and
     * finishes.
     */
    public void openApp(Context context, String packageName) {
        Intent LaunchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mutant + packageName));
        boolean installed;
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> launchables = pm.queryIntentActivities(LaunchIntent, 0);
        installed = false;
        for (ResolveInfo info : launchables) {
            ActivityInfo activity = info.activityInfo;

            if (activity.applicationInfo.packageName.equals(jumbo)) {
                ComponentName name = new ComponentName(
                        activity.applicationInfo.packageName, activity.name);

                LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                LaunchIntent.setComponent(name);

                context.startActivity(LaunchIntent);
                installed = true;
                break;
            }
        }

        if (!installed) {
            LaunchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(oojam + packageName));
            context.startActivity(LaunchIntent);
        }
    }

    /**
     * Rebuilds the interstitial rule at click time and shows the preloaded ad when allowed; every
     * other outcome closes the screen.
     */
    class ContinueListener implements View.OnClickListener {

        final nadu activity;

        public ContinueListener(nadu activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            RemoteConfig config = new Gson().fromJson(prefs.getString("benefited", ""), RemoteConfig.class);

            if (config.offshore32 == null) {
                config.offshore32 = "";
            }

            AdRule rule = new AdRule(config.offshore32);

            // Same five-part test as the video rule in onCreate, but keyed by panic and
            // offshore32.
            boolean showLeftInterstitial = exchange.shownToday(activity, panic) < rule.showLimit && exchange.clickedToday(activity, panic) < rule.clickLimit && prefs.getLong("tivo", 0) < 1 && prefs.getBoolean("ramp", false) && exchange.requestTurn(activity, panic, rule.volumeLimit, rule.minPotential, rule.drawThreshold);

            if (showLeftInterstitial) {
                // When exchange.isPreloaded is false nothing is shown and the screen simply closes.
                if (exchange.isPreloaded(activity)) {
                    exchange.showPreloaded(activity, rule.slot, panic);
                } else {
                    activity.finish();
                }
            } else {
                activity.finish();
            }


        }
    }

    /**
     * Closes the screen without changing any state; onDestroy resets visas.
     */
    class CloseListener implements View.OnClickListener {
        final nadu activity;

        CloseListener(nadu activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Restores visas to borough on every teardown, whichever exit path ran.
        SharedPreferences.Editor editor = getSharedPreferences("chemmal", 0).edit();
        editor.putString("visas", borough);
        editor.apply();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        boolean showOnResume = false;

        resumeCount += 1;


        if (resumeCount > 1) {

            if (resumeCount > 1) {
                // A visas value equal to gazette or borough keeps the screen, and viswas keeps it
                // only when exchange.shownPlacement equals refer, the video placement; any other
                // value finishes it.
                if (getSharedPreferences("chemmal", 0).getString("visas", "").equals(gazette)) {
                    showOnResume = true;
                } else {
                    if (getSharedPreferences("chemmal", 0).getString("visas", "").equals(viswas)) {
                        showOnResume = exchange.shownPlacement.equals(refer);
                    } else if (getSharedPreferences("chemmal", 0).getString("visas", "").equals(borough)) {
                        showOnResume = true;
                    }
                }
            }

            if (showOnResume) {
                // Refreshes the interstitial under the same limits as the preload in onCreate: a
                // preload for another placement is released and replaced, and if none exists panic
                // is preloaded.
                RemoteConfig config = new Gson().fromJson(prefs.getString("benefited", ""), RemoteConfig.class);

                if (config.offshore32 == null) {
                    config.offshore32 = "";
                }

                AdRule rule = new AdRule(config.offshore32);

                if (exchange.shownToday(this, panic) < rule.showLimit && exchange.clickedToday(this, panic) < rule.clickLimit && prefs.getLong("tivo", 0) < 1 && prefs.getBoolean("ramp", false)) {
                    if (exchange.isPreloaded(this)) {
                        // When exchange.isPreloaded holds, the interstitial is skipped if
                        // exchange.preloadPlacement equals panic, and exchange.release runs first.
                        if (!exchange.preloadPlacement.equals(panic)) {
                            exchange.release(this);
                            exchange.setNetwork(rule.action);
                            exchange.preload(rule.target, this, panic);
                        }
                    } else {
                        exchange.setNetwork(rule.action);
                        exchange.preload(rule.target, this, panic);
                    }
                }
            }

            // Both paths reset visas to borough; only the else path finishes the screen.
            if (showOnResume) {
                SharedPreferences.Editor editor = getSharedPreferences("chemmal", 0).edit();
                editor.putString("visas", borough);
                editor.apply();
            } else {
                getSharedPreferences("chemmal", 0).edit().putString("visas", borough).apply();
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        exchange.onCountdownResult(requestCode, resultCode, data);
    }

}
