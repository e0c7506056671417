/*
 * Builds a home screen for the current state. It inflates a layout, gets the theme and state from
 * the state manager, then binds fixed tiles, three horizontal lists and a tinted footer from that
 * state. The lifecycle path is onActivityCreated, then loadState, then init (views, fonts and
 * layout managers, ending in loadData for adapters and item taps), then initListeners. An optional
 * extra section is added when a feature flag is set. Tile taps go through one onClick switch, and
 * the check-status tile may first ask for a PIN through a dialog that reports back to
 * onPinVerified.
 */
package com.obrivel.travelhelper.unuse;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.authentication.pin.PinVerifyDialog;
import com.obrivel.travelhelper.util.ObrivelEOUtils;
import com.obrivel.travelhelper.authentication.pin.VerifyPinListener;
import com.obrivel.travelhelper.citydetails.CityDetailsActivity;
import com.obrivel.travelhelper.citydetails.NearbyMeActivity;
import com.obrivel.travelhelper.emergency.updated.EmergencyActivity;
import com.obrivel.travelhelper.experience.ExperienceByCriteriaActivity;
import com.obrivel.travelhelper.experience.ExperienceCategoryActivity;
import com.obrivel.travelhelper.experience.ExperienceListActivity;
import com.obrivel.travelhelper.pyh.MainPyhActivity;
import com.obrivel.travelhelper.packages.PackageByCriteriaActivity;
import com.obrivel.travelhelper.pyh.hotel.CheckStatusActivity;
import com.obrivel.travelhelper.resources.AppResources;
import com.obrivel.travelhelper.resources.ImageProvider;
import com.obrivel.travelhelper.state.CityDetailsItem;
import com.obrivel.travelhelper.state.StateActivity;
import com.obrivel.travelhelper.statefeatures.StateFeaturesConfig;
import com.obrivel.travelhelper.statemodulation.State;
import com.obrivel.travelhelper.statemodulation.StateManager;
import com.obrivel.travelhelper.statemodulation.StateMiniItem;
import com.obrivel.travelhelper.statemodulation.StateThemeObject;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.touristdestination.DestinationCitiesActivity;
import com.obrivel.travelhelper.touristdestination.TouristDestinationActivity;
import com.obrivel.travelhelper.travelforum.ForumChatActivity;
import com.obrivel.travelhelper.travelforum.ItemFunctionListener;
import com.obrivel.travelhelper.travelforum.TravelForumActivity;
import com.obrivel.travelhelper.ui.activity.EOSelectCurrentCityActivity;
import com.obrivel.travelhelper.ui.activity.EYRCharDhamFeatureListActivity;
import com.obrivel.travelhelper.util.Utils;
import com.obrivel.travelhelper.weekendgateway.WeekendGateway;

import java.io.Serializable;

/**
 * Acts as the click handler for every tile registered in initListeners and chardhamYatraSpecial.
 * It is also the PIN dialog's listener, so a verified PIN can resume the check-status navigation.
 */
public class NewHomeFragment extends
        Fragment implements View.OnClickListener, VerifyPinListener {

    private TextView  mExpTv, mTpDescTv;
    private TextView  mWgHomeTv, mWgTaglineTv;
    private TextView  mTpTv;
    private TextView  mActHomeTv,mCdTaglineTv, mTfHomeTv, mTfTaglineTv,mCdHomeTv, mHotelHomeTv, mHotelHomeTaglineTv, mTdHomeTv, mActTaglineTv, mTdTaglineTv;
    private TextView mWeekendGatewayViewAllTv, mTouristDestinationViewAllTv, mAttractionTaglineTv, mAttractionHomeTv, mSeeMoreTv, mForumChatTv,mAttractionsTv, mAttractions_NearMe_Tv,mEmergencyContactTv,mETktTv, mBookNowTv, mCheckStatusTv, mAttractionsViewAllTv;
    private RelativeLayout mCheckStatusRl, mTravelForumRl, mTravelPkgsR1, mAttractionRl, mattactionNearMe,mHotelsRl, mEmergencyContactRl, mMonumentsETktRl, mChardhamFeatureListRl, mExperienceListRl, relative_chardhamContainer, relative_experienceContainer;
    private ImageView mAttractionIv, mAttractionIv1, mFooterIv;
    private LinearLayoutManager mLayoutManager, mTDLayoutManager, mTETLayoutManager, mWeekendGatewayLayoutManager, mCharDhamLayoutManager;
    private AttractionsAdapter mAttractionsAdapter;
    private TouristDestinationHomeAdapter mTouristDestinationsHomeAdapter;
    private WeekendGatewayHomeAdapter mWeekendGatewayHomeAdapter;
    private TravelExpTypeHomeAdapter mTravelExpTypeHomeAdapter;
    private CardView mGovtGuestHouseCardView, mRoadUpdatesHouseCardView, mWeatherCardView;
    /**
     * Four horizontal lists, each with its own layout manager; loadData keeps the attractions list
     * hidden and shows tiles in its place.
     */
    private RecyclerView mAttractionsRv, mTouristDestinationsRv, mWeekendGatewayRv, mTravelExpTypeRv;
    /**
     * Package-private so PoiClickListener in the same package can read the current POI list at tap
     * time. Null until loadState finds a ready state, and every binding step after
     * onActivityCreated assumes it is non-null.
     */
    State state;
    /**
     * Theme returned by the state manager; loadData reads its toolbar colour for the footer tint,
     * so it must be set whenever state is.
     */
    private StateThemeObject stateTheme;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.f_content, container, false);
    }



    /**
     * Views are looked up through getView here, which is only non-null once onCreateView has
     * returned a view.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadState();
        // loadState has already shown a toast and finished the activity when no state was found.
        // Returning here skips all binding that would otherwise dereference the null state.
        if (state == null)
        {
            return;
        }
        // A blank stored advertising id makes Utils fetch the device ids before the screen is
        // bound.
        if (SystemManager.getAdvbertisingId().trim().equalsIgnoreCase(""))
        {
            Utils.getUIDs(getContext());
        }
        // init must run before initListeners because it assigns the view fields that initListeners
        // registers on. init also calls loadData, so the lists are bound before the listeners are
        // attached.
        init();
        initListeners();
        // The extra section's views are looked up and wired only when this flag is set, so
        // onClick's chardham and experience cases can fire only then.
        if(StateFeaturesConfig.isCharDhamYatraSpecialNeed)
        {
            chardhamYatraSpecial();
        }
    }

    /**
     * Checks the state manager up to 16 times (i from 0 to 15), stopping at the first non-null
     * state, with no delay between checks. If the manager is ready but has no theme, or all checks
     * leave state null, it shows a toast and finishes the host activity. Because state is not
     * cleared first, a later call keeps the previous state when the manager is not ready.
     */
    private void loadState(){
        Log.v("LoadState","entering");
        int i = 0;
        while (i<=15)
        {
            if(StateManager.getManager().isStateReady()){
                stateTheme = StateManager.getManager().getCurrentStateTheme();
                if(stateTheme != null){
                    state = stateTheme.getState();
                }
                else{
                    // Returns at once, which skips the null check after the loop, so the toast is
                    // shown only once.
                    Toast.makeText(getActivity(),"State not ready.",Toast.LENGTH_LONG).show();
                    getActivity().finish();
                    return;
                }

            }
            if (state != null)
            {
                break;
            }

            i++;
        }
        // Reached when the manager never reported ready, or reported ready with a theme whose
        // state was null on every check.
        if (state == null)
        {
            Toast.makeText(getActivity(),"State not ready.",Toast.LENGTH_LONG).show();
            getActivity().finish();
        }



    }
    /**
     * Only views found in init are registered here; the chardham and experience tiles get this
     * listener in chardhamYatraSpecial instead. Each listener is the fragment itself, so every tap
     * arrives in onClick.
     */
    private void initListeners() {
        mHotelsRl.setOnClickListener(this);
        mAttractionRl.setOnClickListener(this);
        mattactionNearMe.setOnClickListener(this);
        mCheckStatusRl.setOnClickListener(this);
        mTravelForumRl.setOnClickListener(this);
        mTravelPkgsR1.setOnClickListener(this);
        mSeeMoreTv.setOnClickListener(this);
        mForumChatTv.setOnClickListener(this);
        mMonumentsETktRl.setOnClickListener(this);
        mEmergencyContactRl.setOnClickListener(this);
        mTouristDestinationViewAllTv.setOnClickListener(this);
        mWeekendGatewayViewAllTv.setOnClickListener(this);
    }

    /**
     * Every lookup goes through getView, so this must run after the view exists. Each cast assumes
     * the layout's view type matches, or a ClassCastException is thrown here.
     */
    private void init() {
        mAttractionsRv = (RecyclerView) getView().findViewById(R.id.attractions_rv);
        mAttractionIv = (ImageView) getView().findViewById(R.id.attraction_iv);
        mTouristDestinationsRv = (RecyclerView) getView().findViewById(R.id.td_rv);
        mTravelExpTypeRv = (RecyclerView) getView().findViewById(R.id.act_rv);
        mWeekendGatewayRv = (RecyclerView) getView().findViewById(R.id.weekend_gateway_rv);
        mAttractionRl = (RelativeLayout) getView().findViewById(R.id.attraction_rl);
        mattactionNearMe=(RelativeLayout) getView().findViewById(R.id.attraction_nearMe);
        mHotelsRl = (RelativeLayout) getView().findViewById(R.id.hotels_rl);
        mCheckStatusRl = (RelativeLayout) getView().findViewById(R.id.check_status_rl);
        mTravelForumRl = (RelativeLayout) getView().findViewById(R.id.travel_forum_rl);
        mTravelPkgsR1 = (RelativeLayout) getView().findViewById(R.id.travel_pkgs_rl);
        mMonumentsETktRl = (RelativeLayout) getView().findViewById(R.id.monuments_rl);
        mEmergencyContactRl = (RelativeLayout) getView().findViewById(R.id.emergency_contact_rl);
        mFooterIv = (ImageView) getView().findViewById(R.id.state_footer_iv);
        mAttractionsTv = (TextView) getView().findViewById(R.id.attraction_Tv);
        mAttractions_NearMe_Tv = (TextView) getView().findViewById(R.id.attraction_nearMe_tv);
        mAttractionHomeTv = (TextView) getView().findViewById(R.id.attraction_home_tv);
        mTpTv = (TextView) getView().findViewById(R.id.tp_tv);
        mHotelHomeTv = (TextView) getView().findViewById(R.id.hotel_home_tv);
        mHotelHomeTaglineTv = (TextView) getView().findViewById(R.id.hotel_tagline_tv);
        mTdHomeTv = (TextView) getView().findViewById(R.id.td_home_tv);
        mTdTaglineTv = (TextView) getView().findViewById(R.id.td_tagline_tv);
        mActHomeTv = (TextView) getView().findViewById(R.id.act_home_tv);
        mActTaglineTv = (TextView) getView().findViewById(R.id.act_tagline_tv);
        mTfHomeTv = (TextView) getView().findViewById(R.id.tf_tv);
        mTfTaglineTv = (TextView) getView().findViewById(R.id.tf_tagline_tv);
        mWgHomeTv = (TextView) getView().findViewById(R.id.wg_home_tv);
        mWgTaglineTv = (TextView) getView().findViewById(R.id.wg_tagline_tv);
        mEmergencyContactTv = (TextView) getView().findViewById(R.id.ec_tv);
        mETktTv = (TextView) getView().findViewById(R.id.tkt_tv);
        mBookNowTv = (TextView) getView().findViewById(R.id.booknowTv);
        mCheckStatusTv = (TextView) getView().findViewById(R.id.check_status_tv);

        mTouristDestinationViewAllTv = (TextView) getView().findViewById(R.id.td_view_all_tv);
        mSeeMoreTv = (TextView) getView().findViewById(R.id.see_more_tv);
        mForumChatTv = (TextView) getView().findViewById(R.id.forum_chat_tv);
        mTpDescTv = (TextView) getView().findViewById(R.id.tp_desc_tv);
        mWeekendGatewayViewAllTv = (TextView) getView().findViewById(R.id.weekend_gateway_view_all_tv);

        // Headings, the book-now label and the view-all links get the medium face. Taglines, the
        // description and the forum-chat link get the regular face.
        mTouristDestinationViewAllTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mSeeMoreTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mForumChatTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Regular());
        mTpDescTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Regular());
        mWeekendGatewayViewAllTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());

        mAttractionHomeTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mAttractionsTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mAttractions_NearMe_Tv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mHotelHomeTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mHotelHomeTaglineTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Regular());
        mTdHomeTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mTdTaglineTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Regular());
        mActHomeTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mActTaglineTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Regular());
        mTfHomeTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mTfTaglineTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Regular());
        mTpTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mWgHomeTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mWgTaglineTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Regular());
        mEmergencyContactTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mETktTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mBookNowTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());

        // Each RecyclerView gets its own LinearLayoutManager because a layout manager can be
        // attached to only one RecyclerView at a time. All of them scroll horizontally and are not
        // reversed.
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mTDLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mTETLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mWeekendGatewayLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mCharDhamLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        mAttractionsRv.setLayoutManager(mLayoutManager);
        mTouristDestinationsRv.setLayoutManager(mTDLayoutManager);
        mTravelExpTypeRv.setLayoutManager(mTETLayoutManager);
        mWeekendGatewayRv.setLayoutManager(mWeekendGatewayLayoutManager);

        // With nested scrolling off, these horizontal rows do not take part in nested scrolling
        // with the parent container.
        mAttractionsRv.setNestedScrollingEnabled(false);
        mTouristDestinationsRv.setNestedScrollingEnabled(false);
        mTravelExpTypeRv.setNestedScrollingEnabled(false);
        mWeekendGatewayRv.setNestedScrollingEnabled(false);

        loadData();
    }
    /**
     * Binds everything that depends on state: the attraction tile image, the three list adapters
     * with their tap handlers, and the footer tint. It reads state and stateTheme without null
     * checks, so a successful loadState must come first. updateStateTheme calls it again to
     * rebind.
     */
    void loadData()
    {
        // The attractions list is hidden and disabled, and the attraction and near-me tiles are
        // shown and made clickable in its place, so those taps reach onClick.
        mAttractionsRv.setVisibility(View.GONE);
        mAttractionsRv.setEnabled(false);
        mAttractionsRv.setClickable(false);
        mAttractionRl.setVisibility(View.VISIBLE);
        mAttractionRl.setEnabled(true);
        mAttractionRl.setClickable(true);
        mattactionNearMe.setVisibility(View.VISIBLE);
        mattactionNearMe.setEnabled(true);
        mattactionNearMe.setClickable(true);
        // Uses the second POI (index 1) as the tile image, so the POI list needs at least two
        // entries or get throws IndexOutOfBoundsException.
        ImageProvider.getInstance().getImageLoader().displayImage(state.getPoiArrayList().get(1).getImage(),mAttractionIv,ImageProvider.getInstance().getHomeScreenDisplayImageOptions());
        mTravelExpTypeHomeAdapter = new TravelExpTypeHomeAdapter(getActivity(),state.getExperienceTypeDataItemArrayList());
        mTravelExpTypeRv.setAdapter(mTravelExpTypeHomeAdapter);
        // Tap handlers re-read the list from state at tap time, not from the adapter, so positions
        // must match the list the adapter was built from.
        mTravelExpTypeHomeAdapter.setFunctionCallbackListener(new ItemFunctionListener() {
            @Override
            public void onItemClick(int position, View view) {
                // A NO_POSITION value (-1) would index outside the list, so such taps are dropped.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                String code = state.getExperienceTypeDataItemArrayList().get(position).getCode();
                // Dispatches by type code. "CAT" opens the category screen with the whole item.
                // "DEST" opens the criteria screen with criteria "states" and the type's name. Any
                // other code shows a centred toast. A null code would throw here.
                if(code.equals("CAT")) {
                    Intent newIntent = new Intent(getActivity(), ExperienceCategoryActivity.class);
                    // The item is stored as a Serializable extra, so its class must implement
                    // Serializable or this cast fails at runtime.
                    newIntent.putExtra("destination_item", (Serializable) state.getExperienceTypeDataItemArrayList().get(position));
                    // Tags the intent with this fragment's name under "BackPress", as the
                    // destination tap and the packages tile also do.
                    newIntent.putExtra("BackPress", "NewHomeFragment");
                    startActivity(newIntent);
                }
                else if(code.equals("DEST")) {
                    Intent newIntent = new Intent(getActivity(), ExperienceByCriteriaActivity.class);
                    newIntent.putExtra("criteria", "states");
                    newIntent.putExtra("exp_cat_name", state.getExperienceTypeDataItemArrayList().get(position).getName());
                    newIntent.putExtra("BackPress", "NewHomeFragment");
                    startActivity(newIntent);
                }
                else{
                    Toast toast = Toast.makeText(getActivity(),"Coming Soon... ",Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                }
            }

            @Override
            public void onLastItemReached(int position) {
            }
        });

        mTouristDestinationsHomeAdapter = new TouristDestinationHomeAdapter(getActivity(),state.getTouristDestinationArrayList());
        mTouristDestinationsRv.setAdapter(mTouristDestinationsHomeAdapter);
        mTouristDestinationsHomeAdapter.setFunctionCallbackListener(new ItemFunctionListener() {
            @Override
            public void onItemClick(int position, View view) {
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Intent newIntent = new Intent(getActivity(),DestinationCitiesActivity.class);
                // Same rule as the experience item: the destination entry is cast to Serializable
                // and stored whole as an extra.
                newIntent.putExtra("destination_item", (Serializable) state.getTouristDestinationArrayList().get(position));
                newIntent.putExtra("BackPress", "NewHomeFragment");
                startActivity(newIntent);
            }

            @Override
            public void onLastItemReached(int position) {
            }
        });
        mWeekendGatewayHomeAdapter = new WeekendGatewayHomeAdapter(getActivity(),state.getWeekendArrayList());
        mWeekendGatewayRv.setAdapter(mWeekendGatewayHomeAdapter);
        mWeekendGatewayHomeAdapter.setFunctionCallbackListener(new ItemFunctionListener() {
            @Override
            public void onItemClick(int pos, View view) {
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // The weekend entry is reduced to a new CityDetailsItem holding only its name and
                // its id as the city code, and that object is passed as the extra.
                Intent newIntent = new Intent(getActivity(),CityDetailsActivity.class);
                CityDetailsItem testCity = new CityDetailsItem();
                testCity.setName(state.getWeekendArrayList().get(pos).getName());
                testCity.setCityCode(state.getWeekendArrayList().get(pos).getId());
                newIntent.putExtra("statecontent_item",testCity);
                startActivity(newIntent);
            }

            @Override
            public void onLastItemReached(int position) {
            }
        });

        // Tint the footer with a lightened toolbar colour.
        float[] hsv = new float[3];
        Color.colorToHSV(stateTheme.getToolbarColor(), hsv);
        // Moves brightness (V) 20% of the way toward 1, leaving hue and saturation unchanged. For
        // example, v = 0.5 becomes 1 - 0.8 * 0.5 = 0.6, v = 0 becomes 0.2, and v = 1 stays 1.
        hsv[2] = 1 - 0.8f * (1 - hsv[2]);
        int lighter = Color.HSVToColor(hsv);
        // SRC_IN keeps the image's alpha and replaces its colours with the tint, so the footer
        // shape shows in one colour. FIT_END scales it to fit and aligns it to the end edges.
        mFooterIv.setColorFilter(lighter, PorterDuff.Mode.SRC_IN);
        mFooterIv.setScaleType(ImageView.ScaleType.FIT_END);
    }

    /**
     * Passes the item's name and id under "CityName" and "CityId" in a bundle to the
     * city-selection screen.
     */
    private void openCityDetails(StateMiniItem stateMiniItem)
    {
        Intent intent = new Intent(getActivity(), EOSelectCurrentCityActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("CityName", stateMiniItem.getName());
        bundle.putString("CityId", stateMiniItem.getId());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Switches on view ids, and an id with no case does nothing. The experience and chardham
        // cases only receive taps after chardhamYatraSpecial has registered those tiles.
        switch (v.getId()) {
            case R.id.hotels_rl:
                startActivity(new Intent(getActivity(), MainPyhActivity.class));
                break;
            case R.id.attraction_nearMe:
                startActivity(new Intent(getActivity(), NearbyMeActivity.class));
                break;
            case R.id.attraction_rl:
                startActivity(new Intent(getActivity(), StateActivity.class));
                break;
            case R.id.emergency_contact_rl:
                startActivity(new Intent(getActivity(), EmergencyActivity.class));
                break;
            case R.id.check_status_rl:
                // Goes through checkStatus so that a stored PIN is checked before the status
                // screen opens.
                checkStatus();
                break;
            case R.id.experience_list_rl:
                Intent experienceIntent = new Intent(getActivity(), ExperienceListActivity.class);
                experienceIntent.putExtra("Criteria", "State");
                // Reads the state code from the manager's current theme at tap time, not from the
                // stateTheme field.
                experienceIntent.putExtra("State", StateManager.getManager().getCurrentStateTheme().getStatecode());
                experienceIntent.putExtra("Type", "Exp");
                startActivity(experienceIntent);
                break;
            case R.id.chardham_feature_list_rl:
                startActivity(new Intent(getActivity(), EYRCharDhamFeatureListActivity.class));
                break;
            case R.id.travel_forum_rl:
                startActivity(new Intent(getActivity(), TravelForumActivity.class));
                break;
            case R.id.travel_pkgs_rl:
                Intent newIntent2 = new Intent(getActivity(), PackageByCriteriaActivity.class);
                newIntent2.putExtra("criteria", "states");
                newIntent2.putExtra("BackPress", "NewHomeFragment");
                startActivity(newIntent2);
                break;
            // The see-more link and the forum tile open the same forum screen.
            case R.id.see_more_tv:
                startActivity(new Intent(getActivity(), TravelForumActivity.class));
                break;
            case R.id.forum_chat_tv:
                startActivity(new Intent(getActivity(), ForumChatActivity.class));
                break;
            case R.id.td_view_all_tv:
                openTouristDestination();
                break;
            case R.id.weekend_gateway_view_all_tv:
                openWeekendGateway();
                break;
            case R.id.monuments_rl:
                // No screen is opened for the monuments tile; it only shows a toast.
                Toast.makeText(getActivity(), "Coming soon..", Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package the package manager does not know,
     * which maps to false. A normal return maps to true.
     */
    public static boolean isAppInstalled(Activity activity, String packageName) {
        PackageManager pm = activity.getPackageManager();
        boolean isInstalled;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }
    private void openWeekendGateway() {
        Intent intent = new Intent(getActivity(), WeekendGateway.class);
        startActivity(intent);
    }

    private void openTouristDestination() {
        startActivity(new Intent(getActivity(), TouristDestinationActivity.class));
    }

    /**
     * Builds an intent with only the parsed URI as its data and no action, and starts it in a new
     * task.
     */
    private void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * When a PIN is stored and SystemManager does not mark it verified, shows the PIN dialog with
     * this fragment as listener and returns. The status screen then opens from onPinVerified. With
     * no valid PIN stored, or one already verified, the status screen opens directly.
     */
    private void checkStatus() {
        if (!ObrivelEOUtils.isInvalidString(SystemManager.getPin()) && !SystemManager.isPinVerified()) {
            PinVerifyDialog pinVerifyDialog = new PinVerifyDialog(getContext());
            pinVerifyDialog.setPinVerifyListener(this);
            pinVerifyDialog.show(getParentFragmentManager(), "Verify Pin");
            return;
        }
        startActivity(new Intent(getActivity(), CheckStatusActivity.class));
    }

    @Override
    public void onPinVerified(boolean matched) {
        if(matched)   {
            startActivity(new Intent(getActivity(), CheckStatusActivity.class));
            SystemManager.setPinVerified(true);
        }
    }
    /**
     * Re-reads state and rebinds the lists and footer. It does not call init, so the view fields
     * must already be set, and the chardham section is not set up again.
     */
    public void updateStateTheme()
    {
        loadState();
        loadData();
    }
    /**
     * Shows the two extra containers, looks up their tiles and attaches this fragment as their
     * click listener. getView must be non-null, so it works only once the view exists. The
     * chardham tile's label comes from StateFeaturesConfig.FEATURES_TEXT.
     */
    public void chardhamYatraSpecial()
    {
        relative_chardhamContainer = (RelativeLayout) getView().findViewById(R.id.relative_chardhamContainer);
        relative_chardhamContainer.setVisibility(View.VISIBLE);
        relative_experienceContainer=(RelativeLayout)getView().findViewById(R.id.relative_experienceContainer);
        relative_experienceContainer.setVisibility(View.VISIBLE);
        mChardhamFeatureListRl = (RelativeLayout) getView().findViewById(R.id.chardham_feature_list_rl);
        mCdHomeTv = (TextView)getView().findViewById(R.id.cd_tv);
        mExperienceListRl = (RelativeLayout) getView().findViewById(R.id.experience_list_rl);
        mExpTv = (TextView)getView().findViewById(R.id.exp_tv);

        mCdHomeTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mCdHomeTv.setText(StateFeaturesConfig.FEATURES_TEXT);
        mChardhamFeatureListRl.setOnClickListener(this);
        mExpTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        mExperienceListRl.setOnClickListener(this);

    }
}
