/*
 * Declares the request ids and the listener contract through which APIHandler and
 * NetworkTaskManager report a request's progress on the main thread. A listener is registered per
 * id. It hears onStartNetworkTask before the request goes out, then either onSuccessNetworkTask
 * with the raw response text or onError. The parser methods carry a Bundle of parsed data for the
 * same id.
 */
package com.obrivel.travelhelper.apihandler;

import android.os.Bundle;

public interface APICallback {
	/**
	 * Each id must stay distinct, because it keys the callback map and tags requests; two equal
	 * ids would let one registration replace the other.
	 */
	int REQ_PENDING_REQUESTS = 101;
	int REQ_ADD_NEW_CITY = 102;
	int REQ_SOCIAL_MEDIA_SHARING = 103;
    int REQ_TRAVEL_FORUM_THREADS = 104;
	int REQ_TRAVEL_FORUM_THREAD_COMMENTS = 105;
	int REQ_TOURIST_DESTINATION = 106;
    int REQ_DESTINATION_GRID = 107;
	int REQ_IMAGE_CACHING = 108;
	int REQ_CHECK_HOTEL_STATUS = 109;
	int REQ_HOTEL_LIST = 110;
	int REQ_PRICE_YOUR_HOTEL = 111;
	int REQ_BOOKING_CONFIRMATION = 112;
	int REQ_FORGOT_PASSWORD = 113;
	int REQ_PROFILE_UPDATED = 114;
	int REQ_GENERATE_CHECKSUMHASH = 115;
	int REQ_HOTEL_DETAILS = 116;
	int REQ_PAYMENT = 117;
	int REQ_CITY_LIST = 118;
	int REQ_WEATHER_UPDATE = 119;
	int REQ_REQUEST_CANCELATION = 120;
	int REQ_STATE_POLYGON = 121;
	int REQ_FETCH_NEWS_DETAILS = 122;
    int REQ_STATE_DATA = 123;
    int REQ_STATE_LOCAL_INFO = 124;
	int REQ_CITY_LOCAL_INFO = 125;
	int REQ_POI_DETAILS = 126;
	int REQ_CHARDHAM_REG_INTERIM = 127;
	int REQ_CHARDHAM_REG = 128;
	int REQ_PROCESS_CHECKSUM= 129;
	int REQ_CHARDHAM_REG_CONFIRM= 130;
	int REQ_EXPERIENCE_CATEGORY= 131;
	int REQ_EXPERIENCE_SUBCATEGORY= 132;
	int REQ_EXPERIENCE_DETAILS= 133;
	int REQ_EXPERIENCE_QUERY= 134;
	int REQ_NEAR_BY_ME_INFO= 135;
	int REQ_EXPERIENCE_BY_CRITERIA = 136;
	int REQ_PACKAGE_BY_CRITERIA = 137;
	int REQ_BANNER_INFO = 138;
	int REQ_QUIZ_SUBMIT = 139;
	int REQ_ACTIVITY_REQUEST = 149;
	int REQ_CONFIRM_PAYMENT = 159;
	int REQ_HOMESTAY_DETAILS = 160;



	void onSuccessNetworkTask(int taskId, Object obj);

	void onSuccessParserTask(int requestId, Bundle bundle);

	void onError(int requestId, Object obj);

	void onStartParserTask(int requestId);

	void onStartNetworkTask(int requestId);
}
