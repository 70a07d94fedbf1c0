/*
 * Screen for the all-time score list: it clears the rank label, wires close to finish, and asks
 * topscorerDaily.fetchTopScores to fill itself with period "all".
 */
package com.ts.social;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.ts.support.R;

public class topscorer extends Activity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scorelist);
        TextView tvRank = (TextView) findViewById(R.id.myRank);
        tvRank.setText("");
        Button bt = (Button)findViewById(R.id.close);
        bt.setOnClickListener(new OnClickListener() {
        	public void onClick(View view) {
            	finish();
            		
        	}
        });
        
        topscorerDaily.fetchTopScores(this, "all");
        
        
    }
    
    
}
