/*
 * Provides static helpers that act through a Context stored by setContext. launchMarket opens the
 * app's market: page, or shows a toast when no app can handle it. exit asks for confirmation,
 * wording the prompt by whether a trip is active, and then shuts down the process.
 */
package com.obrivel.travelhelper.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.obrivel.travelhelper.listener.ConfirmationListener;
import com.obrivel.travelhelper.service.TripService;
import com.obrivel.travelhelper.system.SystemManager;

public class CommonCode {

	/**
	 * This stays null until setContext is called; launchMarket and exit both dereference it, so
	 * setContext must run first.
	 */
	private static Context context;
	
	public static void setContext(Context c) {
		context = c;
	}
	
	/**
	 * Launches Google Play for this app's page
	 */
	public static void launchMarket() {
		Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		myAppLinkToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(myAppLinkToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "Unable to find market app", Toast.LENGTH_LONG).show();
		}
	}
	
	public static void exit(final String t) {
		ObrivelLogger.d(t, "EXIT APP MENU CALLED");
		String message;
		// An id equal to USER_NO_ACTIVE_TRIP ("-1"), ignoring case, means no trip; any other id,
		// for example "7", gets the trip-running prompt.
		if (!TripService.getInstance().getActiveTripId().equalsIgnoreCase(AppConstants.USER_NO_ACTIVE_TRIP)) {
			message = "Trip is running. Do you want to exit?";
		} else {
			message = "Do you want to exit?";
		}
		
		Alert.showConfirmation(context, new ConfirmationListener() { 
 			@Override
 			public void onConfirmationSet(boolean response) {
 				if(response) {
 					SystemManager.getApplicationInstance().stopLocationService();
 					SystemManager.setActiveTripId(AppConstants.USER_NO_ACTIVE_TRIP);
 					ObrivelLogger.close();
 					
 					Intent startMain = new Intent(Intent.ACTION_MAIN);
 					startMain.addCategory(Intent.CATEGORY_HOME);
 					startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 					context.startActivity(startMain);
 					// The cleanup above runs before this call because killing the process ends it
 					// immediately and nothing after it would execute.
 					android.os.Process.killProcess(android.os.Process.myPid());
 				}
 			}
        	},"Confirmation",message,"Yes","No");
	}
}
