package com.obrivel.travelhelper.listener;

import com.obrivel.travelhelper.data.GBTAddress;

/**
 * Told when the location worker has resolved a new address for the user's position.
 */
public interface AddressListener {

    void updateAddressInfo(GBTAddress address);
}
