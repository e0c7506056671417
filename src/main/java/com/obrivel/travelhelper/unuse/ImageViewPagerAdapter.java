/*
 * The constructor copies at most three banners from the static HomeActivity list, so getCount
 * ranges from 1 to 4. getItem returns TravelNewsFragment for page 0 and a BannerFragment for
 * banner n-1 on page n. BannerFragment carries the banner's fields in its arguments bundle, and
 * its onCreateView builds the page from that bundle alone.
 */
package com.obrivel.travelhelper.unuse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obrivel.travelhelper.R;
import com.obrivel.travelhelper.data.BannerInfoDataItem;
import com.obrivel.travelhelper.resources.AppResources;
import com.obrivel.travelhelper.resources.ImageProvider;

import java.util.ArrayList;

/**
 * Pages of the home screen's banner slider. Page 0 is the travel news; the banners that the
 * "homeslider" reply put into HomeActivity.arrayListBannerInfoData follow, up to four pages in all
 * (HomeActivity's auto-swipe wraps after four). The banner list is copied when the adapter is
 * built, so HomeActivity builds a new adapter when a new list arrives.
 */
public class ImageViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Total pages including the news page, so at most MAX_PAGES - 1 = 3 banners are kept.
     */
    private static final int MAX_PAGES = 4;

    private final ArrayList<BannerInfoDataItem> mBanners = new ArrayList<BannerInfoDataItem>();

    public ImageViewPagerAdapter(FragmentManager fm) {
        // Only the page on screen is resumed; the other pages stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        ArrayList<BannerInfoDataItem> banners = HomeActivity.arrayListBannerInfoData;
        if (banners != null) {
            // Five banners give the first three and a count of 4; an empty or null list gives only
            // the news page.
            for (int i = 0; i < banners.size() && mBanners.size() < MAX_PAGES - 1; i++) {
                mBanners.add(banners.get(i));
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new TravelNewsFragment();
        }
        // position - 1 skips the news page: page 1 shows banner 0.
        return BannerFragment.newInstance(mBanners.get(position - 1));
    }

    @Override
    public int getCount() {
        return 1 + mBanners.size();
    }

    /**
     * One banner page. A "text" banner shows its heading and content; any other type shows its
     * image with the caption below it.
     */
    public static class BannerFragment extends Fragment {

        private static final String ARG_TYPE = "type";
        private static final String ARG_HEADING = "heading";
        private static final String ARG_CONTENT = "content";
        private static final String ARG_IMAGE = "image";
        private static final String ARG_CAPTION = "cap";

        /**
         * Each field is copied into the arguments as a string, so a page rebuilt from its
         * arguments shows the same banner.
         */
        static BannerFragment newInstance(BannerInfoDataItem item) {
            Bundle args = new Bundle();
            args.putString(ARG_TYPE, item.getType());
            args.putString(ARG_HEADING, item.getHeading());
            args.putString(ARG_CONTENT, item.getContent());
            args.putString(ARG_IMAGE, item.getImage());
            args.putString(ARG_CAPTION, item.getCap());
            BannerFragment fragment = new BannerFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.f_banner_page, container, false);
            Bundle args = getArguments();

            TextView headingTv = (TextView) view.findViewById(R.id.banner_heading_tv);
            TextView contentTv = (TextView) view.findViewById(R.id.banner_content_tv);
            ImageView bannerIv = (ImageView) view.findViewById(R.id.banner_iv);
            TextView captionTv = (TextView) view.findViewById(R.id.banner_caption_tv);
            headingTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());
            contentTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Regular());
            captionTv.setTypeface(AppResources.getInstance(getActivity()).getFontRoboto_Medium());

            // Null-safe and case-insensitive: "TEXT" counts as a text banner, while a null type
            // falls to the image branch.
            if ("text".equalsIgnoreCase(args.getString(ARG_TYPE))) {
                headingTv.setText(args.getString(ARG_HEADING));
                contentTv.setText(args.getString(ARG_CONTENT));
                bannerIv.setVisibility(View.GONE);
                captionTv.setVisibility(View.GONE);
            } else {
                headingTv.setVisibility(View.GONE);
                contentTv.setVisibility(View.GONE);
                ImageProvider.getInstance().getImageLoader().displayImage(args.getString(ARG_IMAGE),
                        bannerIv, ImageProvider.getInstance().getHomeScreenDisplayImageOptions());
                String caption = args.getString(ARG_CAPTION);
                // A blank caption such as "  " hides the caption view instead of showing empty
                // space.
                if (caption == null || caption.trim().isEmpty()) {
                    captionTv.setVisibility(View.GONE);
                } else {
                    captionTv.setText(caption);
                }
            }
            return view;
        }
    }
}
