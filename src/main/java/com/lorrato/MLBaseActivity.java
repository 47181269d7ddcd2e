package com.lorrato;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * Base of the SDK's screens: full screen, like the game they open over.
 */
public class MLBaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
