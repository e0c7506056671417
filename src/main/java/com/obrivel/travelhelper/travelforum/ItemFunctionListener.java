/*
 * Callbacks an adapter uses to report row clicks and reaching the last row.
 */
package com.obrivel.travelhelper.travelforum;

import android.view.View;

public interface ItemFunctionListener {

    void onItemClick(int position, View v);
    void onLastItemReached(int position);

}
