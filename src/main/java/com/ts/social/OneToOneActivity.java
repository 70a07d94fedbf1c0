package com.ts.social;

import android.app.Activity;

/**
 * The "1 to 1" tab of ChallengeMainActivity.
 */
public class OneToOneActivity extends Activity {
}
