/*
 * Implements the uni-app hook proxy with empty application and subprocess creation hooks, so
 * loading it changes nothing.
 */
package com.evrolio.evrolio_kssdk;

import android.app.Application;

import io.dcloud.feature.uniapp.UniAppHookProxy;

public class init implements UniAppHookProxy {

	@Override
	public void onCreate(Application application) {
		
	}

	@Override
	public void onSubProcessCreate(Application application) {
		
	}

}
