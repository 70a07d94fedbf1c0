/*
 * Shows the crossad layout as a full-screen, translucent window with no title. createFirstScreen
 * builds an equivalent panel in code from LayoutUtils parameters.
 */
package com.ts.social;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.ts.support.R;

public class CrossAdActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The theme is applied before setContentView so the inflated layout picks it up.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	
		setContentView(R.layout.crossad);
	}
	
	
	/**
	 * Builds a full-size vertical panel, centred vertically on a solid background, holding a
	 * button. The table gets both columns stretchable, but only the button is added to the panel.
	 */
	private View createFirstScreen(CrossAdActivity activity){
		LinearLayout panel2 = new LinearLayout(activity);
		LayoutUtils.Layout.WidthFill_HeightFill.applyLinearLayoutParams(panel2);
		panel2.setOrientation(LinearLayout.VERTICAL);
		panel2.setGravity(Gravity.CENTER_VERTICAL);
		panel2.setBackgroundColor(Color.rgb(184, 160, 56));
        
		Button btLogin = new Button(activity);
    	btLogin.setOnClickListener(new View.OnClickListener() {
  		public void onClick(View view) {}  });
    	
    	TableLayout table1 = new TableLayout(activity);
		LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(table1);
		table1.setColumnStretchable(0, true);
		table1.setColumnStretchable(1, true);    	
		
		panel2.addView(btLogin);
    	
		return panel2;	
	}
	
}
