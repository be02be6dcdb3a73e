/*
 * Bare activity that only runs the base onCreate and sets no layout.
 */
package com.pelnerix.caribecommunity;

import android.app.Activity;
import android.os.Bundle;

public class ScreenTemplate extends Activity {

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

					
	}// onCreate

	

	
}
