/*
 * Loads six Roboto typefaces from the app's asset fonts folder and hands them out through one
 * shared instance. getInstance creates the instance on its first call with the given context, and
 * later calls return that same object and ignore their argument. The constructor loads every face
 * up front, and each getter returns its cached face, loading it again from the same asset path
 * only if the field is null.
 */
package com.obrivel.travelhelper.resources;

import android.content.Context;
import android.graphics.Typeface;

public class AppResources {

	/**
	 * Kept so that the getters can reach the asset manager whenever they reload a face.
	 */
	private Context mCtx;
	private Typeface mRobotoBold, mRobotoMedium, mRobotoRegular,
	mRobotoCondensedRegular, mRobotoCondensedLight, mRobotoLight;

	private static AppResources mInstance;

	/**
	 * The context passed on the first call is the one every later call uses.
	 */
	public static AppResources getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new AppResources(context);
		}

		return mInstance;
	}

	private AppResources(Context context) {
		mCtx = context;
		mRobotoBold = Typeface.createFromAsset(mCtx.getAssets(), "fonts/Roboto-Bold.ttf");
		mRobotoMedium = Typeface.createFromAsset(mCtx.getAssets(), "fonts/Roboto-Medium.ttf");
		mRobotoRegular = Typeface.createFromAsset(mCtx.getAssets(), "fonts/Roboto-Regular.ttf");
		mRobotoCondensedRegular = Typeface.createFromAsset(mCtx.getAssets(), "fonts/RobotoCondensed-Regular.ttf");
		mRobotoCondensedLight = Typeface.createFromAsset(mCtx.getAssets(), "fonts/RobotoCondensed-Light.ttf");
		mRobotoLight = Typeface.createFromAsset(mCtx.getAssets(), "fonts/Roboto-Light.ttf");
	}

	public Typeface getFontRoboto_Bold(){

		// The constructor has already filled this field, so the reload below runs only if the
		// field is null at this point.
		if(mRobotoBold == null){
			mRobotoBold = Typeface.createFromAsset(mCtx.getAssets(), "fonts/Roboto-Bold.ttf");

		}
		return mRobotoBold;
	}

	public Typeface getFontRoboto_Medium(){

		if(mRobotoMedium == null){
			mRobotoMedium = Typeface.createFromAsset(mCtx.getAssets(), "fonts/Roboto-Medium.ttf");

		}

		return mRobotoMedium;
	}
	
	
	

	public Typeface getFontRoboto_Light(){

		if(mRobotoLight == null){
			mRobotoLight = Typeface.createFromAsset(mCtx.getAssets(), "fonts/Roboto-Light.ttf");

		}

		return mRobotoLight;
	}
	

	public Typeface getFontRoboto_Regular(){

		if(mRobotoRegular == null){
			mRobotoRegular = Typeface.createFromAsset(mCtx.getAssets(), "fonts/Roboto-Regular.ttf");

		}
		return mRobotoRegular;
	}

	public Typeface getFontRobotoCondensed_Regular(){

		if(mRobotoCondensedRegular == null){
			mRobotoCondensedRegular = Typeface.createFromAsset(mCtx.getAssets(), "fonts/RobotoCondensed-Regular.ttf");

		}

		return mRobotoCondensedRegular;
	}

	public Typeface getFontRobotoCondensed_Light(){

		if(mRobotoCondensedLight == null){
			mRobotoCondensedLight = Typeface.createFromAsset(mCtx.getAssets(), "fonts/RobotoCondensed-Light.ttf");

		}

		return mRobotoCondensedLight;
	}

}
