/*
 * Shows the rules on a screen with no title bar; its close button finishes the activity, going
 * back to whatever screen opened it.
 */
package com.alrara;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class Rules extends Activity{

	   Button bt_close;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// Window features must be requested before setContentView, or Android throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.rules);

			bt_close =  (Button)findViewById(R.id.bt_close);
			   bt_close.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						finish();
					}
				});
		}
}
