/*
 * Shows eight app tiles whose titles, shared description and target package names all come from
 * the "chemmal" preferences, plus a close button and a share menu item. onCreate writes visas from
 * the "bonn" preference and fills the tiles. After exchange.loadSettings it parses offshore41 into
 * an AdRule and may load and show a video ad. Tapping an icon reads its package key at click time
 * and passes it to openApp, which prefers a matching jumbo activity and otherwise falls back to
 * the oojam link.
 */
package com.peldavik.graybackgrounds;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

public class programmer extends Activity {

    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    /**
     * Written into visas at creation; nadu.onResume compares that value on its next resume.
     */
    String defaultVisas;
    /**
     * Placement name passed to exchange for the video rule's daily counters.
     */
    String actuallyText;
    /**
     * mutant, oojam and jumbo drive openApp; oojam also prefixes the shared text.
     */
    String mutant;
    String oojam;
    String weekends;

    String gauge;

    String emptyString;
    String jumbo;
    /**
     * MIME type for the share intent.
     */
    String outfits;
    String hygiene;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dayasagara);

        Button button = (Button) findViewById(R.id.pitcher);
        // The pitcher button only closes this screen.
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // All texts and package keys come from the private "chemmal" store that nadu also reads
        // and writes.
        prefs = getSharedPreferences("chemmal", Context.MODE_PRIVATE);

        emptyString = "";

        defaultVisas = prefs.getString("bonn", emptyString);
        actuallyText = prefs.getString("actually", emptyString);

        mutant = prefs.getString("mutant", emptyString);
        oojam = prefs.getString("oojam", emptyString);
        weekends = prefs.getString("weekends", emptyString);

        gauge = prefs.getString("gauge", emptyString);

        jumbo = prefs.getString("jumbo", emptyString);

        outfits = prefs.getString("outfits", emptyString);
        hygiene = prefs.getString("hygiene", emptyString);

        // Overwrites visas before nadu next resumes; unless the "bonn" value equals gazette,
        // viswas or borough there, nadu finishes on return.
        SharedPreferences.Editor editor = getSharedPreferences("chemmal", 0).edit();
        editor.putString("visas", defaultVisas);
        editor.apply();

        TextView title1 = (TextView) findViewById(R.id.cope);
        title1.setText(prefs.getString("cries", emptyString));

        TextView review1 = (TextView) findViewById(R.id.eagles);
        review1.setText(prefs.getString("reduce", emptyString));


        ImageView appicon1 = (ImageView) findViewById(R.id.xmas);
        TextView desc1 = (TextView) findViewById(R.id.softball);
        // Every tile's description is the same "sight" preference; only titles and package keys
        // differ.
        desc1.setText(prefs.getString("sight", emptyString));
        appicon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package key is read at click time, so a changed preference takes effect
                // without recreating the screen.
                openApp(programmer.this, prefs.getString("concession", emptyString));
            }
        });

        TextView title2 = (TextView) findViewById(R.id.barcelona);
        title2.setText(prefs.getString("modular", emptyString));


        ImageView appicon2 = (ImageView) findViewById(R.id.rationale);
        TextView desc2 = (TextView) findViewById(R.id.asean);
        desc2.setText(prefs.getString("sight", emptyString));
        appicon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp(programmer.this, prefs.getString("blair", emptyString));
            }
        });


        TextView title3 = (TextView) findViewById(R.id.appellant);
        title3.setText(prefs.getString("canada", emptyString));


        ImageView appicon3 = (ImageView) findViewById(R.id.floods);
        TextView desc3 = (TextView) findViewById(R.id.dooyoo);
        desc3.setText(prefs.getString("sight", emptyString));
        appicon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp(programmer.this, prefs.getString("lancaster", emptyString));
            }
        });


        TextView title4 = (TextView) findViewById(R.id.adikavi);
        title4.setText(prefs.getString("cognition", emptyString));
        ImageView appicon4 = (ImageView) findViewById(R.id.vlan);
        TextView desc4 = (TextView) findViewById(R.id.usgs);
        desc4.setText(prefs.getString("sight", emptyString));
        appicon4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp(programmer.this, prefs.getString("hierarchy", emptyString));
            }
        });


        TextView title5 = (TextView) findViewById(R.id.developer);
        title5.setText(prefs.getString("rocky", emptyString));
        ImageView appicon5 = (ImageView) findViewById(R.id.strait);
        TextView desc5 = (TextView) findViewById(R.id.talk);
        desc5.setText(prefs.getString("sight", emptyString));
        appicon5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp(programmer.this, prefs.getString("faire", emptyString));
            }
        });


        TextView title6 = (TextView) findViewById(R.id.creature);
        title6.setText(prefs.getString("feeder", emptyString));
        ImageView appicon6 = (ImageView) findViewById(R.id.keen);
        TextView desc6 = (TextView) findViewById(R.id.barrie);
        desc6.setText(prefs.getString("sight", emptyString));
        appicon6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp(programmer.this, prefs.getString("deepankar", emptyString));
            }
        });


        TextView title7 = (TextView) findViewById(R.id.internally);
        title7.setText(prefs.getString("thinking", emptyString));
        ImageView appicon7 = (ImageView) findViewById(R.id.gene);
        TextView desc7 = (TextView) findViewById(R.id.akron);
        desc7.setText(prefs.getString("sight", emptyString));
        appicon7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp(programmer.this, prefs.getString("tanks", emptyString));
            }
        });


        TextView title8 = (TextView) findViewById(R.id.holders);
        title8.setText(prefs.getString("corvette", emptyString));
        ImageView appicon8 = (ImageView) findViewById(R.id.recruiting);
        TextView desc8 = (TextView) findViewById(R.id.pyaremohan);
        desc8.setText(prefs.getString("sight", emptyString));
        appicon8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp(programmer.this, prefs.getString("shall", emptyString));
            }
        });

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLL);
        layout.setBackgroundColor(Color.rgb(0, 0, 0));

        RemoteConfig config = new Gson().fromJson(prefs.getString("benefited", emptyString), RemoteConfig.class);

        // A missing offshore41 becomes "", which AdRule rejects with zero limits, so no video is
        // shown.
        if (config.offshore41 == null) {
            config.offshore41 = "";
        }

        exchange.loadSettings(this);
        AdRule rule = new AdRule(config.offshore41);

        // Same test as the video check in nadu, keyed by actuallyText. For example, with
        // clickLimit 2 and 2 clicks today it fails, and a tivo of 1 or more, set by the openApp
        // path in nadu, also blocks it.
        boolean showVideo = exchange.shownToday(this, actuallyText) < rule.showLimit && exchange.clickedToday(this, actuallyText) < rule.clickLimit && prefs.getLong("tivo", 0) < 1 && prefs.getBoolean("ramp", false) && exchange.requestTurn(this, actuallyText, rule.volumeLimit, rule.minPotential, rule.drawThreshold);

        if (showVideo) {
            exchange.setNetwork(rule.action);
            exchange.loadAndShow(rule.target, this, rule.slot, actuallyText);
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the performer menu's items to the options menu.
        getMenuInflater().inflate(R.menu.performer, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Shares oojam followed by this app's package name as EXTRA_TEXT, with the MIME type taken
        // from the outfits preference.
        if (id == R.id.action_share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, oojam + getPackageName());
            sendIntent.setType(outfits);
            startActivity(sendIntent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Has the public void (View) signature that a layout's android:onClick attribute requires.
     */
    public void exits(View v) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Same lookup as nadu.openApp, using this screen's mutant, oojam and jumbo values: an explicit
     * launch of the first jumbo activity, or else a VIEW of oojam plus the package name.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards activity results to exchange, as nadu does.
        exchange.onCountdownResult(requestCode, resultCode, data);
    }
}
