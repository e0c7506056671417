/*
 * Shows four emergency actions and handles their taps. The hospital and police-station rows open a
 * maps search around the user's stored position. The SOS row asks for confirmation, then either
 * hands off to a police app or sends an emergency message, and the text-help row opens another
 * screen. The layout is inflated in onCreateView, and listeners and typefaces are attached in
 * onActivityCreated, when getView() is already non-null. openMap serves both map searches.
 */
package com.obrivel.travelhelper.emergency.updated;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.resources.AppResources;
import com.obrivel.travelhelper.service.LocationMessageServiceWorker;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.ui.activity.EYRLedTextDisplay;

public class EmergencyFragment extends Fragment implements View.OnClickListener {

    public EmergencyFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.f_emergency, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initListeners();
        setTypeFace();
    }

    /**
     * Applies the regular font to the four description labels and the medium font to the four
     * title labels; each cast expects the view with that id in f_emergency to be a TextView.
     */
    private void setTypeFace() {
        ((TextView) getView().findViewById(R.id.cons_hospital_desc_tv)).setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Regular());
        ((TextView) getView().findViewById(R.id.cons_police_station_desc_tv)).setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Regular());
        ((TextView) getView().findViewById(R.id.cons_help_desc_tv)).setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Regular());
        ((TextView) getView().findViewById(R.id.cons_help_2_desc_tv)).setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Regular());

        ((TextView) getView().findViewById(R.id.cons_hospital_tv)).setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        ((TextView) getView().findViewById(R.id.cons_police_station_tv)).setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        ((TextView) getView().findViewById(R.id.cons_help_tv)).setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        ((TextView) getView().findViewById(R.id.cons_help_2_tv)).setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());

    }

    /**
     * This one fragment instance listens on all four rows, and onClick tells them apart by view
     * id.
     */
    private void initListeners() {
        getView().findViewById(R.id.sos_ll).setOnClickListener(this);
        getView().findViewById(R.id.text_help_ll).setOnClickListener(this);
        getView().findViewById(R.id.police_station_ll).setOnClickListener(this);
        getView().findViewById(R.id.hospital_ll).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.hospital_ll: {
                // Builds a geo URI at the user's stored position with a search query, e.g.
                // "geo:30.3,78.0?q=Hospital". Google Maps is asked first (see openMap).
                Uri gmmIntentUri = Uri.parse("geo:" + SystemManager.getUserLat()
                        + "," + SystemManager.getUserLong()
                        + "?q=Hospital");
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                openMap(mapIntent);
                break;
            }
            case R.id.police_station_ll: {
                // Same search as the hospital case, but with the query "Police Station", e.g.
                // "geo:30.3,78.0?q=Police Station".
                Uri gmmIntentUri = Uri.parse("geo:" + SystemManager.getUserLat() + "," + SystemManager.getUserLong() + "?q=Police Station");
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                openMap(mapIntent);
                break;
            }
            case R.id.sos_ll:
                // Nothing is sent or launched until the Confirm button is pressed.
                final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Message Alert!");
                builder.setIcon(R.drawable.ic_warning);
                builder.setMessage("This will send a SOS message to nearby police stations and nearby tourists.");
                builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {

                    public void onClick(final DialogInterface dialog, final int id) {

                        // The comparison ignores case, so "uttarakhand" also matches, and a null
                        // stored state falls through to the message branch; for the matching state
                        // the SOS opens a separate police app instead of sending the in-app
                        // message.
                        if ("Uttarakhand".equalsIgnoreCase(SystemManager.getUserState())) {
                            // getLaunchIntentForPackage returns null when that package is not
                            // installed, which selects the store branch below.
                            Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.eukpolice.uttarakhandpolice");
                            if (launchIntent != null) {
                                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//null pointer check in case package name was not found
                                startActivity(launchIntent);
                            } else {
                                // Opens the app's store listing so the user can install it; if no
                                // app handles market URIs, the catch shows a toast instead of
                                // letting the exception escape.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setData(Uri.parse("market://details?id=" + "com.eukpolice.uttarakhandpolice"));
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(getContext(), "No app found to install the police app", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // Confirm part
                            LocationMessageServiceWorker.getInstance().sendEmergencyMessage();
                            // sendEmergencyMessage returns nothing, so this toast is shown
                            // whenever that call returns without throwing.
                            Toast.makeText(getContext(), "Message Sent Successfully", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // A null listener makes Cancel simply close the dialog with no other action.
                builder.setNegativeButton("Cancel", null);
                final AlertDialog alertDialog = builder.create();
                alertDialog.show();
                break;
            case R.id.text_help_ll:
                // Opens the text display screen as a new activity on top of the host.
                startActivity(new Intent(getContext(), EYRLedTextDisplay.class));
                break;
        }
    }

    /**
     * Opens the map search in Google Maps, or in another maps app when Google Maps is not
     * installed; with no maps app at all the user is told so.
     */
    private void openMap(Intent mapIntent) {
        // resolveActivity returns null when no installed activity handles the intent for the set
        // package, i.e. Google Maps is absent; clearing the package lets the system choose any app
        // that handles geo URIs.
        if (mapIntent.resolveActivity(getActivity().getPackageManager()) == null) {
            mapIntent.setPackage(null);
        }
        try {
            // If there is still no handler after the package is cleared, startActivity throws
            // ActivityNotFoundException, which the catch turns into a toast.
            startActivity(mapIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), "No maps app found to show nearby places", Toast.LENGTH_SHORT).show();
        }
    }
}
