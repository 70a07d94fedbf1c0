/*
 * Shows the monthly top-score table with the same layout and close button as the daily screen,
 * handing all loading to the shared fetch routine.
 */
package com.ts.social;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ts.support.R;

public class topscorerMonthly extends Activity{
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scorelist);
		
		TextView tvRank = (TextView) findViewById(R.id.myRank);
		tvRank.setText("");
		
		Button bt = (Button) findViewById(R.id.close);
		bt.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();				
			}
			
		});
		// The report string is the only thing that sets this screen apart from the daily and
		// weekly ones.
		topscorerDaily.fetchTopScores(this,"monthly");
	}

}
