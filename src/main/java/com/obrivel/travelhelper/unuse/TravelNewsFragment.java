/*
 * Fragment that shows a single line of travel news and opens a fixed news page when tapped
 * anywhere. The constructor replaces the default text with SystemManager.getTravelNews(), and
 * onCreateView styles the text view and routes taps to HomeActivity.openUrl.
 */
package com.obrivel.travelhelper.unuse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.resources.AppResources;
import com.obrivel.travelhelper.system.SystemManager;

public class TravelNewsFragment extends Fragment {

    /**
     * The constructor always overwrites this initializer with whatever getTravelNews returns.
     */
    String travelNews = "Department of Tourism, Government of Example State to Launch " +
            "Travel Guide App soon";

    public TravelNewsFragment() {
        // Runs each time the fragment is instantiated, including the framework's own re-creation
        // through this no-arg constructor, so the text is read again then.
        this.travelNews = SystemManager.getTravelNews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView;

        rootView = (ViewGroup) inflater.inflate(
                R.layout.f_travel_news, container, false);

        TextView tv = (TextView) rootView.findViewById(R.id.f4textViewRow1);
        tv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
        tv.setText(travelNews);

        // The cast requires the hosting activity to be a HomeActivity, or the tap throws
        // ClassCastException.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) getActivity()).openUrl("https://www.travelnews.example/news.html");
            }
        });
        return rootView;
    }
}
