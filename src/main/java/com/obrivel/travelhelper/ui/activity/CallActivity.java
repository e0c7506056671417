/*
 * Shows a call screen that subscribes an EndCallListener to phone call-state changes while it
 * exists and closes itself the first time it comes back to the foreground after being paused. The
 * listener is attached in onCreate and detached in onDestroy. The callTakenPlace flag is the only
 * state shared between onPause and onResume.
 */
package com.obrivel.travelhelper.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.base.BaseActivity;
import com.obrivel.travelhelper.listener.EndCallListener;
import com.obrivel.travelhelper.system.SystemManager;

public class CallActivity extends BaseActivity{
	
	private static final int CALL_REQUEST = 8;
	/**
	 * Set by this instance's pause, so a later instance starts unmarked.
	 */
	private boolean callTakenPlace=false;
	
	private PhoneStateListener callStateListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemManager.setCurrentActivity(this);
		Log.e("TAG", "In call activity");
		setContentView(R.layout.activity_call);
		callStateListener = new EndCallListener(getApplicationContext());
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(callStateListener,PhoneStateListener.LISTEN_CALL_STATE);

	}

	protected void onResume() {
		super.onResume();
		Log.e("TAG", ""+callTakenPlace);
		// The resume right after creation sees false and keeps the screen up. Any later resume
		// follows a pause, so whatever covered the screen returning control closes it.
		if(callTakenPlace==true){
			finish();
		}
	}

	protected void onPause() {
		super.onPause();
		callTakenPlace=true;
	}

	@Override
	protected void onDestroy() {
		// The null check and the reset below make a second pass skip unregistering. LISTEN_NONE
		// stops all call-state callbacks to this listener.
		if(callStateListener!=null){
			TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.listen(callStateListener,PhoneStateListener.LISTEN_NONE);
			callStateListener=null;
		}
		super.onDestroy();
	}
	
}
