/*
 * Keeps one SharedPreferenceHelper per activity instance. It is built from the base context in
 * onCreate, so subclasses can use it after calling super.onCreate.
 */
package com.zalladex.socialsmoker;

import android.app.Activity;
import android.os.Bundle;

import com.zalladex.socialsmoker.Helpers.SharedPreferenceHelper;

public class BaseActivity extends Activity {
	protected SharedPreferenceHelper sharedPreferenceHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (sharedPreferenceHelper == null)
			sharedPreferenceHelper = new SharedPreferenceHelper(getBaseContext());
	}
}
