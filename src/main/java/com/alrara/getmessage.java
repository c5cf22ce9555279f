/*
 * Shows one received message with its sender and time, vibrates for a second, and shows a banner
 * ad. The raw message arrives in the intent and is split from its tail into time, sender and
 * recipient. The reply button closes this screen and opens the message composer addressed back to
 * the sender.
 */
package com.alrara;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class getmessage extends Activity {

	String message,my_player,from,to;

	private AdView adView;

	@Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.getmessage);
	    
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
	    
	    // Vibrates for 1000 ms when the screen opens.
	    Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(1000);

	    Bundle objetbunble  = this.getIntent().getExtras();
	    if(objetbunble!=null)
	    {
	    	message = getIntent().getStringExtra("Message");   	
	     	my_player=getIntent().getStringExtra("My_player");
	    }
	    
		// The message is '/'-separated: text/to/from/datetime, read from the end
		int nb_car = message.lastIndexOf("/");
		String datetime = message.substring(nb_car+1);
		message = message.substring(0,nb_car);
		nb_car = message.lastIndexOf("/");
		from= message.substring(nb_car+1);
		message = message.substring(0,nb_car);
		nb_car = message.lastIndexOf("/");
		to = message.substring(nb_car+1);

		final Button OK =  (Button)findViewById(R.id.OK);	
		final Button reply =  (Button)findViewById(R.id.reply);	
		final TextView Tmessage  =  (TextView)findViewById(R.id.message);	
		final TextView Tfrom  =  (TextView)findViewById(R.id.from);	
		final TextView Tdatetime  =  (TextView)findViewById(R.id.datetime);	
		Tmessage.setText(message.substring(0,nb_car));
		Tfrom.setText(from);
		Tdatetime.setText(datetime);
		
		OK.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish(); 
			}
		});	
		
		reply.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish(); 
				Intent intent_message  = new Intent(getmessage.this, message.class);
				Bundle objetbunble = new Bundle();
				// The reply swaps roles: the sender becomes the recipient, and the recipient here
				// becomes the sending player.
				objetbunble.putString("Player",from);
				objetbunble.putString("My_Player",to);
				intent_message.putExtras(objetbunble);
				startActivityForResult(intent_message,2);  
			}
		});	
		
		
	  }

	@Override
	protected void onDestroy() {
		// Releases the banner ad along with the screen.
		adView.destroy();
		super.onDestroy();
	}
	
}
