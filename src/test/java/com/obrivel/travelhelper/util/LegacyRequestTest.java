/*
 * Sends requests along the older network path and checks the replies both at the network level and
 * after parsing. fetch hands a NetworkMessage to AsyncTaskHandler, waits for the listener's
 * SUCCESS or FAILURE, and returns the message with that outcome in extra and the response body
 * beside it. The tests cover a city list, an unknown action, accepted and rejected activations, a
 * location lookup, and how createUrl encodes values.
 */
package com.obrivel.travelhelper.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obrivel.travelhelper.AppTestCase;
import com.obrivel.travelhelper.comm.network.NetworkMessage;
import com.obrivel.travelhelper.data.CityListData;
import com.obrivel.travelhelper.data.GBTAddress;
import com.obrivel.travelhelper.data.NetworkStatusMessage;
import com.obrivel.travelhelper.datahandler.JSONParser;
import com.obrivel.travelhelper.system.SystemManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The legacy path: a createUrl GET run by AsyncTaskHandler through Client, its NetworkListener
 * told SUCCESS or FAILURE, and JSONParser reading the stand-in backend's replies.
 */
public class LegacyRequestTest extends AppTestCase {

    private NetworkMessage fetch(String url) throws InterruptedException {
        final NetworkMessage message = new NetworkMessage();
        // A one-element array is used because the lambda cannot assign a local variable, yet must
        // hand its result out.
        final Object[] result = new Object[1];
        message.url = url;
        message.listener = (msg, res) -> result[0] = res;
        new AsyncTaskHandler(false, "Loading..", true).execute(message);
        // The request completes on another thread, so the test polls until the listener has run.
        waitFor(() -> result[0] != null);
        // Keeping the outcome in extra lets a test read it together with responseBody and
        // responseCode.
        message.extra = result[0];
        return message;
    }

    /**
     * Pairs the arguments as key, value, key, value; a later duplicate key overwrites an earlier
     * one, and an odd count fails on the missing last value.
     */
    private static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Test
    public void cityListComesBackThroughClientAndJsonParser() throws Exception {
        NetworkMessage m = fetch(ApiConstants.instance().createUrl("getcitylist", params("ph", "9876543210", "userno", "1001")));

        assertEquals(AppConstants.SUCCESS, m.extra);
        ArrayList<CityListData> cities = JSONParser.parseCityList(new String(m.responseBody, "UTF-8"));
        // Every city the server's store holds is parsed back.
        assertEquals(server.store().getCities().size(), cities.size());
    }

    @Test
    public void anUnknownActionIsReportedAsFailure() throws Exception {
        NetworkMessage m = fetch(ApiConstants.instance().createUrl("nosuchaction", params("ph", "1")));

        assertEquals(AppConstants.FAILURE, m.extra);
        // An action the server does not have is reported with the connection-error code, not a
        // parse failure.
        assertEquals(AppConstants.HTTP_NETWORK_CONNECTION_ERROR, m.responseCode);
    }

    @Test
    public void activationRepliesAreReadByTheParser() throws Exception {
        NetworkMessage ok = fetch(ApiConstants.instance().createUrl("activation",
                params("ph", "9876543210", "name", "Asha Rawat", "email", "asha@example.com", "imei", "x", "imsi", "y")));
        NetworkStatusMessage accepted = JSONParser.parseActivationCodeResponse(new String(ok.responseBody, "UTF-8"));
        assertEquals("OK", accepted.getNetworkStatus());
        // An accepted activation carries the new user's number in extra.
        assertEquals(server.store().getUser("9876543210").getUserNo(), accepted.getExtra());

        // A two-digit phone and the missing email, imei and imsi must be refused.
        NetworkMessage bad = fetch(ApiConstants.instance().createUrl("activation", params("ph", "12", "name", "Asha")));
        NetworkStatusMessage rejected = JSONParser.parseActivationCodeResponse(new String(bad.responseBody, "UTF-8"));
        // Any status other than OK, in any letter case, counts as a rejection.
        assertTrue(!"OK".equalsIgnoreCase(rejected.getNetworkStatus()));
    }

    @Test
    public void locationReplyGivesTheNearestCity() throws Exception {
        // The location URL is written by hand with its spaces already escaped; point
        // 30.1230,78.3140 maps to city code RSK.
        NetworkMessage m = fetch(SystemManager.getWebServiceURL() + "/location/?loc=30.1230,78.3140&cellinfo=1,2,404,45&ph=9876543210&imsi=No%20sim&imei=x&locfrom=N");

        GBTAddress address = JSONParser.getAddressFromJson(new String(m.responseBody, "UTF-8"));
        assertEquals("RSK", address.getCityCode());
    }

    @Test
    public void createUrlEncodesTheValues() {
        String url = ApiConstants.instance().createUrl("sendtravelermsg", params("content", "Road blocked & closed"));

        // Values are form-encoded: the space becomes "+" and "&" becomes "%26", so the ampersand
        // cannot split the query.
        assertEquals(SystemManager.getWebServiceURL() + "/sendtravelermsg?content=Road+blocked+%26+closed", url);
    }
}
