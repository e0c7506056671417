/*
 * Shows the navigation drawer screen with the user's photo, name and phone number, and turns taps
 * on its menu entries into DrawerItems values passed to a NavItemClickListener. The listener is
 * either set from outside or taken from the host activity in onActivityCreated. That method then
 * looks up the views, registers this fragment as their click handler and fills in the profile
 * data. setData runs again in onResume, so the profile fields are refreshed each time the fragment
 * resumes, and taps do nothing while no listener is set.
 */
package com.obrivel.travelhelper.homescreen;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.resources.ImageProvider;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.unuse.DrawerItems;
import com.obrivel.travelhelper.util.CircleBorderRingsImageView;

public class HomeFragment extends Fragment implements View.OnClickListener {

    private CircleBorderRingsImageView mDrawerHeader;
    private ImageView mDrawerListIv;
    private TextView mDrawerProfileNameTv;
    private TextView mDrawerMobileNumTv;
    private NavItemClickListener navItemClickListener;
    private TextView mMyBookingsTv;
    private TextView mQuizTv;
    private TextView mNotificationTv;
    private TextView mMyFavouritesTv;
    private TextView mEmergencyContactTv;
    private TextView mInviteFriendsTv;
    private TextView mContactUsTv;
    private TextView mPrivacyPolicy;
    private TextView mTermsConditions;
    private TextView mLogOutTv;
    private ImageView mImageBlurIv;
    private Bitmap srcBitmap;


    /**
     * Implemented by whatever handles drawer navigation; it receives one DrawerItems value per
     * tap.
     */
    public interface NavItemClickListener {
        void onNavItemClick(DrawerItems drawerItem);
    }

    /**
     * A listener set here is replaced in onActivityCreated if the host activity itself implements
     * NavItemClickListener.
     */
    public void setNavItemClickListener(NavItemClickListener navItemClickListener) {
        this.navItemClickListener = navItemClickListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container; the fragment machinery
        // adds the returned view.
        return inflater.inflate(R.layout.f_home, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The activity takes precedence, because this assignment overwrites any listener set
        // earlier through setNavItemClickListener.
        if (getActivity() instanceof NavItemClickListener)
            navItemClickListener = (NavItemClickListener) getActivity();

        // Order matters: init must bind the view fields before initListeners and setData use them,
        // or they would dereference null fields.
        init();
        initListeners();
        setData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // On first display this follows onActivityCreated, so the fields are filled twice; each
        // later resume reloads them from SystemManager.
        setData();
    }

    private void setData() {
        // The photo is loaded only when SystemManager has a URL; otherwise the header keeps
        // whatever image it already showed.
        if (SystemManager.getUserProfileImage() != null) {
            String imageUrl = SystemManager.getUserProfileImage();
            // Hands the URL to the image loader from ImageProvider, with its shared display
            // options, targeting the circular header view.
            ImageProvider.getInstance().getImageLoader().displayImage(imageUrl, mDrawerHeader, ImageProvider.getInstance().getOptions());
        }
        mDrawerProfileNameTv.setText(SystemManager.getUserName());
        mDrawerMobileNumTv.setText(SystemManager.getActivatedPhoneNumber());
    }

    /**
     * Registers this fragment on ten views, the nine menu text views and the header; the drawer
     * list image, blur image, and name and phone text views get no listener. This method must run
     * after init.
     */
    public void initListeners() {

        mMyBookingsTv.setOnClickListener(this);
        mQuizTv.setOnClickListener(this);
        mNotificationTv.setOnClickListener(this);
        mMyFavouritesTv.setOnClickListener(this);
        mEmergencyContactTv.setOnClickListener(this);
        mInviteFriendsTv.setOnClickListener(this);
        mContactUsTv.setOnClickListener(this);
        mPrivacyPolicy.setOnClickListener(this);
        mTermsConditions.setOnClickListener(this);
        mDrawerHeader.setOnClickListener(this);
    }


    /**
     * Requires getView() to be non-null, so it works only after onCreateView has returned a view.
     */
    private void init() {
        // Field names and layout ids do not line up here; onClick dispatches by view id, so the
        // id, not the field name, decides which DrawerItems value a tap sends.
        mMyBookingsTv = getView().findViewById(R.id.emergency_contacts_tv);
        mQuizTv = getView().findViewById(R.id.quiz_tv);
        mNotificationTv = getView().findViewById(R.id.booking_history_tv);
        mMyFavouritesTv = getView().findViewById(R.id.about_us_tv);
        mEmergencyContactTv = getView().findViewById(R.id.contact_tv);
        mInviteFriendsTv = getView().findViewById(R.id.rate_tv);
        mContactUsTv = getView().findViewById(R.id.tell_friend_tv);
        mImageBlurIv = getView().findViewById(R.id.imageblur);
        mPrivacyPolicy = getView().findViewById(R.id.privacy_policy_tv);
        mTermsConditions = getView().findViewById(R.id.terms_cond_tv);
        mDrawerListIv = getView().findViewById(R.id.drawer_list_image);
        mDrawerHeader = getView().findViewById(R.id.drawerHeader);
        mDrawerProfileNameTv = getView().findViewById(R.id.drawerProfileName);
        mDrawerMobileNumTv = getView().findViewById(R.id.drawerMobileNum);
        imageBlur();

    }

    private void imageBlur() {
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the tapped view's id, and an id with no case does nothing; for example,
        // tapping the view with id quiz_tv sends DrawerItems.QUIZ.
        switch (v.getId()) {

            case R.id.drawerHeader:

                if (navItemClickListener != null)
                    navItemClickListener.onNavItemClick(DrawerItems.DRAWER_HEADER);
                break;
            // mMyBookingsTv is bound to emergency_contacts_tv, so a tap on that field's view lands
            // here and sends EMERGENCY_CONTACT.
            case R.id.emergency_contacts_tv:

                if (navItemClickListener != null)
                    navItemClickListener.onNavItemClick(DrawerItems.EMERGENCY_CONTACT);
                break;
            case R.id.quiz_tv:

                if (navItemClickListener != null)
                    navItemClickListener.onNavItemClick(DrawerItems.QUIZ);
                break;
            case R.id.booking_history_tv:

                if (navItemClickListener != null)
                    navItemClickListener.onNavItemClick(DrawerItems.BOOKING_HISTORY);
                break;
            case R.id.about_us_tv:

                if (navItemClickListener != null)
                    navItemClickListener.onNavItemClick(DrawerItems.ABOUT_US);
                break;
            case R.id.contact_tv:

                if (navItemClickListener != null)
                    navItemClickListener.onNavItemClick(DrawerItems.CONTACT_US);
                break;
            case R.id.rate_tv:

                if (navItemClickListener != null)
                    navItemClickListener.onNavItemClick(DrawerItems.RATE_US);
                break;
            case R.id.tell_friend_tv:

                if (navItemClickListener != null)
                    navItemClickListener.onNavItemClick(DrawerItems.TELL_A_FRIEND);
                break;
            case R.id.privacy_policy_tv:

                if (navItemClickListener != null)
                    navItemClickListener.onNavItemClick(DrawerItems.PRIVACY_POLICY);
                break;
            case R.id.terms_cond_tv:

                if (navItemClickListener != null)
                    navItemClickListener.onNavItemClick(DrawerItems.TERMS_CONDITIONS);
                break;

        }
    }

}
