/*
 * Hosts three swipeable tabs for a city: city details with attractions, food-and-stay places, and
 * nearby services. onCreate reads the trip route name, info mode and start date from the extras.
 * intialiseViewPager then builds the three fragments with matching arguments into fragments.
 * CityPageAdapter serves that list to the ViewPager, and the TabPageIndicator draws titles and
 * icons from CONTENT and ICONS by position. fCityDet keeps the pager's first fragment for the map
 * menu action. Pressing back on the last activity in the task opens HomeActivity.
 */
package com.obrivel.travelhelper.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obrivel.travelhelper.NearbyAttractionsServicesFragment;
import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.data.CityInfoMessage;
import com.obrivel.travelhelper.ui.fragment.EOCityDetailsFragment;
import com.obrivel.travelhelper.ui.fragment.EOPOICategoryFragment;
import com.obrivel.travelhelper.unuse.HomeActivity;
import com.obrivel.travelhelper.util.AppConstants;
import com.obrivel.travelhelper.util.ObrivelLogger;
import com.obrivel.travelhelper.viewpagerindicator.IconPagerAdapter;
import com.obrivel.travelhelper.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class EYRFragmentTabsActivity extends AppCompatActivity implements EOCityDetailsFragment.OnCityChangeListener {
	
	/**
	 * Titles are matched by index to the order in which intialiseViewPager adds fragments.
	 */
	private static final String[] CONTENT = new String[] { "Attractions",
			"Food-n-Stay", "Services" };
	/**
	 * All three tabs use the same selector drawable.
	 */
	private static final int[] ICONS = new int[] {
			R.drawable.icon_attraction_selector,
			R.drawable.icon_attraction_selector,
			R.drawable.icon_attraction_selector };
	private static final String TAG = EYRFragmentTabsActivity.class.getName();
	EOCityDetailsFragment fCityDet;
	String SelectedTabID = AppConstants.POI_CATGRY_ATTRACTIONS_NAME;
	/**
	 * Used when there are no extras. If extras exist but lack the key, Bundle.getInt returns 0,
	 * which replaces this value.
	 */
	int getCityInfoMode = AppConstants.TRIP_CITY_INFO;
	String routeName = null;
	String startDate = null;
	
	List<Fragment> fragments = null;
	

	
/**
 * getCount and getItem come from the list passed in. Titles wrap with modulo, while icons are
 * indexed directly, so positions 0 to 2 are valid.
 */
public class CityPageAdapter extends FragmentStatePagerAdapter  implements IconPagerAdapter{
	public static final int NUM_PAGES = 3;
	private List<Fragment> fragments;

	public CityPageAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
		
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return CONTENT[position % CONTENT.length];
	}

	@Override
	public int getIconResId(int index) {
		return ICONS[index];
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 
		// setTheme must come before super.onCreate and setContentView to apply to the inflated
		// views.
		setTheme(R.style.Theme_AppCompat_Light);
		super.onCreate(savedInstanceState);
		ObrivelLogger.d(TAG, "OnCreate EYRFragmentTabsActivity");
		Bundle myIntent = getIntent().getExtras();
		 if(myIntent!=null){
			 routeName = myIntent.getString("ACTIVE_TRIP_ROUTE_NAME");
			 getCityInfoMode = myIntent.getInt("CITY_INFO_MODE");
			 startDate = myIntent.getString("ACTIVE_TRIP_START_DATE");
		 }
			 		
		setContentView(R.layout.layout_viewpager);
		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setIcon(R.drawable.headerlogo);
		bar.setDisplayShowTitleEnabled(false);
		
		// intialiseViewPager replaces this instance with a new one, and that later one is what the
		// pager shows and what MENU_MAP calls.
		fCityDet = new EOCityDetailsFragment();
		fCityDet.setOnCityChangeListener(this);
	    
	
		fragments = new ArrayList<Fragment>();
		intialiseViewPager();
		CityPageAdapter adapter = new CityPageAdapter(getSupportFragmentManager(), fragments);
		ViewPager pager = (ViewPager) findViewById(R.id.cityviewpager);
		// With three pages, a limit of 2 keeps the two pages beside the current one alive, so all
		// fragments stay created.
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(adapter);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.cityindicator);
		indicator.setViewPager(pager);

	}
	
	/**
	 * The order of the adds sets the tab order. Only the first fragment gets the route name and
	 * start date; the other two get the USER_PKG flags as false and differ in category code.
	 */
	private void intialiseViewPager(){
		
		fragments = new ArrayList<Fragment>();
		Bundle args0 = new Bundle();
		ObrivelLogger.d(TAG, "EYRFragmentTabsActivity initializeViePager");
		args0.putString("ACTIVE_TRIP_ROUTE_NAME", routeName);
		args0.putString("CAT_ID_FOR_POI", AppConstants.POI_CATGRY_ATTRACTIONS_CODE);
		args0.putInt("CITY_INFO_MODE", getCityInfoMode);
		args0.putString("ACTIVE_TRIP_START_DATE", startDate);
		fCityDet =  new EOCityDetailsFragment();
		fCityDet.setArguments(args0);
		fragments.add(fCityDet);

		Bundle args1 = new Bundle();
		args1.putBoolean("USER_PKG_INFO", false);
		args1.putBoolean("USER_PKG_ISSUB", false);
		args1.putString("CAT_ID_FOR_POI", AppConstants.POI_CATGRY_REST_CODE);
		args1.putInt("CITY_INFO_MODE", getCityInfoMode);
		EOPOICategoryFragment fCatFood1Stay = new EOPOICategoryFragment();
		fCatFood1Stay.setArguments(args1);
		fragments.add(fCatFood1Stay);

		Bundle args2 = new Bundle();
		args2.putBoolean("USER_PKG_INFO", false);
		args2.putBoolean("USER_PKG_ISSUB", false);
		args2.putString("CAT_ID_FOR_POI", AppConstants.POI_CATGRY_NEARBY_ATM_PUMP_CODE);
		args2.putInt("CITY_INFO_MODE", getCityInfoMode);
		NearbyAttractionsServicesFragment nearbyServicesFragment = new NearbyAttractionsServicesFragment();
		nearbyServicesFragment.setArguments(args2);
		fragments.add(nearbyServicesFragment);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.fragment_poi, menu);
		return true;
	}
	
	/**
	 * Handled items break out to return true, and unknown items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {
		case R.id.MENU_HOME:
			onBackPressed();
			break;

		case R.id.MENU_MAP:
			fCityDet.showNavigationToCity();
			break;

		case R.id.MENU_UPLOAD:
			Intent photoIntent = new Intent(getApplicationContext(),EYRUpdatePOIActivity.class);
			startActivity(photoIntent);
			break;

		case R.id.MENU_RATE_US:
			launchMarket();
			break;

		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	private void launchMarket() {
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(myAppLinkToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, " unable to find market app",
					Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * City changes reported by the details fragment are accepted and ignored.
	 */
	@Override
	public void onCityChanged(int position, CityInfoMessage cityInfo) {
	}
	@Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed has already finished this activity. If it was the task's only
        // activity, HomeActivity is started so back does not leave the app.
        if (isTaskRoot() ) {
            Intent my_Intent = new Intent(this,HomeActivity.class);
            startActivity(my_Intent);
        }
    }

}
