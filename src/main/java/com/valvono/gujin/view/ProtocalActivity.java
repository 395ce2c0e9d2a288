/*
 * Shows a static layout; onBack(View) closes the screen.
 */
package com.valvono.gujin.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.valvono.gujin.R;

public class ProtocalActivity  extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocal);
	}
	
	public void onBack(View v){
		finish();
	}
}
