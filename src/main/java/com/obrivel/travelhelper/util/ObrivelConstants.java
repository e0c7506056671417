/*
 * Fixed web addresses the app can open: a privacy policy page and a tracking link whose xu
 * parameter carries the final hotel page address.
 */
package com.obrivel.travelhelper.util;

public class ObrivelConstants {

    public static final String PRIVACY_POLICY_URL              = "https://www.travel-app.example/privacy-policy.php";

    public static final String CLEARTRIP_HOTELS_URL            = "http://d.adx.io/dclicks?xb=YOUR_CAMPAIGN_ID&xnw=xsync&xtg=Affiliate&xd=1&xtm_source=obrivel&xtm_medium=cpa&xtm_campaign=AFF_ID&xtm_content=Default&xtm_term=AFF_CLICKID&xu=http://www.cleartrip.com/hotels?utm_source=obrivel&utm_medium=cpa&utm_campaign=affid";
}
