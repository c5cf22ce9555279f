/*
 * Registers a player: fills a team spinner from the server's team list, validates the typed player
 * and team names, and sends them with the device's Android ID to the server. The spinner's first
 * entry is empty and means the typed team name is used, sent with flag 0; picking a listed team
 * sends its name with flag 1. On an "OK" reply the screen closes and the main activity opens, and
 * any other reply is shown as a toast.
 */
package com.alrara;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class Registry extends Activity implements AdapterView.OnItemSelectedListener{
	
	  public int your_team;
	  private static final int CODE_DE_MON_ACTIVITE = 2;
	  public GetString obj;
	  public Spinner SpinnerTeam;

	
		/**
		 * The selection is read from the spinner when OK is pressed, so changes need no handling
		 * here.
		 */
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			

		}
	    public void onNothingSelected(AdapterView<?> parent) {
	    
	    }


	
	
		@Override
		protected void onCreate(Bundle savedInstanceState) 
		{
		    super.onCreate(savedInstanceState);

		    requestWindowFeature(Window.FEATURE_NO_TITLE);
		    setContentView(R.layout.registry);

			final Button OK =  (Button)findViewById(R.id.OK);	
			final Button cancel =  (Button)findViewById(R.id.cancel);	
			SpinnerTeam = (Spinner)findViewById(R.id.spinner);
			final VerifString verification = new VerifString();
			// Sent as the EMEI parameter to identify the device to the server.
			final String IDphone = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID); 

			
			String finalUrl = "http://www.game-server.example/php/teams.php";
			obj = new GetString(finalUrl);
			
			obj.fetchXML();
		    while(obj.pending);
		    // The answer is a '/'-separated list of team/player count pairs, read from the end
		    String teams = obj.reponse,nb;
		    int nb_car = teams.lastIndexOf("/");
            List<String> ALL_TEAM = new ArrayList<String>();
            // The empty first entry lets the player pick no listed team and use the typed one.
            ALL_TEAM.add("");

		    // Pairs are read from the tail, count first, then name: "/red/5" gives "red (5
		    // players)". Each name must be preceded by '/', because after the last name the
		    // remaining text is cut at lastIndexOf("/").
		    while(nb_car!=-1)
			{
		    	nb = teams.substring(nb_car+1);
		    	teams = teams.substring(0,nb_car);
		    	nb_car = teams.lastIndexOf("/");
		    	String team1 = teams.substring(nb_car+1);
		    	teams = teams.substring(0,nb_car);
		    	nb_car = teams.lastIndexOf("/");
		    	ALL_TEAM.add(team1+" ("+nb+" players)");
	       	}
		    
           ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,R.layout.spinner_item, ALL_TEAM);
           
           // Drop down layout style
           dataAdapter.setDropDownViewResource(R.layout.spinner_item);
           
           // attaching data adapter to spinner
           SpinnerTeam.setAdapter(dataAdapter);
	       SpinnerTeam.setOnItemSelectedListener(this);
	        
			cancel.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
						finish();		
				}
			});	

		
			OK.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

				EditText player = (EditText)findViewById(R.id.player);
				String player_string= player.getText().toString();

				EditText own_team = (EditText)findViewById(R.id.team);
				String own_team_string= own_team.getText().toString();
				
				String team = (String)SpinnerTeam.getSelectedItem();
				
				String verif1 = verification.verif(player_string);
				String verif2 = verification.verif(own_team_string);
				
				// Both the player name and the typed team must hold only ASCII letters and digits,
				// even when a listed team is picked; empty fields pass.
				if((verif1+verif2).equals("OKOK"))
					{
					String last_team;
					if(team.equals("")) {last_team = own_team_string;
						your_team=0;}
					else {last_team = team.substring(0, team.lastIndexOf("(")-1);
						your_team=1;}
					// Both names are cut to 20 characters after validation.
					if(player_string.length()>20) player_string = player_string.substring(0,20);
					if(last_team.length()>20) last_team = last_team.substring(0,20);
					String finalUrl = "http://www.game-server.example/php/createplayer.php?EMEI="+IDphone+"&player="+player_string+"&team="+last_team+"&flag="+your_team;
					obj = new GetString(finalUrl);
					obj.fetchXML();
				    while(obj.pending);
				    String reponse = obj.reponse;
				    if(reponse.equals("OK"))
					    {
						Toast.makeText(getApplicationContext(),R.string.player_created, Toast.LENGTH_LONG).show();
						finish();
						Intent intent  = new Intent(Registry.this, MainActivity.class);
						startActivityForResult(intent,CODE_DE_MON_ACTIVITE);
					    }
				    else Toast.makeText(getApplicationContext(),""+reponse, Toast.LENGTH_LONG).show();
					}
				else
					{
					Toast.makeText(getApplicationContext(),R.string.special_car, Toast.LENGTH_LONG).show();
					}
			    }
			});	

		}



}
