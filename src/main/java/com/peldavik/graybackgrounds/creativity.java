/*
 * Shows a gallery of bundled wallpapers, previews the selected one, and lets the user set it as
 * the wallpaper, save it to Downloads, or share it. On create it decodes a raw resource into
 * string pairs in the "chemmal" preferences, and most string and number fields are then read from
 * there. It then compares the version of a locally stored JSON config with a version held in
 * Firebase Realtime Database, downloads the remote config when they differ, and hands the result
 * to applyFirebase, which gates interstitial loading through exchange. Preview decoding runs in
 * WallpaperLoadTask, and ImageAdapter counts thumbnail binds to trigger showInterstitial; shared
 * state lives mainly in myPrefs and the reused karnavatiEditor.
 */
package com.peldavik.graybackgrounds;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

public class creativity extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * Prefix of the database path. The "seating" preference is appended to it to address both the
     * version child and the full config node.
     */
    String mutationsPath;

    /**
     * Remote config version read from the "rohan" child. It stays null until the single-value
     * listener fires, or when the node is absent.
     */
    Long thefirebasevalue;
    /**
     * Parsed from the same "folks" preference as defaultVersion, so the draw bound and the default
     * config version are the same number. It is also passed as the quality argument when the
     * shared PNG is written.
     */
    int drawBound;

    String hama;
    String dakshi;
    String actually;
    String borough;
    String panic;
    String elango;
    String TAG="ContentValues";

    String ekaksha;
    /**
     * Gallery positions index both lists: thumbnailIds for the strip and resourceIds for the full
     * image. Both must therefore resolve in the same order and with the same length.
     */
    private ArrayList<Integer> thumbnailIds;
    private ArrayList<Integer> resourceIds;
    /**
     * The preview decode in flight. WallpaperLoadTask clears it through setLoadTask once its
     * result is shown.
     */
    private WallpaperLoadTask loadTask;
    // The Gallery widget used to show available wallpapers
    private Gallery gallery;
    private ImageView imageView;
    /**
     * Bitmap currently shown in the preview. It is recycled when a newer decode replaces it.
     */
    private Bitmap currentBitmap;
    String offline;
    String upholstery;
    String jihan;
    String headphones;
    String refer;
    String bonn;
    String tarakeshwar;
    String parental;
    String viswas;
    String cheshire;
    String mazda;
    String gazette;
    String samvath;
    String errorSuffix;
    String cacheDirName;
    /**
     * Version of the locally stored config from "pinkworld", or defaultVersion once the defaults
     * have just been stored.
     */
    Long thefirebasekey;
    String pornstar;
    String advance;
    String hygiene;
    String cloth;
    String respects;
    String fileExtension;
    String wednesdays;
    /**
     * Records which action waited for the storage permission (1 means save, 2 means share), so
     * that onRequestPermissionsResult can resume it.
     */
    int permii;
    int permissionRequestCode;
    String dateColumn;
    /**
     * Version number given to the built-in default config, both locally and when it is pushed to
     * the database.
     */
    long defaultVersion;
    /**
     * Counts how many times the adapter has triggered showInterstitial. Zero selects the
     * first-time threshold hector, and any later count selects hentai.
     */
    long interstitialCount;
    /**
     * Counts onResume calls and lets onResume tell the first resume after onCreate apart from
     * later returns.
     */
    long tapii;
    VersionedConfig storedConfig;
    /**
     * Single editor reused for writes. After each apply, the code re-fetches myPrefs so that later
     * reads go through the same preferences object.
     */
    SharedPreferences.Editor karnavatiEditor;
    /**
     * Last parsed RemoteConfig. applyFirebase, showInterstitial and the adapter each overwrite it,
     * and onResume reads it.
     */
    RemoteConfig config;
    RemoteConfig defaultConfig;
    FirebaseDatabase database;
    DatabaseReference myRef;
    boolean connected;
    VersionedConfig downloadedConfig;
    SharedPreferences myPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tapii=0;
        interstitialCount=0;
        // myPrefs must be assigned before loadPreferencesFromRaw, because that method opens its
        // own editor on it.
        myPrefs = this.getSharedPreferences("chemmal", Context.MODE_PRIVATE);
        karnavatiEditor = myPrefs.edit();

        // This must run before the reads below. apply updates the in-memory values at once, so the
        // getString calls that follow already see the decoded pairs.
        loadPreferencesFromRaw();

        tarakeshwar = "";
        this.tarakeshwar = myPrefs.getString("tarakeshwar", tarakeshwar);
        this.elango = myPrefs.getString("elango", "");
        this.jihan = myPrefs.getString("jihan", "");
        this.hama = myPrefs.getString("hama", "");
        this.offline = myPrefs.getString("offline", "");
        this.upholstery = myPrefs.getString("upholstery", "");
        this.dakshi = myPrefs.getString("dakshi", "");
        this.parental = myPrefs.getString("parental", "");
        this.borough = myPrefs.getString("borough", "");
        this.refer = myPrefs.getString("refer", "");
        this.panic = myPrefs.getString("panic", "");
        this.bonn = myPrefs.getString("bonn", "");
        this.actually = myPrefs.getString("actually", "");
        this.headphones = myPrefs.getString("headphones", "");
        this.mutationsPath = myPrefs.getString("mutations", "");
        this.viswas = myPrefs.getString("viswas", "");
        this.gazette = myPrefs.getString("gazette", "");
        this.samvath = myPrefs.getString("samvath", "");
        this.pornstar = myPrefs.getString("pornstar", "");
        this.errorSuffix = myPrefs.getString("underline", "");
        this.cutGuld = myPrefs.getString("cette", "");
        this.cacheDirName = myPrefs.getString("defended", "");
        this.advance = myPrefs.getString("advance", "");
        this.hygiene = myPrefs.getString("hygiene", "");
        this.cloth = myPrefs.getString("chapel", "");
        this.respects = myPrefs.getString("respects", "");
        this.fileExtension = myPrefs.getString("diocese", "");
        this.wednesdays = myPrefs.getString("wednesdays", "");
        this.driedValue = myPrefs.getString("dried", "");
        this.dateColumn = myPrefs.getString("thereof", "");
        this.ekaksha = myPrefs.getString("ekaksha", "");
        cheshire = myPrefs.getString("furnish", "");
        resourceType = myPrefs.getString("handled", "");
        this.mazda = myPrefs.getString("mazda", "");

        // Long.parseLong throws NumberFormatException when neither "folks" nor the fallback holds
        // digits, and onCreate then fails.
        this.defaultVersion  = Long.parseLong(myPrefs.getString("folks", tarakeshwar));

        // This value is only provisional; the random draw below replaces it before applyFirebase
        // reads it.
        this.launchDraw  = Long.parseLong(myPrefs.getString("venimadhav", tarakeshwar));

        this.drawBound  = Integer.parseInt(myPrefs.getString("folks", tarakeshwar));

        try {
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // exchange.loadSettings runs here, before applyFirebase or any adapter callback calls
        // other exchange methods.
        scrollCounter=0;
        exchange.loadSettings(this);

        // The draw is uniform in 1..drawBound, and nextInt throws if the bound is zero or
        // negative. applyFirebase compares it with phillip. With a bound of 100 and phillip 30,
        // "ramp" stays true on roughly 30% of launches.
        this.launchDraw = new Random().nextInt(drawBound)+1;

        //SET SharedPrefrences
        karnavatiEditor = myPrefs.edit();
        // These are written on every launch. "mounts" keeps counting launches, the three counters
        // restart at 0, and each "midwest" key gets a fresh draw in 1..drawBound.
        karnavatiEditor.putString("visas", upholstery);
        karnavatiEditor.putLong("mounts", myPrefs.getLong("mounts",0)+1);

        karnavatiEditor.putLong("dharmpal",0);
        karnavatiEditor.putLong("relation",0);
        karnavatiEditor.putLong("lange",0);


        // Each key is "midwest" followed by an id string read above. If two ids are equal, for
        // example both empty, they share one key and the later put wins.
        karnavatiEditor.putLong("midwest"+hama,new Random().nextInt(drawBound)+1);
        karnavatiEditor.putLong("midwest"+offline, new Random().nextInt(drawBound)+1);
        karnavatiEditor.putLong("midwest"+dakshi,new Random().nextInt(drawBound)+1);
        karnavatiEditor.putLong("midwest"+parental,new Random().nextInt(drawBound)+1);
        karnavatiEditor.putLong("midwest"+refer,new Random().nextInt(drawBound)+1);
        karnavatiEditor.putLong("midwest"+panic,new Random().nextInt(drawBound)+1);
        karnavatiEditor.putLong("midwest"+actually,new Random().nextInt(drawBound)+1);
        karnavatiEditor.putLong("midwest"+headphones,new Random().nextInt(drawBound)+1);
        // "ramp" is reset to true on each launch, and applyFirebase may switch it off. "abortion"
        // is reset to false and only enables the error toasts below; applyFirebase sets it again
        // when dhwani matches samvath.
        karnavatiEditor.putBoolean("ramp",true);
        karnavatiEditor.putBoolean("abortion",false);
        karnavatiEditor.putString("lauren",myPrefs.getString("saatvik",""));
        karnavatiEditor.apply();
        myPrefs = this.getSharedPreferences("chemmal", Context.MODE_PRIVATE);

        setupViews();

        // Load the stored config, or store the default one when there is none
        Gson gson = new Gson();
        // "benefited" holds the RemoteConfig as JSON, and "pinkworld" holds the version that goes
        // with it.
        String tJson=myPrefs.getString("benefited","");
        storedConfig = new VersionedConfig();
        thefirebasekey=0L;

        if(!tJson.equals("")){
            storedConfig.unique=gson.fromJson(tJson, RemoteConfig.class);
            // If JSON is present but "pinkworld" is missing, the key stays 0 and the default
            // config below overwrites the stored JSON.
            thefirebasekey = myPrefs.getLong("pinkworld",0);
            storedConfig.rohan=thefirebasekey;

        }
        // No stored version means a first run, or a config that was never saved. The defaults are
        // stored under version defaultVersion, so applyFirebase always has a "benefited" entry to
        // parse.
        if(thefirebasekey==0){
            storeDefaultConfig();
            // Example: on a fresh install with "folks" equal to 5, "benefited" becomes the default
            // JSON at version 5 and thefirebasekey becomes 5. The offline fallback therefore still
            // applies it.
            thefirebasekey=defaultVersion;
        }
        //then check if online
        boolean connectionStatus=isConnected();

        if(connectionStatus) {

            try {

                if(isGooglePlayAvailable(this)) {

                    thefirebasevalue=null;
                    database = FirebaseDatabase.getInstance();

                    myRef = database.getReference(mutationsPath + myPrefs.getString("seating", "")).child("rohan");

                    connected=false;
                    // This path plus "rohan" is the version child. The single-value listener fires
                    // once, either with the current value or with a cancellation.
                    DatabaseReference connectedRef = database.getReference(mutationsPath + myPrefs.getString("seating","")).child("rohan");
                    connectedRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            connected = true;
                            // getValue(Long.class) gives null when nothing is stored at the path.
                            thefirebasevalue = snapshot.getValue(Long.class);

                            // Nothing exists at this path yet, so the default config is written
                            // there. The remote version is then treated as defaultVersion, which
                            // matches the local default from storeDefaultConfig.
                            if(thefirebasevalue==null){

                                // pushDefaultConfig depends on database, which was assigned before
                                // this listener was registered.
                                pushDefaultConfig();

                                thefirebasevalue=defaultVersion;
                            }

                            // If the remote version equals the stored one, the stored config is
                            // current. A remote value of 999 keeps the stored config only if its
                            // version is at least defaultVersion. Any other mismatch downloads the
                            // full remote config.
                            if (thefirebasevalue.equals(thefirebasekey)) {
                                // thefirebasevalue is a Long, and equals compares it by value with
                                // the boxed thefirebasekey.
                                applyFirebase();
                            }else if(thefirebasevalue==999 && thefirebasekey>=defaultVersion){
                                applyFirebase();
                            }
                            else {
                                // Asynchronous: getFirebaseValue stores the downloaded config and
                                // calls applyFirebase itself. Nothing is applied here until that
                                // callback arrives.
                                getFirebaseValue();
                            }

                        }

                        @Override
                        public void onCancelled(DatabaseError error) {
                            connected = true;

                            if(myPrefs.getBoolean("abortion",false)){
                                // The error text is shown only while the "abortion" flag is set;
                                // otherwise the failure stays silent.
                                Toast.makeText(creativity.this,error.getMessage(), Toast.LENGTH_LONG).show();
                            }
                            // On failure, the stored config is used only when its version is at
                            // least defaultVersion. The same rule applies when Play services are
                            // missing and when the device is offline.
                            if(thefirebasekey>=defaultVersion){
                                applyFirebase();
                            }
                        }

                    });
                }else{
                    //google play not available
                    if(myPrefs.getBoolean("abortion",false)){
                        Toast.makeText(this,"punk", Toast.LENGTH_LONG).show();
                    }

                    if(thefirebasekey>=defaultVersion){
                        applyFirebase();
                    }

                }

            }catch(Exception e){

                if(myPrefs.getBoolean("abortion",false)){
                    Toast.makeText(creativity.this,e.getMessage(), Toast.LENGTH_LONG).show();
                }

                if(thefirebasekey>=defaultVersion){
                    applyFirebase();
                }
            }

            }else{
            //not connected to internet
            if(thefirebasekey>=defaultVersion){
                applyFirebase();
            }

        }

    }


    private void requestStoragePermission() {
        // The request code is not checked on return. onRequestPermissionsResult decides what to do
        // from permii instead.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
    }

    public boolean isGooglePlayAvailable(Context context)
    {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();

        // Any status other than SUCCESS, such as services being missing, disabled or outdated,
        // counts as unavailable.
        if (googleAPI.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS)
            return true;
        else
            return false;
    }

    public boolean hasStoragePermission() {
        // Only the write permission is checked, and only this result decides whether the share or
        // save action runs directly.
        return (ContextCompat.checkSelfPermission((Activity) this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * This builds the same default config as storeDefaultConfig, but writes it to the
     * database, together with version defaultVersion.
     */
    private void pushDefaultConfig(){
        defaultConfig=new RemoteConfig();
        // Long.parseLong throws on empty or non-numeric text, so "kishore", "newbie", "conductor"
        // and "pioneers" must all be supplied by the raw resource.
        defaultConfig.phillip=Long.parseLong(myPrefs.getString("kishore", ""));
        defaultConfig.peninsula = 0;
        defaultConfig.hector=Long.parseLong(myPrefs.getString("newbie", ""));
        defaultConfig.hentai=Long.parseLong(myPrefs.getString("conductor", ""));
        defaultConfig.tungsten=Long.parseLong(myPrefs.getString("pioneers", ""));
        defaultConfig.beach=myPrefs.getString("zoom", "");
        defaultConfig.filters=myPrefs.getString("lekh", "");
        defaultConfig.sutherland=myPrefs.getString("musical", "");
        defaultConfig.dhwani=pornstar;
        defaultConfig.offshore11="";
        defaultConfig.offshore12="";
        defaultConfig.offshore21="";
        defaultConfig.offshore22="";
        defaultConfig.offshore31="";
        defaultConfig.offshore32="";
        defaultConfig.offshore41="";
        defaultConfig.offshore42="";

        VersionedConfig versioned = new VersionedConfig();
        versioned.rohan=defaultVersion;
        versioned.unique=defaultConfig;
        // Writes to the parent node, so "rohan" receives defaultVersion and "unique" the config.
        // These are the same children that onCreate and getFirebaseValue read.
        DatabaseReference configRef = database.getReference(mutationsPath + myPrefs.getString("seating", ""));
        configRef.setValue(versioned);
    }
    /**
     * This stores the default config locally as JSON under "benefited", with version
     * defaultVersion under "pinkworld".
     */
    private void storeDefaultConfig(){
        defaultConfig=new RemoteConfig();
        defaultConfig.phillip=Long.parseLong(myPrefs.getString("kishore", ""));
        defaultConfig.peninsula = 0;
        defaultConfig.hector=Long.parseLong(myPrefs.getString("newbie", ""));
        defaultConfig.hentai=Long.parseLong(myPrefs.getString("conductor", ""));
        defaultConfig.tungsten=Long.parseLong(myPrefs.getString("pioneers", ""));
        defaultConfig.beach=myPrefs.getString("zoom", "");
        defaultConfig.filters=myPrefs.getString("lekh", "");
        defaultConfig.sutherland=myPrefs.getString("musical", "");
        defaultConfig.dhwani=pornstar;
        defaultConfig.offshore11="";
        defaultConfig.offshore12="";
        defaultConfig.offshore21="";
        defaultConfig.offshore22="";
        defaultConfig.offshore31="";
        defaultConfig.offshore32="";
        defaultConfig.offshore41="";
        defaultConfig.offshore42="";
        final Gson gson = new Gson();
        final String myJsonAd = gson.toJson(defaultConfig);
        // Version and JSON go into one apply, so a reader never sees the new JSON paired with an
        // old version.
        karnavatiEditor.putLong("pinkworld", defaultVersion);
        karnavatiEditor.putString("benefited",myJsonAd);
        karnavatiEditor.apply();

        myPrefs=this.getSharedPreferences("chemmal", Context.MODE_PRIVATE);

    }

    private void getFirebaseValue(){

            // Reads the whole node at the same path whose "rohan" child onCreate compared, and
            // maps it to VersionedConfig, which carries both the version and the config.
            DatabaseReference send= database.getReference(mutationsPath + myPrefs.getString("seating", ""));

            send.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    downloadedConfig = snapshot.getValue(VersionedConfig.class);
                    // A null snapshot leaves the stored config untouched and does not call
                    // applyFirebase, so no ad rules run on this launch.
                    if(downloadedConfig != null){
                        karnavatiEditor = myPrefs.edit();
                        Gson gson=new Gson();

                        String json = gson.toJson(downloadedConfig.unique);
                        karnavatiEditor.putString("benefited",json);
                        // Storing the remote version means the next launch compares equal and
                        // skips this download.
                        karnavatiEditor.putLong("pinkworld",downloadedConfig.rohan);
                        karnavatiEditor.apply();
                        myPrefs=creativity.this.getSharedPreferences("chemmal", Context.MODE_PRIVATE);
                        applyFirebase();
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    // Unlike the other failure paths, this toast ignores the "abortion" flag, and
                    // the stored config is not applied.
                    Toast.makeText(creativity.this,"apparajito", Toast.LENGTH_LONG).show();
                }
            });
    }

    private void applyFirebase() {
        Gson gson =new Gson();
        // Reads the config back from preferences, so the matched, downloaded and offline paths all
        // apply the same stored JSON. It needs "benefited" to hold valid JSON, otherwise config is
        // null and the field reads below throw.
        config=gson.fromJson(myPrefs.getString("benefited",""), RemoteConfig.class);

        // A draw above phillip turns "ramp" off for this launch, and every ad gate below requires
        // "ramp". phillip therefore acts as a per-launch threshold out of drawBound.
        if(launchDraw>config.phillip) {
            karnavatiEditor.putBoolean("ramp",false);
            karnavatiEditor.apply();
            myPrefs = this.getSharedPreferences("chemmal", Context.MODE_PRIVATE);
        }

        // On a match only the error-toast flag is set, and neither ad rule below runs on this
        // launch.
        if(config.dhwani.equals(samvath)){
            karnavatiEditor.putBoolean("abortion",true);
            karnavatiEditor.apply();
            myPrefs = this.getSharedPreferences("chemmal", Context.MODE_PRIVATE);
        }else{
            //check for null
            if(config.offshore21==null){
                config.offshore21="";
            }

            AdRule off_1=new AdRule(config.offshore21);

            // The dakshi rule needs today's shows and clicks below its limits, "tivo" below 1 and
            // "ramp" still true. requestTurn then decides, and the ad is loaded and shown at once.
            if (exchange.shownToday(this,this.dakshi) < off_1.showLimit && exchange.clickedToday(this,this.dakshi)<off_1.clickLimit
                    && myPrefs.getLong("tivo",0)<1 && myPrefs.getBoolean("ramp",false)) {
                if(exchange.requestTurn(this,this.dakshi,off_1.volumeLimit,off_1.minPotential,off_1.drawThreshold)) {
                    exchange.setNetwork(off_1.action);
                    exchange.loadAndShow(off_1.target,this,off_1.slot,this.dakshi);
                }
            }
            if(config.offshore22==null){
                config.offshore22="";
            }
            AdRule off_2=new AdRule(config.offshore22);

            // The parental rule only preloads, and does so without requestTurn. The preloaded ad
            // is shown later by showInterstitial.
            if (exchange.shownToday(this,this.parental) < off_2.showLimit && exchange.clickedToday(this,this.parental)<off_2.clickLimit
                    && myPrefs.getLong("tivo",0)<1 && myPrefs.getBoolean("ramp",false)) {
                    exchange.setNetwork(off_2.action);
                    exchange.preload(off_2.target,this,this.parental);
            }

        }
    }

    private boolean isConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network, as in airplane mode, gives false without calling isConnected.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();

        return isConnected;
    }

    /**
     * Static setters let WallpaperLoadTask update the activity it holds without reaching into the
     * fields itself.
     */
    static void setCurrentBitmap(creativity activity, Bitmap currentBitmap) {
        activity.currentBitmap = currentBitmap;
    }

    static void setLoadTask(creativity activity, WallpaperLoadTask loadTask) {
        activity.loadTask = loadTask;
    }

    private void setWallpaperAt(int position) {
        try {
            // The position indexes resourceIds, so it must be a gallery position that resolved to
            // a full-size resource.
            InputStream is = getResources().openRawResource(resourceIds.get(position));
            setWallpaper(is);
            is.close();
            // The result and applyAndOpen are reached only when setWallpaper returns without an
            // IOException; a failure is just logged.
            setResult(RESULT_OK);
            applyAndOpen();
        } catch (IOException e) {
            Log.e("bought", e.getMessage());
        }
    }

    private void showInterstitial() {

            // Re-parses the stored config, because this can run from the adapter before
            // applyFirebase has set config.
            Gson gson =new Gson();
            config=gson.fromJson(myPrefs.getString("benefited",""), RemoteConfig.class);
            if(config.offshore22==null){
                config.offshore22="";
            }
            AdRule off_2=new AdRule(config.offshore22);

            if (exchange.shownToday(this,this.parental) < off_2.showLimit && exchange.clickedToday(this,this.parental)<off_2.clickLimit
                    && myPrefs.getLong("tivo",0)<1 && myPrefs.getBoolean("ramp",false)) {
                // Beyond the same gate that applyFirebase uses for parental, requestTurn must
                // agree, and something must already be preloaded; otherwise nothing happens and no
                // retry is queued.
                if(exchange.requestTurn(this,this.parental, off_2.volumeLimit, off_2.minPotential, off_2.drawThreshold)) {
                    if (exchange.isPreloaded(this)) {
                        exchange.showPreloaded(this,off_2.slot,this.parental);
                    }
                }
            }
    }

    // Resolves the names in the two string arrays to the resource ids of
    // the full images and of the thumbnails.
    private void addResourceIds(Resources resources, String packageName, int namesId, int thumbsId) {
        String[] names = resources.getStringArray(namesId);
        for (String name : names) {
            // The resource type is the "handled" preference. Names that resolve to 0 are dropped,
            // so a missing full image without a missing thumbnail shifts every later position
            // between the two lists.
            int resId = resources.getIdentifier(name, this.resourceType, packageName);
            if (resId != 0) {
                this.resourceIds.add(resId);
            }
        }
        String[] thumbs = resources.getStringArray(thumbsId);
        for (String thumb : thumbs) {
            int resId = resources.getIdentifier(thumb, this.resourceType, packageName);
            if (resId != 0) {
                this.thumbnailIds.add(resId);
            }
        }
    }

    // This simply loads the resource lists.
    private void loadResourceLists() {
        // 24 is only the starting capacity; the lists grow to however many names resolve.
        this.thumbnailIds = new ArrayList(24);
        this.resourceIds = new ArrayList(24);
        addResourceIds(getResources(), getApplication().getPackageName(), R.array.ishana, R.array.awaiting);
    }

    public void applyAndOpen(){
        karnavatiEditor = myPrefs.edit();
        // "dharmpal" is reset to 0 on every launch, so it counts wallpapers set in this session,
        // while "eliminates" keeps counting across launches.
        karnavatiEditor.putString("onboard",myPrefs.getString("constants",""));

        karnavatiEditor.putLong("dharmpal",myPrefs.getLong("dharmpal",0)+1);
        karnavatiEditor.putLong("eliminates",myPrefs.getLong("eliminates",0)+1);

        karnavatiEditor.apply();
        myPrefs = this.getSharedPreferences("chemmal", Context.MODE_PRIVATE);
        Intent intent = new Intent(this, nadu.class);
        startActivity(intent);
    }

    public void saveAndOpen() {
        karnavatiEditor = myPrefs.edit();
        // selectedName was set by saveImageToDownloads just before, so this value repeats the tail
        // of the saved file path from the "lung" piece onward.
        karnavatiEditor.putString("onboard",
                myPrefs.getString("redesign", "") + myPrefs.getString("lung", "")+hygiene+selectedName+advance+wednesdays);
        // "relation" is reset on each launch, while "tahoma" keeps a lifetime count of saves.
        karnavatiEditor.putLong("relation",myPrefs.getLong("relation",0)+1);
        karnavatiEditor.putLong("tahoma",myPrefs.getLong("tahoma",0)+1);

        karnavatiEditor.apply();
        myPrefs = this.getSharedPreferences("chemmal", Context.MODE_PRIVATE);
        Intent intent = new Intent(this, nadu.class);
        startActivity(intent);
    }


    // Ok button click handler
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.sweets:
                // Below API 23, storage permissions are granted at install time, so the action
                // runs without a runtime check.
                if(Build.VERSION.SDK_INT>=23){
                    if(hasStoragePermission()){
                        shareImage(gallery.getSelectedItemPosition());
                    }else{
                        // write storage permission not granted
                        permii=2;
                        // The share resumes from onRequestPermissionsResult only if the user
                        // grants the request.
                        requestStoragePermission();
                    }
                }else{
                    shareImage(gallery.getSelectedItemPosition());
                }
                break;

            case R.id.woodland:
                // Setting a wallpaper needs no storage permission, so it runs directly.
                setWallpaperAt(gallery.getSelectedItemPosition());
                break;

            case R.id.theme:
                if(Build.VERSION.SDK_INT>=23){
                    if(hasStoragePermission()){
                        // saveAndOpen runs only when the copy reported success.
                        if(saveImageToDownloads(gallery.getSelectedItemPosition())){
                            saveAndOpen();
                        }
                    }else{
                        permii=1;
                        requestStoragePermission();
                    }
                }else{
                    //move to download
                    if(saveImageToDownloads(gallery.getSelectedItemPosition())){
                        saveAndOpen();
                    }
                }
                break;
        }


    }

    private void shareImage(int position){

        InputStream is1 = this.getResources().openRawResource(this.resourceIds.get(position));
        Bitmap bitmap = BitmapFactory.decodeStream(is1);
        // save the bitmap
        try {
            is1.close();
            // The cache subdirectory name comes from the "defended" preference, and mkdirs leaves
            // an existing directory in place.
            File cachePath = new File(this.getCacheDir(), cacheDirName);
            cachePath.mkdirs(); // don't forget to make the directory
            // The written path is built by string concatenation, while the shared File below is
            // built from the directory and a name. They point at the same file only when respects
            // supplies the separator between them.
            FileOutputStream stream = new FileOutputStream(cachePath+respects+cutGuld+advance+fileExtension); // overwrites this image every time
            bitmap.compress(Bitmap.CompressFormat.PNG,drawBound, stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
            // On a write failure nothing is shared.
            return;
        }

        File imagePath = new File(getCacheDir(), cacheDirName);
        File newFile = new File(imagePath, cutGuld+advance+fileExtension);
        // The authority string must match the FileProvider declared for the app, and the file must
        // lie under a path that provider exposes.
        Uri contentUri = FileProvider.getUriForFile(this,"com.peldavik.graybackgrounds",newFile);
        if (contentUri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
            shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            // mazda supplies the chooser title.
            startActivity(Intent.createChooser(shareIntent, mazda));
        }
    }
    @Override
    protected void onDestroy() {
        // The exchange is released first, and then a running decode is cancelled. A cancelled
        // AsyncTask gets onCancelled instead of onPostExecute, so the preview is not touched after
        // destroy.
        exchange.release(this);
        super.onDestroy();
        if (this.loadTask != null && this.loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int position, long id) {

        if (this.loadTask != null && this.loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            // Aborts the previous decode so that only the latest selection's bitmap reaches the
            // preview.
            this.loadTask.cancelDecode();
        }
        if (!this.loadingDisabled) {
            this.loadTask = (WallpaperLoadTask) new WallpaperLoadTask(this).execute(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        myPrefs = this.getSharedPreferences("chemmal", Context.MODE_PRIVATE);
        // The first resume directly follows onCreate and changes nothing. From the second resume
        // on, the parental rule is checked so that an interstitial is ready.
        tapii++;
        int showMotionTrigger = 0;
        if (tapii >1) {
            if (tapii==2) {
                if (!myPrefs.getString("visas", "").equals(gazette)) {
                    myPrefs.getString("visas", "").equals(gazette);
                }
                showMotionTrigger = 1;
            }
            if (tapii>2){
                showMotionTrigger = 1;
            }

            if (showMotionTrigger == 1) {
                // This relies on config having been set by applyFirebase or by the
                // adapter. When it is still null, reading offshore22 throws.
                RemoteConfig obj=config;
                if(obj.offshore22==null){
                    obj.offshore22="";
                }
                AdRule off_1=new AdRule(obj.offshore22);

                if (exchange.shownToday(this,this.parental) < off_1.showLimit && exchange.clickedToday(this,this.parental)<off_1.clickLimit
                        && myPrefs.getLong("tivo",0)<1 && myPrefs.getBoolean("ramp",false)) {

                    // When the exchange check passes, ads are reloaded only if preloadPlacement differs
                    // from parental. Otherwise they are loaded directly.
                    if (exchange.isPreloaded(this)) {
                        if(!exchange.preloadPlacement.equals(this.parental)) {
                            exchange.release(this);
                            exchange.setNetwork(off_1.action);
                            exchange.preload(off_1.target,this,this.parental);
                        }
                    }else{
                        exchange.setNetwork(off_1.action);
                        exchange.preload(off_1.target,this,this.parental);
                    }

                }
            }

            if(showMotionTrigger==0) {

                finish();
            }
        }



    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        // Only the first result is read, which is WRITE_EXTERNAL_STORAGE as listed first. On
        // denial the pending action is simply dropped.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){

            if(permii==1) {
                if(saveImageToDownloads(gallery.getSelectedItemPosition())){
                    saveAndOpen();
                }
            }
            if(permii==2){
                shareImage(gallery.getSelectedItemPosition());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to exchange without further handling here.
        exchange.onCountdownResult(requestCode,resultCode,data);
    }


    // Wallpaper Download & Save to Public Directory
    private boolean saveImageToDownloads(int index){
        String IMG_PATH = "";
        InputStream is1 = this.getResources().openRawResource(this.resourceIds.get(index));
        BitmapFactory.decodeStream(is1);
        // The name comes from the unfiltered names array at the same index and is kept in
        // selectedName for saveAndOpen.
        String currentImgPath = getResources().getStringArray(R.array.ishana)[index];
        selectedName = currentImgPath;
        // The target is the public Downloads directory followed by preference-supplied pieces
        // around the resource name. saveAndOpen records the same tail.
        IMG_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() +respects+myPrefs.getString("lung","")+hygiene+selectedName+advance+wednesdays;
        File file = new File(IMG_PATH);

        // The file is copied from the resource looked up again by its name; the stream opened
        // above is only decoded and then closed.
        int resId = getResources().getIdentifier(selectedName, this.resourceType, getPackageName());
        InputStream is = getResources().openRawResource(resId);
        try {
            is1.close();
            // copyStream closes is and also registers the new file with the media store.
            copyStream(is, file);
        } catch (IOException e) {
            e.printStackTrace();
            // false keeps onClick and onRequestPermissionsResult from calling saveAndOpen.
            return false;
        }
        return true;
    }   public void copyStream(InputStream is, File file) throws IOException {
        //check if directory exists otherwise create it
        File parent = file.getParentFile();
        // Missing parent directories are created, so a first save works even if the Downloads path
        // does not exist yet.
        if(!parent.exists()){
            parent.mkdirs();
        }
        //check if file to copy exists otherwise create it
        if(!file.exists()){
            file.createNewFile();
        }
        //copy the input stream to file
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[1024];
        int read;
        // Copies 1024 bytes at a time until read reports end of stream.
        while ((read = is.read(buffer)) > 0) {
            out.write(buffer, 0, read);

        }
        // Both streams are closed here, including the caller's input stream.
        is.close();
        out.close();

        // The media store is updated only after the copy has finished.
        insertInMediaStore(file);
    }  private void insertInMediaStore(File file){

        ContentValues image = new ContentValues();
        image.put(hygiene+driedValue,file.getAbsolutePath());
        image.put(ekaksha,cutGuld+"/*");
        image.put(dateColumn,System.currentTimeMillis());

        // Inserting into the external images table lets gallery apps list the saved file.
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
    }
    public static boolean ensureDirectory(String path) {
        File f = new File(path);
        // true when the directory already exists or mkdirs creates it; false only when creation
        // fails.
        if ((!f.exists()) && (!f.mkdirs())) {
            Log.e("davis :: ", "prophet");
            return false;
        }
        return true;
    }

    private String loadPreferencesFromRaw() {
        BufferedReader reader = null;
        try {

            InputStream is = getResources().openRawResource(R.raw.shiny);
            reader = new BufferedReader(new InputStreamReader(is));

            // The buffer is sized from available() and filled by a single read.
            char[] cLine = new char[is.available()];
            reader.read(cLine);
            reader.close();

            String mJson = String.valueOf(cLine);
            // The resource holds hex text. xorWithKey turns each pair of hex digits into one
            // character using a key that hexXorWithKey computes from two fixed strings.
            mJson=xorWithKey(mJson,hexXorWithKey("com.peldavik.graybackgroundsgoogle","sdnuorgkcabyarg.srepapllawyerg.moc"));

                karnavatiEditor = myPrefs.edit();
                String[] arrListOfLines  = mJson.split("\n");

                // each line holds a quoted key followed by a quoted value
                for( int c=0; c<arrListOfLines.length; c++){
                    // Example: the line "a":"b" splits on quotes into "", "a", ":", "b"; with more
                    // than 3 parts, "a" is stored with the value "b". Lines with fewer quotes are
                    // skipped.
                    String[] arrListOfChars  = arrListOfLines[c].split("\"");
                    if(arrListOfChars.length >3 ) {
                        String key =arrListOfChars[1];
                        String value =arrListOfChars[3];
                        karnavatiEditor.putString(key,value);

                    }
                }
                karnavatiEditor.apply();
                myPrefs = this.getSharedPreferences("chemmal", Context.MODE_PRIVATE);


        } catch (IOException e) {
            // On a read failure nothing is stored, and the later reads fall back to their
            // defaults.
            Log.e(TAG, e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
        // The return value is always "", and onCreate ignores it.
        return "";
    }


    private void setupViews() {
        scrollCounter=0;
        setContentView(R.layout.earliest);

        // Load wallpaper lists
        loadResourceLists();

        // Setup the image gallery
        setContentView(R.layout.earliest);

        // loadResourceLists has already run, so the adapter's getCount can read thumbnailIds.
        this.gallery = (Gallery) findViewById(R.id.marijuana);
        this.gallery.setAdapter(new ImageAdapter(this));
        this.gallery.setOnItemSelectedListener(this);
        // With fling callbacks off, onItemSelected fires once the gallery settles, not for each
        // item passing by, so decodes are not started for every thumbnail.
        this.gallery.setCallbackDuringFling(false);
        // Setup button clicks along with the image view that shows the preview

        findViewById(R.id.woodland).setOnClickListener(this);
        findViewById(R.id.theme).setOnClickListener(this);
        findViewById(R.id.sweets).setOnClickListener(this);

        // WallpaperLoadTask writes decoded previews into this view.
        this.imageView = (ImageView) findViewById(R.id.league);
    }
    // Turns a hex string back into characters by xor-ing each byte with the key
    private static String xorWithKey(String a, String key) {
        StringBuilder out = new StringBuilder();
        char[] keyChars;
        // The key is doubled until it has at least one character per output character, so
        // keyChars[c / 2] stays in range.
        while (key.length() < a.length()/2) {
            key = key + key;
        }
        keyChars = key.toCharArray();
        int c=0;
        while (c<a.length()) {
            // The input must be of even length and contain only hex digits; otherwise substring or
            // parseInt throws.
            String a2 = a.substring(c, c+2);
            int iUnicode= Integer.parseInt(a2, 16);
            char xorwth;
            xorwth = keyChars[c / 2];
            // Example: the pair "61" is 0x61, and with a key character 'A' (0x41) the result is
            // 0x20, a space.
            int intDecIU=iUnicode^xorwth;
            out.append(Character.toString((char) intDecIU));
            c = c+2;
        }
        return out.toString();
    }

    // Xor-s each character with the key and returns the result as hex pairs
    private static String hexXorWithKey(String a,String key){
        String out="";
        // Doubling the same key gives the same prefix that xorWithKey builds, so xorWithKey
        // reverses this output for characters below 256.
        while (key.length() < a.length()) {
            key = key + key;
        }
        int outKeyHEX,outLetHEX,inHEX,inHEXA,outHEX;
        String outHEX1;
        for(int c=0;c<a.length();c++){
            outKeyHEX=key.charAt(c);
            outLetHEX=a.charAt(c);
            inHEX=Integer.valueOf(outLetHEX);
            inHEXA=Integer.valueOf(outKeyHEX);
            outHEX=inHEX^inHEXA;
            // Example: 'a' (0x61) xor 'b' (0x62) is 0x03, which is padded to "03". Characters
            // xor-ing above 0xFF give more than two digits and break the pairing.
            outHEX1=Integer.toHexString(outHEX);
            if(outHEX1.length()<2){
                outHEX1="0"+outHEX1;
            }
            if(c==0){
                out = outHEX1;
            }else{
                out=out+outHEX1;
            }
        }

        return out;
    }

    /**
     * Decodes one full-size wallpaper off the UI thread and hands it to the activity's preview.
     */
    class WallpaperLoadTask extends AsyncTask<Integer, Void, Bitmap> {
        creativity activity;
        /**
         * Kept as a field so that cancelDecode can abort the very decode that doInBackground is
         * running.
         */
        BitmapFactory.Options op;

        WallpaperLoadTask(creativity activity) {
            this.activity = activity;
            this.op = new BitmapFactory.Options();
            this.op.inDither = false;
            this.op.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        void cancelDecode() {
            this.op.requestCancelDecode();
            super.cancel(true);
        }

        protected Bitmap doInBackground(Integer... params) {
            if (isCancelled()) {
                // A task cancelled before it starts skips the decode entirely.
                return null;
            }
            try {
                return BitmapFactory.decodeResource(this.activity.getResources(), this.activity.resourceIds.get(params[0]), this.op);
            } catch (OutOfMemoryError e) {
                // Running out of memory yields null, and onPostExecute then leaves the current
                // preview as it is.
                return null;
            }
        }

        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap == null) {
                return;
            }
            // requestCancelDecode sets mCancel. A bitmap that finished after cancellation is
            // recycled instead of shown.
            if (isCancelled() || this.op.mCancel) {
                bitmap.recycle();
                return;
            }
            if (this.activity.currentBitmap != null) {
                this.activity.currentBitmap.recycle();
            }
            ImageView view = this.activity.imageView;
            view.setImageBitmap(bitmap);
            setCurrentBitmap(this.activity, bitmap);
            Drawable drawable = view.getDrawable();
            drawable.setFilterBitmap(true);
            drawable.setDither(true);
            view.postInvalidate();
            // Clearing the reference tells onItemSelected and onDestroy that nothing is running.
            setLoadTask(this.activity, null);
        }
    }
    private boolean loadingDisabled;
    /**
     * Counts getView calls, that is each thumbnail bind including relayouts, not scroll gestures.
     * setupViews resets it.
     */
    private int scrollCounter=0;

    private class ImageAdapter extends BaseAdapter {
        creativity activity;
        private LayoutInflater inflater;

        ImageAdapter(creativity activity) {
            this.activity = activity;
            this.inflater = activity.getLayoutInflater();
        }

        public int getCount() {
            // The gallery length follows thumbnailIds, so a position can exceed resourceIds when
            // the two lists differ in size.
            return this.activity.thumbnailIds.size();
        }

        public Object getItem(int i) {
            return Integer.valueOf(i);
        }

        public long getItemId(int i) {
            return (long) i;
        }

        public View getView(int i, View view, ViewGroup viewGroup) {

            scrollCounter++;
            Gson gson =new Gson();
            // Parses on every bind. With nothing stored, config is null and the ad check is
            // skipped.
            config=gson.fromJson(myPrefs.getString("benefited",""), RemoteConfig.class);

            if(config!=null) {
                if (interstitialCount == 0) {
                    // Example: with hector 10, the first trigger comes on the 16th bind. After
                    // that, with hentai 20, each trigger comes on the 21st bind since the last
                    // reset. The count rises even if showInterstitial shows nothing.
                    if ((scrollCounter - 5) > config.hector) {
                        this.activity.showInterstitial();
                        scrollCounter = 0;
                        interstitialCount = interstitialCount + 1;
                    }
                } else {
                    if (scrollCounter > config.hentai) {
                        this.activity.showInterstitial();
                        scrollCounter = 0;
                        interstitialCount = interstitialCount + 1;
                    }
                }
            }

            ImageView imageView;
            // Reuses the recycled view when the gallery passes one, so only new slots inflate the
            // layout.
            if (view == null) {
                imageView = (ImageView) this.inflater.inflate(R.layout.chandraprakash, viewGroup, false);
            } else {
                imageView = (ImageView) view;
            }

            int resId = ((Integer) this.activity.thumbnailIds.get(i)).intValue();

            imageView.setImageResource(resId);
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                drawable.setDither(true);
            } else {
                // A thumbnail whose resource gives no drawable is logged and returned without an
                // image.
                Log.e("lakshmibanta", String.format("doyle", new Object[]{Integer.valueOf(resId), Integer.valueOf(i)}));
            }
            return imageView;
        }
    }
    /**
     * From the "cette" preference; it is used in the shared file name and as the media store MIME
     * prefix.
     */
    String cutGuld;
    /**
     * Name of the last saved wallpaper, set by saveImageToDownloads and read by saveAndOpen.
     */
    private String selectedName;
    /**
     * This launch's draw in 1..drawBound. applyFirebase compares it with phillip.
     */
    private long launchDraw;
    String driedValue;
    /**
     * Resource type passed to getIdentifier, from the "handled" preference.
     */
    private String resourceType;
}
