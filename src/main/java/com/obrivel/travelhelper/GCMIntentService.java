package com.obrivel.travelhelper;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.iid.InstanceID;
import com.obrivel.travelhelper.comm.network.NetworkMessage;
import com.obrivel.travelhelper.statefeatures.StateFeaturesConfig;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.ApiConstants;
import com.obrivel.travelhelper.util.ObrivelEOUtils;
import com.obrivel.travelhelper.util.ObrivelLogger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Push registration, started by the splash (registered users), by activation and on a token
 * refresh. On its worker thread it gets the device's push token, keeps it in
 * StateFeaturesConfig.GCM_ID (the quiz reply sends it as "gcmid") and registers it with the
 * server for this user ("updategcmid").
 */
public class GCMIntentService extends IntentService {

    private static final String TAG = GCMIntentService.class.getSimpleName();

    /**
     * Scope of a push token (GoogleCloudMessaging.INSTANCE_ID_SCOPE).
     */
    private static final String INSTANCE_ID_SCOPE = "GCM";

    public GCMIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String token;
        try {
            token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_defaultSenderId),
                    INSTANCE_ID_SCOPE, null);
        } catch (IOException e) {
            ObrivelLogger.e(TAG, "Push token not available: " + e.getMessage());
            return;
        }
        StateFeaturesConfig.GCM_ID = token;

        Map<String, String> params = new HashMap<String, String>();
        params.put("userno", SystemManager.getUserNumber());
        params.put("ph", SystemManager.getActivatedPhoneNumber());
        params.put("gcmid", token);
        NetworkMessage message = new NetworkMessage();
        message.url = ApiConstants.instance().createUrl("updategcmid", params);
        // Blocking call; the outcome is only logged.
        ObrivelEOUtils.sendSyncHttpCall(message, TAG);
    }
}
