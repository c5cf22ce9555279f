/*
 * Fetches the score list from the server, formats it as one line per pair of fields and shows it.
 * Without a network answer, it shows a toast and closes the screen.
 */
package com.alrara;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class Score extends Activity{

	@SuppressWarnings("unused")
	private static final int CODE_DE_MON_ACTIVITE = 2;
	   public GetString obj;
	   Button bt_close;
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.score);	

			bt_close =  (Button)findViewById(R.id.bt_close);	
			   bt_close.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						finish();
					                                           
					}
				});
		
			TextView Tscore =  (TextView)findViewById(R.id.score);	
			
	    	String finalUrl = "http://www.game-server.example/php/score.php";
			obj = new GetString(finalUrl);
			obj.fetchXML();
		    while(obj.pending);
		    if(obj.answer) {
		    // The answer is a '/'-separated list of team/player count pairs, read from the end
		    String teams = obj.reponse,affichage="";
		    int nb_car = teams.lastIndexOf("/");
		    // Fields are read from the tail in pairs: for "/A/B" the line reads "B : A players".
		    // The first field must be preceded by '/', because after it the remaining text is cut
		    // at lastIndexOf("/").
		    while(nb_car!=-1)
			{
		    	affichage=affichage+teams.substring(nb_car+1);
		    	affichage=affichage+" : ";
		    	teams = teams.substring(0,nb_car);
		    	nb_car = teams.lastIndexOf("/");
		    	affichage=affichage+teams.substring(nb_car+1);
		    	affichage=affichage+" players";

		    	teams = teams.substring(0,nb_car);
		    	nb_car = teams.lastIndexOf("/");
		    	affichage=affichage+"\n";
	       	}
		    Tscore.setText(affichage);
		    } else {
				Toast.makeText(getApplicationContext(),R.string.No_network, Toast.LENGTH_LONG).show(); 
				finish();
		    }
		}
}
