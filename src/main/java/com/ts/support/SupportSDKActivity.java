package com.ts.support;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity that only shows the main11 layout.
 */
public class SupportSDKActivity extends Activity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main11);
    }
}
