/*
 * Start screen that looks up this device's player on a server, follows the device location and
 * launches the map or registration screen. onCreate sets up a Facebook share button, a banner ad
 * and a menu dialog. If a network is present, onCreate then requests the player record, waiting on
 * the GetString flags, and splits the reply into player and team. onResume registers location
 * updates. Each fix is stored in lat and lng and, for a known player, sent to the server. The play
 * button repeats the lookup if there was no network at start, and it needs a location before it
 * opens the next screen.
 */
package com.alrara;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity implements LocationListener {
	private AdView adView;
	Button bt_menu, bt_fb;
	/**
	 * network becomes true once a lookup has been started, which stops the play button from
	 * repeating the lookup.
	 */
	public boolean network, player_exist;
	public Location my_location;
	public String team, player, IDphone, user_exist="";
	public GetString obj;
	/**
	 * A latitude of 0 doubles as "no fix yet", so a real fix exactly on the equator counts as
	 * missing.
	 */
	public double lat=0, lng=0;
	public int DETECTION;
	public LocationManager locationManager;
	public String provider;
	Dialog dialog, dialog1;
	int versionCode;
	public Location location;
	/**
	 * This is the request code for the map and registration screens; the rules and score screens
	 * use 0.
	 */
	private static final int CODE_DE_MON_ACTIVITE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialised before setContentView inflates the layout that holds the Facebook
		// share button.
		if (!FacebookSdk.isInitialized()) {
			FacebookSdk.sdkInitialize(getApplicationContext());
		}
		// The no-title feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.start);
		// Facebook share
		ShareLinkContent content = new ShareLinkContent.Builder()
			  .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.alrara"))
			  .build();
		try {
			// The version is used only to test whether the Facebook app is installed.
			// NameNotFoundException maps to 0, which hides the share button and shows a substitute
			// message.
			versionCode = getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
			} 
		catch (NameNotFoundException e) {
			versionCode = 0;
			}
		ShareButton shareButton = (ShareButton) findViewById(R.id.fb_share_button);
		shareButton.setShareContent(content);
		TextView Tpub3=(TextView) findViewById(R.id.pub3);
		if (versionCode==0) {
			bt_fb = (Button) findViewById(R.id.fb_share_button);
			bt_fb.setVisibility(View.GONE);
			Tpub3.setText(R.string.facebook_ko);
			}
		// Pub google
	    adView=new AdView(this);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		adView.setAdSize(AdSize.BANNER);
		// The banner is created in code and placed into the layout's ad container.
		LinearLayout ll=(LinearLayout) findViewById(R.id.ad);
		ll.addView(adView);
		// Make an AdRequest to get an ad
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		final TextView Tplayer=(TextView) findViewById(R.id.pub1);
		final TextView Tteam=(TextView) findViewById(R.id.pub2);
		bt_menu = (Button) findViewById(R.id.bt_menu);        
		bt_menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh dialog is built on each menu tap and kept in a field so the nested
				// listeners dismiss the current one.
				dialog = new Dialog(MainActivity.this);
				Window window = dialog.getWindow();
	            WindowManager.LayoutParams wlp = window.getAttributes();
	            // This anchors the menu at the top-right corner.
	            wlp.gravity = Gravity.TOP | Gravity.RIGHT;
	            window.setAttributes(wlp);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				dialog.setContentView(R.layout.start_menu);
				dialog.setCancelable(true);
				// BUTTON CLOSE
				Button bt_close = (Button) dialog.findViewById(R.id.bt_close);
				bt_close.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						}
					});
				// BUTTON PLAY
				Button bt_play = (Button) dialog.findViewById(R.id.bt_play);
				bt_play.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// The lookup is retried only if onCreate found no network. Once network is
						// true it is not repeated, and player_exist keeps its earlier value.
						if (network==false && isNetworkAvailable()) {
							network=true;
			    			IDphone=Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			    			user_exist="";
			    			obj=new GetString("http://www.game-server.example/php/user_exist.php?id="+IDphone);
			    			obj.fetchXML();		
			    			while(obj.pending && obj.answer);
							user_exist=obj.reponse;
							// The text before the last "/" is the player and the text after it is
							// the team. For "Ann/Red", nb_car is 3, player is "Ann" and team is
							// "Red". A lone "/" means no player. So does a reply without "/",
							// including the empty reply left by a failed fetch.
							int nb_car=user_exist.lastIndexOf("/");
							if (user_exist.equals("/") || nb_car < 0) {
								player_exist=false;
								}
							else {
								player=user_exist.substring(0,nb_car);
								team=user_exist.substring(nb_car+1);
								Tplayer.setText(getString(R.string.player)+": "+player);
								Tteam.setText(getString(R.string.team)+": "+team);
								player_exist=true;
								}
							}
						if (network==false) {
							Toast.makeText(getApplicationContext(),R.string.No_network,Toast.LENGTH_SHORT).show();
							}
						else {
							// A nonzero latitude means some provider has delivered a fix.
							if (lat!=0) {
								dialog.dismiss();
								// Both branches pass the same extras. A new player goes to
								// Registry, with team and player possibly still null.
								if (player_exist) { // Existing player
									Bundle objetbunble  = new Bundle();
									objetbunble.putDouble("Lat", lat);
									objetbunble.putDouble("Lng", lng);
									objetbunble.putString("Team", team);
									objetbunble.putString("Player", player);
									objetbunble.putDouble("Alt", 0);
									Intent intent_map=new Intent(MainActivity.this,MapActivity.class);
									intent_map.putExtras(objetbunble);
									startActivityForResult(intent_map, CODE_DE_MON_ACTIVITE);
									}
								else { // New Player
									Bundle objetbunble  = new Bundle();
									objetbunble.putDouble("Lat", lat);
									objetbunble.putDouble("Lng", lng);
									objetbunble.putString("Team", team);
									objetbunble.putString("Player", player);
									objetbunble.putDouble("Alt", 0);
									Intent intent_map=new Intent(MainActivity.this,Registry.class);
									intent_map.putExtras(objetbunble);
									startActivityForResult(intent_map, CODE_DE_MON_ACTIVITE);
									}
								}
							else {
								// Toast
								Toast.makeText(getApplicationContext(),R.string.No_gps,Toast.LENGTH_SHORT).show();
								// This opens the system location settings so the user can enable a
								// provider.
								Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								 startActivity(intent);
								}
							}
						}
					});
				// BUTTON POLICY
				Button bt_policy = (Button) dialog.findViewById(R.id.bt_policy);
				bt_policy.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						String url = "http://www.app-site.example/privacy_policy.html";
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						startActivity(i);
						}
					});
				// BUTTON RULES
				Button bt_rules = (Button) dialog.findViewById(R.id.bt_rules);
				bt_rules.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						final Intent RulesIntent = new Intent(MainActivity.this, Rules.class);
						startActivityForResult(RulesIntent, 0);
						}
					});
				// BUTTON SCORE
				Button bt_score = (Button) dialog.findViewById(R.id.bt_score);
				bt_score.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						final Intent ScoreIntent = new Intent(MainActivity.this, Score.class);
						startActivityForResult(ScoreIntent, 0);
						}
					});
				// BUTTON EXIT
				Button bt_exit = (Button) dialog.findViewById(R.id.bt_exit);
				bt_exit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// The second dialog asks to confirm exit; only "yes" finishes the
						// activity.
						dialog1 = new Dialog(MainActivity.this);
						Window window = dialog1.getWindow();
			            WindowManager.LayoutParams wlp = window.getAttributes();
			            window.setAttributes(wlp);
			            dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
						dialog1.setContentView(R.layout.exit_menu);
						dialog1.setCancelable(true);
						// BUTTON NO
						Button bt_no = (Button) dialog1.findViewById(R.id.bt_no);
						bt_no.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog1.dismiss();
								}
							});
						// BUTTON YES
						Button bt_yes = (Button) dialog1.findViewById(R.id.bt_yes);
						bt_yes.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
								}
							});
						dialog1.show();
						}									
					});
				dialog.show();				
				}
			});
		// ---- Do we have network and resume data?
		network=false;
		if (isNetworkAvailable()) {
			network=true;
			// ANDROID_ID is the key the server uses to find this device's player.
			IDphone=Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			user_exist="";
			obj=new GetString("http://www.game-server.example/php/user_exist.php?id="+IDphone);
			obj.fetchXML();
			while(obj.pending && obj.answer);
			// If the fetch failed, reponse is still "", so lastIndexOf gives -1 and player_exist
			// becomes false.
			user_exist=obj.reponse;
			int nb_car=user_exist.lastIndexOf("/");
			// This is the same reply parsing as the play button, but it uses fixed English labels
			// instead of string resources.
			if (user_exist.equals("/") || nb_car < 0) {
				player_exist=false;
				}
			else {
				player=user_exist.substring(0,nb_car);
				team=user_exist.substring(nb_car+1);
				Tplayer.setText("Player : "+player);
				Tteam.setText("Team : "+team);
				player_exist=true;
				}
			}
		}
	
	// Detect if network available!
	public boolean isNetworkAvailable() {
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    // A null active network, such as with no connection at all, means no network.
	    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
	    if (networkInfo != null && networkInfo.isConnected()) {
	        return true;
	    }	    
	    return false;
	}
	
	protected void onResume() {
		super.onResume();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Met à jour les données toutes les dix secondes
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // GPS is used only if enabled, while the network provider is always requested. Both
            // use a 10 s minimum interval and 0 m minimum distance, so any new fix triggers
            // onLocationChanged.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 0, this);
	        }
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 0, this);
		}

	protected void onPause() {
		// Location updates stay registered while paused; they are removed only in onDestroy.
		super.onPause(); 
		}

	@Override
    public void onDestroy(){
        adView.destroy();
        super.onDestroy();
        // locationManager was set in onResume, so this relies on onResume having run at least
        // once.
        locationManager.removeUpdates(this);
    }

	@Override
	public void onLocationChanged(Location pos) {
    	// Each fix overwrites lat and lng, whichever provider sent it.
    	lat=pos.getLatitude(); 
    	lng=pos.getLongitude();
    	if (player_exist) {
            // Uri.encode escapes player and team so spaces or "/" do not break the query. lat and
            // lng are appended as Java's double text, for example 48.85.
            obj=new GetString("http://www.game-server.example/php/modifplayer.php?player="+Uri.encode(player)+"&team="+Uri.encode(team)+"&lat="+lat+"&lng="+lng);
            obj.fetchXML();
			while(obj.pending && obj.answer);
    		}
		}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
		}

	@Override
	public void onProviderEnabled(String provider) {
		Toast.makeText(this, R.string.location_progress, Toast.LENGTH_SHORT).show();
		// Registering the same listener again for this provider replaces its earlier request,
		// tightening it to 400 ms and 1 m.
		locationManager.requestLocationUpdates(provider, 400, 1, this);
		}

	@Override
	public void onProviderDisabled(String provider) {
		
		}
	}
