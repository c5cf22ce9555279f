/*
 * Shows every player returned by the game server as a marker on the map, centred on the position
 * passed in the intent. Each player's name, team and position are also kept in three parallel
 * arrays, and a background task polls for messages until the activity is destroyed. Marker clicks
 * drive a small state machine held in ACTION: with no action a player menu opens, "ATTACK" takes a
 * first teammate, and "ATTACK2" takes a second teammate and tests which enemies lie in the
 * triangle the two teammates form with this player. A win is reported to the server and drawn as a
 * green triangle, and a loss is drawn as a red one.
 */
package com.alrara;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

public class MapActivity extends FragmentActivity implements GoogleMap.OnMarkerClickListener{
	
	
	private static final int CODE_DE_MON_ACTIVITE = 2;
    /**
     * Number of enemy players found inside the triangle in the last attack check; the attack wins
     * only when it ends at 1.
     */
    public int OK;
    public GetString obj;
    public Dialog dialog, dialog1;
    final int RQS_GooglePlayServices = 1;
    private AdView adView;
    private GoogleMap myMap;
    public Marker marker_attack;
    public LatLng latlng_attack;
    /**
     * Position received from the intent; it is the camera target and the third triangle vertex,
     * and it stays 0 when no extras arrive.
     */
    private double lat=0,lng=0,alt=0;
    public Location l1,l2,l3;
    private String my_team="",my_player="";
    /**
     * ACTION holds the marker-click state: "" for the menu, "ATTACK" while waiting for the first
     * teammate, or "ATTACK2" while waiting for the second. player_to_attack is the target chosen
     * from the menu.
     */
    public String player_to_attack,player_attack,circle="",ACTION="";
    /**
     * DETECTION stays 0 while the message poll should run; onDestroy sets it to 1.
     */
    public int DETECTION,nb_player=0;
    public double lat_a1=0,lng_a1=0;
    public String player_a1="",player_a2="";
    public double lat_a2=0,lng_a2=0;
    public String player_to="",team_to="";
    public String get_team="",get_player="",player;
    /**
     * Parallel arrays filled in onCreate: slot j of each describes the same player, i counts the
     * filled slots, and at most 1000 players fit.
     */
    public LatLng[] list_latlng = new LatLng[1000];
    public String[] list_player = new String[1000];
    public String[] list_team = new String[1000];
    public int i=0;
    private ScanReseau scanReseau;
  



	
	
	@Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.map);
		
		// Create the adView
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	    adView.setAdSize(AdSize.BANNER);
		// Add the AdView to the view hierarchy.
		LinearLayout layout = (LinearLayout)findViewById(R.id.ad);
	    layout.addView(adView);
	    
		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder().build();
	
		// Start loading the ad in the background.
		adView.loadAd(adRequest);
		
		Toast.makeText(getApplicationContext(),R.string.click_player,Toast.LENGTH_SHORT).show();
	    
	    final Button bt_close =  (Button)findViewById(R.id.bt_close);	
		
	    Bundle objetbunble  = this.getIntent().getExtras();
	    if(objetbunble!=null)
	    {
	     	lat = getIntent().getDoubleExtra("Lat",0);
	     	lng = getIntent().getDoubleExtra("Lng",0);
	     	alt = getIntent().getDoubleExtra("Alt",0);	
	     	my_team= getIntent().getStringExtra("Team");
	     	my_player= getIntent().getStringExtra("Player");
	    }

	    bt_close.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			finish();
			}
	    });
	    // Get a handle to the Map Fragment
	    FragmentManager myFragmentManager = getSupportFragmentManager();
	    myMap = ((SupportMapFragment) myFragmentManager.findFragmentById(R.id.map)).getMap();
	    myMap.setOnMarkerClickListener(this);
	    i=0;
		String finalUrl = "http://www.game-server.example/php/allplayers.php?lat="+lat+"&lng="+lng;
		obj = new GetString(finalUrl);
		obj.fetchXML();
	    while(obj.pending);
	    if(obj.answer) {
	    	// The answer is a '/'-separated list of player/team/lat/lng entries, read from the end
	    	String player = obj.reponse,latp,lngp,teamp,playerp;
	    	// These locals shadow the lat and lng fields, so the fields keep the intent position
	    	// used below for the camera and the triangle.
	    	double lat,lng;
	    	// Entries are taken off the tail four fields at a time: for "/bob/blue/48.2/2.4" one
	    	// pass reads lng 2.4, lat 48.2, team blue and player bob, and leaves "". Each entry,
	    	// the first included, must be preceded by '/', because after the last name the
	    	// remaining text is cut at lastIndexOf("/").
	    	int color,nb_car = player.lastIndexOf("/");
	    	i=0;
	    	while(nb_car!=-1)
	    	{
	    		lngp = player.substring(nb_car+1);
	    		player = player.substring(0,nb_car);
	    		nb_car = player.lastIndexOf("/");
	    		latp = player.substring(nb_car+1);
	    		player = player.substring(0,nb_car);
	    		nb_car = player.lastIndexOf("/");
	    		lat = Double.parseDouble(latp);
	    		lng = Double.parseDouble(lngp);	
	    		nb_car = player.lastIndexOf("/");
	    		teamp = player.substring(nb_car+1);
	    		player = player.substring(0,nb_car);
	    		nb_car = player.lastIndexOf("/");
	    		playerp = player.substring(nb_car+1);
	    		// Own team gets the green icon and other teams the red one; the player's own
	    		// marker gets the launcher icon, which overrides the team colour.
	    		color = R.drawable.green;
	    		if(!teamp.equals(my_team)) color = R.drawable.red;
	    		if(playerp.equals(my_player)) color = R.drawable.ic_launcher;
	    		player = player.substring(0,nb_car);
	    		myMap.addMarker(new MarkerOptions()
	    			.position(new LatLng(lat, lng))
	    			.title(playerp)
	    			.snippet(teamp)
	    			.draggable(false)
	    			.icon(BitmapDescriptorFactory.fromResource(color)));
	    		// Stores the same entry the marker shows, so the attack check can test every
	    		// player without reading the markers.
	    		list_latlng[i] = new LatLng(lat,lng);
	    		list_player[i] = playerp;
	    		list_team[i] = teamp;
	    		i++;
	    		nb_car = player.lastIndexOf("/");
	    	}
		} else Toast.makeText(getApplicationContext(), "Network not available !",Toast.LENGTH_LONG).show(); 


		// Creates a LanLang for coordinates
		LatLng ma_position = new LatLng(lat, lng);

		// Move the camera to my position with a zoom of 15.
		myMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ma_position, 15));

		// Zoom out to level 10, animating the camera
		myMap.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);

	
		// The poll runs off the UI thread for the whole life of the map.
		scanReseau = new ScanReseau();
		scanReseau.execute(my_player);
		
	  }

	/**
	 * Asks the server once a minute for a pending message for the given player and opens a
	 * getmessage screen for each non-empty reply; it returns nothing.
	 */
	class ScanReseau extends AsyncTask<String, Void, String> {

		protected String doInBackground(String... S) {

			player = S[0];

			while (DETECTION==0) 
			{	
		    	String finalUrl = "http://www.game-server.example/php/getmessage.php?player="+player;
		    	GetString obj = new GetString(finalUrl);
		    	obj.fetchXML();
			    while(obj.pending);
			    String new_message = obj.reponse;
			    // An empty reply means no message is waiting.
			    if(!new_message.equals(""))
			    {
			    	Intent intent_message  = new Intent(MapActivity.this, getmessage.class);
					Bundle objetbunble = new Bundle();
					objetbunble.putString("Message",new_message);
					objetbunble.putString("My_player",player);
					intent_message.putExtras(objetbunble);
					startActivityForResult(intent_message,CODE_DE_MON_ACTIVITE);
			    }
				try {
					// cancel(true) from onDestroy interrupts this sleep; the exception is caught
					// and the loop then sees DETECTION at 1 and ends.
					Thread.sleep(60000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;

		}

	}	  
	  
	@Override 
	protected void onResume() 
	{
		super.onResume();
	}

	@Override 
	protected void onDestroy() 
	{
		// The flag is set before cancelling so the interrupted loop exits on its next check.
		DETECTION = 1; // the map is closed: stop the message poll
		scanReseau.cancel(true);
		adView.destroy();
		super.onDestroy();
	}
	

  @Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
	    // Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.map, menu);
	    return true;
	}



@Override
public boolean onMarkerClick(Marker marker) {
	final TextView Tplayer;


	marker.showInfoWindow();
	// The marker title is the player name and the snippet is the team, as set when the markers
	// were added.
	player_to = marker.getTitle();
	team_to = marker.getSnippet();

	// The three ACTION blocks are tested in this order so one click moves the state by at most one
	// step. The menu sets "ATTACK" only later, from its button, and the "ATTACK" block runs after
	// "ATTACK2" so the first teammate's click is not also taken as the second.
	if(ACTION.equals("")){
		
		// The clicked marker becomes the attack target; it is hidden if the attack wins.
		marker_attack = marker;
		player_to_attack = marker.getTitle();

		dialog = new Dialog(MapActivity.this);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		// Places the menu at the bottom-left of the screen.
		wlp.gravity = Gravity.BOTTOM | Gravity.LEFT;
		window.setAttributes(wlp);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setContentView(R.layout.player_menu);
		dialog.setCancelable(true);
		
		Tplayer =  (TextView)dialog.findViewById(R.id.player);
		Tplayer.setText(player_to+" ("+team_to+")");

		final Button bt_close =  (Button)dialog.findViewById(R.id.bt_close2);

			bt_close.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					dialog.dismiss();
				                                           
				}
			});

		Button bt_message =  (Button)dialog.findViewById(R.id.bt_message2);
		bt_message.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
				Intent intent_message  = new Intent(MapActivity.this, message.class);
				Bundle objetbunble = new Bundle();
				objetbunble.putString("Player",player_to);
				objetbunble.putString("My_Player",my_player);
				intent_message.putExtras(objetbunble);
				startActivityForResult(intent_message,1);  
			}
		});
		
			final Button bt_attack2 = (Button)dialog.findViewById(R.id.bt_attack2);
			// Attack is offered only for players of another team.
			if(team_to.equals(my_team)) bt_attack2.setVisibility(View.GONE);
			else bt_attack2.setVisibility(View.VISIBLE);
			bt_attack2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					if(team_to.equals(my_team)) Toast.makeText(getApplicationContext(),R.string.no_attack, Toast.LENGTH_LONG).show();
					else 
					{
					// The next two valid marker clicks must pick teammates.
					ACTION="ATTACK";
					Toast.makeText(getApplicationContext(),R.string.player1, Toast.LENGTH_LONG).show();
					}
				}
			});

		dialog.show();

	}
	
	if(ACTION.equals("ATTACK2"))
	{
		// The second teammate must be on this team, must not be this player, and must differ from
		// the first; otherwise the state stays "ATTACK2" and another click is awaited.
		if(!team_to.equals(my_team)) Toast.makeText(getApplicationContext(),R.string.no_team, Toast.LENGTH_LONG).show();
		else 
		if(player_to.equals(my_player)) Toast.makeText(getApplicationContext(),R.string.not_you, Toast.LENGTH_LONG).show();
		else 
		if(player_to.equals(player_a1)) Toast.makeText(getApplicationContext(),R.string.not_same, Toast.LENGTH_LONG).show(); 
		else 
		{
			ACTION="";
			lat_a2 = marker.getPosition().latitude;
			lng_a2 = marker.getPosition().longitude;
			player_a2 = player_to;
			
			
			InTriangle triangle = new InTriangle();
			
			OK = 0;
		    player_attack="";
		    
		    // Count the enemy players inside the triangle formed by the two allies and me
		    for(int j=0;j<i;j++)
			{
		    	get_team=list_team[j];
				get_player=list_player[j];
				LatLng get_latlng = list_latlng[j];

				// Points go in as longitude, latitude pairs: first teammate, second teammate, this
				// player, then the tested player.
				boolean inside = triangle.InTriangle(lng_a1, lat_a1, lng_a2, lat_a2, lng, lat, get_latlng.longitude,get_latlng.latitude);
				
				if(inside)
				{
					if(!get_team.equals(my_team)) 
						{
							OK++;
							// Keeps the last enemy found; when OK ends at 1 it is the only one.
							player_attack=get_player;
							latlng_attack = get_latlng;
						}
				}
			}
		    // The win needs the single enemy inside to be the target chosen from the menu. With
		    // the target and one other enemy inside, OK is 2 and the attack is lost; with only
		    // another enemy inside, OK is reset to 0.
		    if(!player_attack.equals(player_to_attack)) OK=0;

			if(OK==1) {
				
				Toast.makeText(getApplicationContext(),R.string.you_win, Toast.LENGTH_LONG).show();
		    	// Reports the win; the reply is waited for but not read.
		    	String finalUrl = "http://www.game-server.example/php/attack.php?from="+my_player+"&to="+player_attack;
				obj = new GetString(finalUrl);
				obj.fetchXML();
			    while(obj.pending);
				// Four points close the outline back on the first teammate.
				myMap.addPolyline(new PolylineOptions()
				.add(new LatLng(lat_a1, lng_a1),new LatLng(lat_a2, lng_a2),new LatLng(lat, lng), new LatLng(lat_a1, lng_a1))
				.width(3)
				.color(Color.GREEN)
				.geodesic(true));
				// The target's marker is replaced by a green one at the same place, carrying this
				// player's team.
				marker_attack.setVisible(false);
			    myMap.addMarker(new MarkerOptions()
		    	.position(new LatLng(latlng_attack.latitude, latlng_attack.longitude))
				.title(player_attack)
				.snippet(my_team)
				.draggable(false)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.green)));
		
			}
			else 
				{
				Toast.makeText(getApplicationContext(),R.string.you_loose, Toast.LENGTH_LONG).show();
				myMap.addPolyline(new PolylineOptions()
				.add(new LatLng(lat_a1, lng_a1),new LatLng(lat_a2, lng_a2),new LatLng(lat, lng), new LatLng(lat_a1, lng_a1))
				.width(3)
				.color(Color.RED)
				.geodesic(true));
				}	
		}
	}
	
	if(ACTION.equals("ATTACK"))
	{
	// The first teammate must be on this team and must not be this player; otherwise the state
	// stays "ATTACK".
	if(!team_to.equals(my_team)) Toast.makeText(getApplicationContext(),R.string.no_team, Toast.LENGTH_LONG).show();
	else 
	if(player_to.equals(my_player)) Toast.makeText(getApplicationContext(),R.string.not_you, Toast.LENGTH_LONG).show();
	else {ACTION="ATTACK2";
			lat_a1 = marker.getPosition().latitude;
			lng_a1 = marker.getPosition().longitude;
			player_a1 = player_to;
			Toast.makeText(getApplicationContext(),R.string.player2, Toast.LENGTH_LONG).show();}
	}
	
	
	// Return true to indicate that the event has been consumed.
	return true;
}





}
