package com.obrivel.travelhelper.viewpagerindicator;

/**
 * Pager adapter that also has an icon for each page, shown by TabPageIndicator next to the
 * page title.
 */
public interface IconPagerAdapter {

    /**
     * @return the drawable resource of the icon for the page at index, or 0 for none
     */
    int getIconResId(int index);

    int getCount();
}
