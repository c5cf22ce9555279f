/*
 * Screen where the user types a message to another player, sends it as a query to a remote PHP
 * script, and sees a banner ad. onCreate reads the two player names from the launching intent,
 * builds the ad and the views, and wires two buttons. OK builds the URL, starts the request, waits
 * for it, shows a toast from the reply and closes. Cancel just closes. The ad view is kept in a
 * field so onDestroy can release it.
 */
package com.alrara;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class message extends Activity {
	/**
	 * Recipient and sender names from the intent extras. They stay null when there are no extras,
	 * and string concatenation then puts the text null into the URL.
	 */
	String player, my_player;
	public GetString obj;
	
	private AdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final VerifString verification = new VerifString();

		if (getIntent().getExtras() != null) {
			player = getIntent().getStringExtra("Player");
			my_player = getIntent().getStringExtra("My_Player");
        }
		
		setContentView(R.layout.message); 
		
		adView = new AdView(this);
   	    adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");		// affect my key pub
   	    adView.setAdSize(AdSize.BANNER);									// screen format
   	    LinearLayout layout = (LinearLayout)findViewById(R.id.ad);
   	    layout.addView(adView);												// add the pub
   	    AdRequest adRequest = new AdRequest.Builder().build();				// make a demand
   	    adView.loadAd(adRequest);											// load pub
		
		Button bt_OK = (Button) findViewById(R.id.OK);
    	Button bt_cancel = (Button) findViewById(R.id.cancel);
		final EditText Tmessage = (EditText) findViewById(R.id.message);
		
    	bt_OK.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			String message = Tmessage.getText().toString();
    			String message_verif = verification.modif_space(message);
    			// Only the message is encoded, and "%" is kept as is so percent sequences already
    			// in the text pass through. The player names go in unencoded.
    			String finalUrl = "http://www.messages.example/php/sendmessage.php?from=" + my_player + "&to=" + player + "&message=" + Uri.encode(message_verif, "%");
       		    obj = new GetString(finalUrl);
				obj.fetchXML();

				while(obj.pending);
				
		    	// Reached once pending is false after the loop above. Any reply other than exactly
		    	// OK counts as a failure.
		    	if (obj.reponse.equals("OK")) {
		    		Toast.makeText(getApplicationContext(), "Message send !", Toast.LENGTH_LONG).show(); 
		    	}
		    	else {
		    		Toast.makeText(getApplicationContext(), "Message not send !\nNetwork not available !", Toast.LENGTH_LONG).show();
		    	}
		    	finish();
    		}    		    		
	    });
	    bt_cancel.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			finish();
    		}    		    		
	    });
	}

	@Override
	protected void onDestroy() {
		// Releases the banner built in onCreate before the activity is torn down.
		adView.destroy();
		super.onDestroy();
	}
}
