/*
 * Turns raw JSON response strings from the travel service into the app's model objects, one static
 * method per response shape. Most methods read the top-level "status", go on only when it equals
 * "OK" ignoring case, then read fields from a "result" object and/or a "list" style array and
 * build items from each entry. A JSONException is caught inside each method and logged, so callers
 * get null, an empty list or a partly filled list rather than an exception. Several parsers read
 * the user's current coordinates from SystemManager to attach a scaled distance to each item. A
 * few write back into SystemManager: the last update id and the activation pin.
 */
package com.obrivel.travelhelper.datahandler;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.obrivel.travelhelper.adapter.HotelItem;
import com.obrivel.travelhelper.adapter.HotelListUpdateItem;
import com.obrivel.travelhelper.adapter.TravelSafeItem;
import com.obrivel.travelhelper.adapter.TravelUpdateItem;
import com.obrivel.travelhelper.chardham.CharDhamTourDataItem;
import com.obrivel.travelhelper.data.Activation;
import com.obrivel.travelhelper.data.ApplicationMessage;
import com.obrivel.travelhelper.data.ApplicationVersion;
import com.obrivel.travelhelper.data.BannerInfoDataItem;
import com.obrivel.travelhelper.data.CharDhamRegData;
import com.obrivel.travelhelper.data.CityInfoMessage;
import com.obrivel.travelhelper.data.CityListData;
import com.obrivel.travelhelper.data.EYRMessage;
import com.obrivel.travelhelper.data.GBTAddress;
import com.obrivel.travelhelper.data.Image;
import com.obrivel.travelhelper.data.Information;
import com.obrivel.travelhelper.data.InterimReg;
import com.obrivel.travelhelper.data.MoreCityInfo;
import com.obrivel.travelhelper.data.NetworkStatusMessage;
import com.obrivel.travelhelper.data.POIDealsData;
import com.obrivel.travelhelper.data.POIDetailedMessage;
import com.obrivel.travelhelper.data.POIMessage;
import com.obrivel.travelhelper.data.PYHHotel;
import com.obrivel.travelhelper.data.PYHReq;
import com.obrivel.travelhelper.data.PYHReqStatus;
import com.obrivel.travelhelper.data.Route;
import com.obrivel.travelhelper.data.RouteMessage;
import com.obrivel.travelhelper.data.RouteUpdateDetailItem;
import com.obrivel.travelhelper.data.RouteUpdateItem;
import com.obrivel.travelhelper.data.TARegReq;
import com.obrivel.travelhelper.data.TripMessage;
import com.obrivel.travelhelper.data.UserPkgInfo;
import com.obrivel.travelhelper.data.WeekendItem;
import com.obrivel.travelhelper.experience.ExperienceDataItem;
import com.obrivel.travelhelper.experience.ExperienceOptionItem;
import com.obrivel.travelhelper.poidetails.PoiDetailsDataItem;
import com.obrivel.travelhelper.system.SystemManager;
import com.obrivel.travelhelper.util.AppConstants;
import com.obrivel.travelhelper.util.ObrivelLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields besides the three constants, so the parsers depend only on their argument and on
 * the SystemManager values some of them read or write; only parsePYHBookingConfirmation needs an
 * instance.
 */
public class JSONParser {

	private static final String TAG = "JSONParser";
	/**
	 * Status text for success; most methods compare with equalsIgnoreCase, so "ok" also counts,
	 * but parsePYHReqStatus compares against the literal "OK" exactly.
	 */
	private static final String SUCCESS = "OK";
	/**
	 * Failure status text, compared only in parseUserPackageInfo.
	 */
	private static final String FAILURE = "NOK";
	
	
	/**
	 * Builds a GBTAddress from "addr", "city" and "citycode" under "result", stamped with the
	 * current time; returns null when the status is not OK or any of these keys is missing.
	 */
	public static GBTAddress getAddressFromJson(String contents) {

		ObrivelLogger.d(TAG,"getAddressFromJson(START)" + contents);
		GBTAddress object = null;
		try {
			JSONObject jsonData = new JSONObject(contents);
			String status = jsonData
					.getString("status");
			// "result" is fetched before the status is checked, so a response without a "result"
			// object throws here and yields null even when the status says failure.
			JSONObject jsonObject = jsonData.getJSONObject("result");
			ObrivelLogger.d(TAG,"getAddressFromJson(STATUS, RESULT)"+"("+status+","+null+")");
			if (status != null && status.equalsIgnoreCase(SUCCESS)) {

				String address = jsonObject.getString("addr");
				String city = jsonObject.getString("city");
				String city_code = jsonObject
						.getString("citycode");
				System.out.println(address);
				
				// The timestamp is taken at parse time, not from the response, so two parses of
				// the same text give different times.
				object = new GBTAddress(address, city, city_code,
						System.currentTimeMillis());

			}

		} catch (JSONException e) {
			ObrivelLogger.e(TAG, e.getMessage());
			e.printStackTrace();
		}
		return object;

	}
	
	/**
	 * Turns the "Hotel list" array into HotelListUpdateItem objects, one per entry, each needing
	 * all thirteen string keys read below.
	 */
	public static List<HotelListUpdateItem> parseHotelList(String contents) {
		ObrivelLogger.debug("parseTravelUpdates(IN)"+contents);
		List<HotelListUpdateItem> hotellistItems = null;

		try {
			JSONObject jsonObj = new JSONObject(contents);

			String networkStatus = jsonObj
					.getString("status");

			if (networkStatus != null && networkStatus.equalsIgnoreCase(SUCCESS)) {

				// The list is created only after an OK status, so a non-OK response returns null
				// while an OK response with no hotels returns an empty list.
				hotellistItems = new ArrayList<HotelListUpdateItem>();

				// The key contains a space; a missing key or a JSON null both skip the loop and
				// leave the list empty.
				if (!jsonObj.isNull("Hotel list")) {
					JSONArray hotelObj = jsonObj.getJSONArray("Hotel list");

					for (int i = 0; i < hotelObj.length(); i++) {
						HotelListUpdateItem item = new HotelListUpdateItem();
						// The cast assumes each array element is an object; a plain string or
						// number element raises ClassCastException, which the JSONException
						// handler does not catch.
						JSONObject entry = (JSONObject) hotelObj.get(i);

						 item.set_hotel_id(entry.getString("hotel_id"));
						 item.set_hotel_name(entry.getString("name"));
						 item.set_address(entry.getString("address"));
						 item.set_city(entry.getString("city"));
						 item.set_hotel_state(entry.getString("state"));
						 item.set_pin_code(entry.getString("pincode"));						 
						 item.set_phoneNo(entry.getString("phoneNo"));
						 item.set_contact_per(entry.getString("contact_person"));
						 // The response key is spelled "amenties" and must match the server text
						 // exactly.
						 item.set_amenities(entry.getString("amenties"));
						 item.set_reviews(entry.getString("reviews"));
						 item.set_userID(entry.getString("userId"));
						 item.set_number_of_rooms(entry.getString("number_of_rooms"));
						 item.set_room_rate(entry.getString("room_rate"));

						hotellistItems.add(item);
					}
				}
				String lastUpdateID = null;
				// Every OK response stores null as the last update id in SystemManager, whether or
				// not any hotel was read.
				SystemManager.setLastUpdateID(lastUpdateID);
			}
		} catch (JSONException e) {
			ObrivelLogger.debug("parseHotelList(Exc) " + e.getMessage());
			e.printStackTrace();
		}
		ObrivelLogger.debug("parseHotelList(OUT)"+hotellistItems);
		// If entry two of three lacks "pincode", the catch leaves the one item already added, so
		// callers can receive a shorter list with no error signal.
		return hotellistItems;
	}
	
	/**
	 * Requires an OK status, a "cityMessage" array and a "result" object with "name", "mobile" and
	 * "city"; each array entry becomes one Information carrying that same user and city.
	 */
	public static ArrayList<Information> getInformationFromJson(String contents) {
		
		ObrivelLogger.d(TAG,"getInformationFromJson(START)" + contents);
		HashMap<String, String> messages = null;
		ArrayList<Information> timeline = null;
		try {
			JSONObject jsonObject = new JSONObject(contents);
			String status = jsonObject
					.getString("status");
			if (status != null && status.equalsIgnoreCase(SUCCESS)) {
				// Both "cityMessage" and "result" must exist; either missing throws and the method
				// returns null even though the status was OK.
				JSONArray jsonArray = jsonObject.getJSONArray("cityMessage");
				JSONObject result = jsonObject.getJSONObject("result");
				ObrivelLogger.d(TAG,"getInformationFromJson(STATUS, RESULT,CITY)"+"("+status+","+null+","+jsonArray+")");
				String userName = result
						.getString("name");
				String phoneNo = result
						.getString("mobile");
				String cityName = result
						.getString("city");

				int dataCount = jsonArray
						.length();

				messages = new HashMap<String, String>();
				timeline = new ArrayList<Information>();
				JSONObject jsonObj = null;
				// Each entry needs "msg" and "cat"; the first entry missing one stops the loop and
				// returns the entries parsed before it.
				for (int i = 0; i < dataCount; i++) {		
					jsonObj = jsonArray.getJSONObject(i);
					String msg = jsonObj
							.getString("msg");
					String type = jsonObj
							.getString("cat");
					// The timestamp is read per entry, so entries in one response can differ by a
					// few milliseconds.
					timeline.add(new Information(cityName,phoneNo,userName,type,msg,System.currentTimeMillis() ));
				}

			}

		} catch (JSONException e) {
			ObrivelLogger.e(TAG, e.getMessage());
			e.printStackTrace();
		}
		return timeline;
	}
	
	/**
	 * Like getInformationFromJson but without any status check and without user fields: only
	 * "cityMessage" is required, and each entry becomes an Information whose city, phone and name
	 * are null.
	 */
	public static ArrayList<Information> parseCityMessage(String contents) {
		ObrivelLogger.d(TAG,"parseMessageInfo(START)" + contents);
		HashMap<String, String> messages = null;
		ArrayList<Information> timeline = null;
		try {
			JSONObject jsonObject = new JSONObject(contents);
			JSONArray jsonArray = jsonObject.getJSONArray("cityMessage");
			int dataCount = jsonArray
					.length();
			messages = new HashMap<String, String>();
			timeline =new ArrayList<Information>();
			JSONObject jsonObj = null;
					
			// An empty "cityMessage" array returns an empty list; a missing one throws before the
			// list exists and returns null.
			for (int i = 0; i < dataCount; i++) {		
				jsonObj = jsonArray.getJSONObject(i);
				String msg = jsonObj
						.getString("msg");
				String type = jsonObj
						.getString("cat");
				timeline.add(new Information(null,null,null,type,msg,System.currentTimeMillis() ));
			}
		} catch (JSONException e) {
			ObrivelLogger.e(TAG, e.getMessage());
			e.printStackTrace();
		}
		return timeline;
	}
	
	/**
	 * Reduces any response to an ApplicationMessage: an OK status gives AppConstants.SUCCESS with
	 * the text "OK", anything else gives AppConstants.FAILURE with the server's "result.message".
	 */
	public static ApplicationMessage parsetGeneric(String contents) {

		ObrivelLogger.v(TAG,"parsetGeneric(IN)" + contents);
		
		
		String extractedMessage = null;
		int status = -1;
		ApplicationMessage message = null;
		try {
			JSONObject jsonData = new JSONObject(contents);
			String statusFilter = jsonData
					.getString("status");

			if (statusFilter != null && statusFilter.equalsIgnoreCase(SUCCESS)) {
				status = AppConstants.SUCCESS;
				extractedMessage = SUCCESS;
				message = new ApplicationMessage(status,extractedMessage);
			}else {
				status = AppConstants.FAILURE;
				extractedMessage = jsonData
						.getJSONObject("result")
						.getString("message");
				message = new ApplicationMessage(status,extractedMessage);
			}

		} catch (JSONException e) {
			ObrivelLogger.e(TAG, e.getMessage());
			e.printStackTrace();
		}
		ObrivelLogger.v(TAG,"parsetGeneric(END)" + message);
		
		return message;
	}
	
	/**
	 * Parses the "routes" array of an OK response into Route objects built from cityid, cityname,
	 * sequence and distance, all kept as strings.
	 */
	public static ArrayList<Route> parsetActivateTrip(String contents) {

		ObrivelLogger.v(TAG,"parsetActivateTrip(IN)" + contents);
		
		ArrayList<Route> routeList = null;
		try {
			JSONObject jsonObject = new JSONObject(contents);
			String status = jsonObject
					.getString("status");
			if (status != null && status.equalsIgnoreCase(SUCCESS)) {
				

				routeList = new ArrayList<Route>();

				// getString on an array returns its JSON text, so the length test only rejects an
				// empty string value; an empty array "[]" has length 2 and passes, giving an empty
				// list.
				String routeObject = jsonObject
						.getString("routes");

				if (routeObject.length() > 0) {
					
					// Re-reads the same key as a real array; if "routes" was a non-empty plain
					// string this throws and the method returns the empty list created above.
					JSONArray routes = jsonObject.getJSONArray("routes");

					for (int i = 0; i < routes.length(); i++) {
						JSONObject routeEntry = (JSONObject) routes.get(i);
						String cityNo = routeEntry
								.getString("cityid");
						String cityName = routeEntry
								.getString("cityname");
						String routeNo = routeEntry
								.getString("sequence");
						String km = routeEntry
								.getString("distance");
						

						routeList.add(new Route(cityNo, cityName, routeNo, km));

					}

				}
			}
		} catch (JSONException e) {
			ObrivelLogger.e(TAG, e.getMessage());
			e.printStackTrace();
		}
		
		ObrivelLogger.v(TAG,"parsetActivateTrip(OUT)" + routeList);
		return routeList;
	}
	
	/**
	 * Builds TripMessage entries from the "trips" array; the list exists from the start, so a
	 * non-OK status or a parse error gives an empty or partial list, never null.
	 */
	public static ArrayList<TripMessage> parsePlannedTripsResponse(String contents) {

		ObrivelLogger.debug("parsePlannedTripsResponse(IN)"+contents);
		ArrayList<TripMessage> tripMsgList = new ArrayList<TripMessage>();
		try {

			JSONObject response = new JSONObject(contents);

			String statusMsg = response.getString("status");
			if (statusMsg != null && statusMsg.equalsIgnoreCase(SUCCESS)) {
							
				// "result" is only logged, but it must exist or the parse fails before any trip is
				// read.
				JSONObject userObj = response.getJSONObject("result");
				ObrivelLogger.d(TAG, "parsePlannedTripsResponse(STATUS, RESULT)"+"("+statusMsg+","
						+ userObj + ")");
				
				 JSONArray tripJsonArray = response
						 .getJSONArray("trips");
				 
				 // Each trip needs tripid, name, startdate, enddate, km and tstatus; a trip
				 // lacking one ends the loop, keeping the trips before it.
				 for (int i = 0, count = tripJsonArray
							.length(); i < count; i++) {
						JSONObject tripEntry = (JSONObject) tripJsonArray.get(i);
						String tripNo = tripEntry.getString("tripid");
						String tripName = tripEntry.getString("name");	
						String fromDate = tripEntry.getString("startdate");
						String toDate = tripEntry.getString("enddate");
						String tripKm = tripEntry.getString("km");
						String tripStatus = tripEntry.getString("tstatus");
						tripMsgList.add(new TripMessage(tripNo, tripName, fromDate, toDate, tripKm, tripStatus));
				 }				 
			}

		} catch (JSONException e) {
			ObrivelLogger.debug("parsePlannedTripsResponse(Exc) "+e.getMessage());
			e.printStackTrace();
		}

		ObrivelLogger.debug("parsePlannedTripsResponse(OUT)"+tripMsgList.size());
		return tripMsgList;
	}
	
	/**
	 * Builds a CityInfoMessage for the current city: user and city fields and an image list from
	 * "result", plus POIs from the top-level "list", each with a distance from the user and its
	 * deals; next city code and name are set to empty strings.
	 */
	public static CityInfoMessage parseLocalCityInfoMessage(String contents) {

		ObrivelLogger.debug("parseLocalCityInfoMessage(IN)"+contents);

		String poiId, poiName, poiCatId, poiCatCode, poiStarRating, poiDiscount, poiShortDetail, poiEYRStatus, poiImageFlag, poiLocality, poiType, poiLat, poiLong, subFlag;
		String phoneNo, userNo, cityCode, cityName, totalPois, iPath, shortHistory, cityLat, cityLong;
		
		CityInfoMessage cityInfoMessage = null;
		ArrayList<POIMessage> poiMessageList = null;
		ArrayList<Image> imageList = null;
		try {

			JSONObject jsonObject = new JSONObject(contents);

			String status = jsonObject.getString("status");
			if (status != null && status.equalsIgnoreCase(SUCCESS)) {

				JSONObject result = jsonObject.getJSONObject("result");
				ObrivelLogger.d(TAG, "parseLocalCityInfoMessage(STATUS, RESULT)"+"("+status+","
						+ result + ")");

				// "ph" and "userno" are required here even though only the resulting object uses
				// them.
				phoneNo = result.getString("ph");
				userNo = result.getString("userno");

				cityCode = result.getString("citycode");
				cityName = result.getString("cityname");
				totalPois = result.getString("totalpoi");
				imageList = new ArrayList<Image>();
				// "imgList" is required; every image entry needs both "imgPath" and "tPath".
				JSONArray picJsonArray = result.getJSONArray("imgList");
				for (int i = 0, count = picJsonArray.length(); i < count; i++) {
					JSONObject imageObj = picJsonArray.getJSONObject(i);
					Image image = new Image();
					image.setOriginalImage(imageObj.getString("imgPath"));
					image.setThumbImage(imageObj.getString("tPath"));
					imageList.add(image);
				}
				iPath = result.getString("ipath");
				// The user's coordinates come from SystemManager as strings; a value that does not
				// parse as a double throws NumberFormatException, which escapes this method since
				// only JSONException is caught.
				double userLat = Double.parseDouble(SystemManager.getUserLat());
				double userLong = Double.parseDouble(SystemManager.getUserLong());
				// A missing or null "shorthistory", "citylat" or "citylongi" becomes an empty
				// string instead of failing the whole parse.
				if (!result.isNull("shorthistory"))
					shortHistory = result.getString("shorthistory");
				else
					shortHistory = "";

				if (!result.isNull("citylat"))
					cityLat = result.getString("citylat");
				else
					cityLat = "";
				if (!result.isNull("citylongi"))
					cityLong = result.getString("citylongi");
				else
					cityLong = "";
				poiMessageList = new ArrayList<POIMessage>();
				// The POI array sits at the top level next to "result", not inside it; a missing
				// or null "list" gives a city with no POIs.
				if (!jsonObject.isNull("list")) {
					JSONArray poiJsonArray = jsonObject.getJSONArray("list");
					for (int i = 0, count = poiJsonArray.length(); i < count; i++) {
						JSONObject poiEntry = (JSONObject) poiJsonArray.get(i);
						poiId = poiEntry.getString("poiid");
						poiName = poiEntry.getString("name");
						poiCatId = poiEntry.getString("catid");
						poiCatCode = poiEntry.getString("catcode");
						poiStarRating = poiEntry.getString("starrating");
						poiDiscount = poiEntry.getString("discount");
						poiShortDetail = poiEntry.getString("shortdetail");
						poiEYRStatus = poiEntry.getString("eyr_status");
						poiImageFlag = poiEntry.getString("imageflag");
						poiType = poiEntry.getString("type");
						poiLat = poiEntry.getString("lat");
						poiLong = poiEntry.getString("longi");
						poiLocality = poiEntry.getString("locality");
						subFlag = poiEntry.getString("subflag");
						double poiLatD = Double.parseDouble(poiLat);
						double poiLongD = Double.parseDouble(poiLong);
						float[] res = new float[1];
						// distanceBetween writes the straight-line distance in metres into res[0].
						Location.distanceBetween(userLat, userLong, poiLatD, poiLongD, res);
						ObrivelLogger.debug("parseHotelResort res........." + res[0]);
						// Metres are turned into kilometres and then multiplied by 125/100: 8000 m
						// gives 8 km, then 10.0.
						float dist = (res[0] / 1000) * 125 / 100;
						ArrayList<POIDealsData> dealsList = new ArrayList<POIDealsData>();
						// Deals are read only when "poideal" is not null and the entry's JSON text
						// contains "deal_id" anywhere, so an empty deals array or one whose items
						// lack that key leaves the deals list empty.
						if (!poiEntry.isNull("poideal") && poiEntry.toString().contains("deal_id")) {
							JSONArray dealsJsonArray = poiEntry.getJSONArray("poideal");
							if (dealsJsonArray != null) {
								if (dealsJsonArray.length() > 0) {
									for (int l = 0; l < dealsJsonArray.length(); l++) {
										JSONObject dealsObj = (JSONObject) dealsJsonArray.get(l);
										String dealsId = dealsObj.getString("deal_id");
										String dealsDiscount = dealsObj.getString("discount");
										String dealsDiscType = dealsObj.getString("disc_type");
										dealsList.add(new POIDealsData(dealsId, dealsDiscount, dealsDiscType));
									}
								}
							}
						}
						// The search text joins name, locality and type with single spaces: name
						// "Fort", locality "Old Town", type "Heritage" gives "Fort Old Town
						// Heritage".
						String searchParam = poiName + " " + poiLocality + " " + poiType;
						POIMessage poiMessage = new POIMessage(poiId, poiName, poiCatId, poiCatCode, poiStarRating, poiDiscount, poiShortDetail, poiEYRStatus, poiImageFlag, poiLocality, poiType, poiLat, poiLong,
								dist, dealsList, subFlag, searchParam);
						poiMessageList.add(poiMessage);
					}
				}
				ObrivelLogger.debug("parseLocalCityInfoMessage(OUT)"+poiMessageList.size());
				// Integer.valueOf throws NumberFormatException on a non-numeric "totalpoi", which
				// is not caught here.
				cityInfoMessage = new CityInfoMessage(phoneNo, userNo, cityCode, cityName, Integer.valueOf(totalPois), "", "", iPath, shortHistory, cityLat, cityLong, poiMessageList, imageList);
			}
		} catch (JSONException e) {
			ObrivelLogger.debug("parseCityInfoMessage(Exc) "+e.getMessage());
			e.printStackTrace();
		}

		ObrivelLogger.debug("parseCityInfoMessage(OUT)"+cityInfoMessage);
		return cityInfoMessage;
	}
	
	/**
	 * Returns only "couponcode" from an OK response, but "ph", "userno" and "poiid" must also be
	 * present or the parse fails and null is returned.
	 */
	public static String parseCouponCodeMessage(String contents) {

		ObrivelLogger.debug("parseCouponCodeMessage(IN)"+contents);

		String phoneNo, userNo, poiId, couponCode = null;

		try {

			JSONObject jsonObject = new JSONObject(contents);

			String status = jsonObject.getString("status");
			if (status != null && status.equalsIgnoreCase(SUCCESS)) {

				JSONObject result = jsonObject.getJSONObject("result");
				ObrivelLogger.d(TAG, "parseCouponCodeMessage(STATUS, RESULT)"+"("+status+","
						+ result + ")");

				phoneNo = result.getString("ph");
				userNo = result.getString("userno");

				poiId = result.getString("poiid");
				couponCode = result.getString("couponcode");
			}
		} catch (JSONException e) {
			ObrivelLogger.debug("parseCouponCodeMessage(Exc) "+e.getMessage());
			e.printStackTrace();
		}

		ObrivelLogger.debug("parseCouponCodeMessage(OUT)"+couponCode);
		return couponCode;
	}
	
	/**
	 * Same POI and distance handling as parseLocalCityInfoMessage, but reads the next city code
	 * and name, attaches no city images, and reads deals whenever "poideal" is not null.
	 */
	public static CityInfoMessage parseCityInfoMessage(String contents) {

		ObrivelLogger.debug("parseCityInfoMessage(IN)"+contents);

		String poiId, poiName, poiCatId, poiCatCode, poiStarRating, poiDiscount, poiShortDetail, poiEYRStatus, poiImageFlag, poiLocality, poiType, poiLat, poiLong, subFlag;
		String phoneNo, userNo, cityCode, cityName, totalPois, nextCityCode, nextCityName, iPath, shortHistory, cityLat, cityLong;

		CityInfoMessage cityInfoMessage = null;
		ArrayList<POIMessage> poiMessageList = null;
		try {

			JSONObject jsonObject = new JSONObject(contents);

			String status = jsonObject.getString("status");
			if (status != null && status.equalsIgnoreCase(SUCCESS)) {

				JSONObject result = jsonObject.getJSONObject("result");
				ObrivelLogger.d(TAG, "parseCityInfoMessage(STATUS, RESULT)"+"("+status+","
						+ result + ")");

				phoneNo = result.getString("ph");
				userNo = result.getString("userno");

				cityCode = result.getString("citycode");
				cityName = result.getString("cityname");
				totalPois = result.getString("totalpoi");

				// "ncitycode" and "ncityname" are required, so a response lacking them returns
				// null.
				nextCityCode = result.getString("ncitycode");
				nextCityName = result.getString("ncityname");
				

				iPath = result.getString("ipath");
				double userLat = Double.parseDouble(SystemManager.getUserLat());
				double userLong = Double.parseDouble(SystemManager.getUserLong());
				if (!result.isNull("shorthistory"))
					shortHistory = result.getString("shorthistory");
				else
					shortHistory = "";

				if (!result.isNull("citylat"))
					cityLat = result.getString("citylat");
				else
					cityLat = "";
				if (!result.isNull("citylongi"))
					cityLong = result.getString("citylongi");
				else
					cityLong = "";
				poiMessageList = new ArrayList<POIMessage>();
				if (!jsonObject.isNull("list")) {
					JSONArray poiJsonArray = jsonObject.getJSONArray("list");
					for (int i = 0, count = poiJsonArray.length(); i < count; i++) {
						JSONObject poiEntry = (JSONObject) poiJsonArray.get(i);
						poiId = poiEntry.getString("poiid");
						poiName = poiEntry.getString("name");
						poiCatId = poiEntry.getString("catid");
						poiCatCode = poiEntry.getString("catcode");
						poiStarRating = poiEntry.getString("starrating");
						poiDiscount = poiEntry.getString("discount");
						poiShortDetail = poiEntry.getString("shortdetail");
						poiEYRStatus = poiEntry.getString("eyr_status");
						poiImageFlag = poiEntry.getString("imageflag");
						poiType = poiEntry.getString("type");
						poiLat = poiEntry.getString("lat");
						poiLong = poiEntry.getString("longi");
						poiLocality = poiEntry.getString("locality");
						double poiLatD = Double.parseDouble(poiLat);
						double poiLongD = Double.parseDouble(poiLong);
						float[] res = new float[1];
						Location.distanceBetween(userLat, userLong, poiLatD, poiLongD, res);
						ObrivelLogger.debug("parseHotelResort res........." + res[0]);
						float dist = (res[0] / 1000) * 125 / 100;
						subFlag = poiEntry.getString("subflag");

						ArrayList<POIDealsData> dealsList = new ArrayList<POIDealsData>();
						// Without the "deal_id" text check used in the local variant, a non-array
						// "poideal" value throws and ends the whole parse.
						if (!poiEntry.isNull("poideal")) {
							JSONArray dealsJsonArray = poiEntry.getJSONArray("poideal");
							if (dealsJsonArray != null) {
								if (dealsJsonArray.length() > 0) {
									for (int l = 0; l < dealsJsonArray.length(); l++) {
										JSONObject dealsObj = (JSONObject) dealsJsonArray.get(l);
										String dealsId = dealsObj.getString("deal_id");
										String dealsDiscount = dealsObj.getString("discount");
										String dealsDiscType = dealsObj.getString("disc_type");
										dealsList.add(new POIDealsData(dealsId, dealsDiscount, dealsDiscType));
									}
								}
							}

						}
						String searchParam = poiName + " " + poiLocality + " " + poiType;
						POIMessage poiMessage = new POIMessage(poiId, poiName, poiCatId, poiCatCode, poiStarRating, poiDiscount, poiShortDetail, poiEYRStatus, poiImageFlag, poiLocality, poiType, poiLat, poiLong, dist,
								dealsList, subFlag, searchParam);
						poiMessageList.add(poiMessage);
					}
				}
				ObrivelLogger.debug("parsePlannedTripsResponse(OUT)"+poiMessageList.size());
				// The image list is always a fresh empty list, since this response carries no
				// "imgList".
				cityInfoMessage = new CityInfoMessage(phoneNo, userNo, cityCode, cityName, Integer.valueOf(totalPois), nextCityCode, nextCityName, iPath, shortHistory, cityLat, cityLong, poiMessageList, new ArrayList<Image>());
			}
		} catch (JSONException e) {
			ObrivelLogger.debug("parseCityInfoMessage(Exc) "+e.getMessage());
			e.printStackTrace();
		}

		// Logs only the city coordinates, or null when parsing failed.
		ObrivelLogger.debug("parseCityInfoMessage(OUT)"+(cityInfoMessage != null ? cityInfoMessage.getCityLat()+" "+cityInfoMessage.getCityLng() : null));
		return cityInfoMessage;
	}
	
	/**
	 * Builds a MoreCityInfo from the "result" object of an OK response, requiring every detail key
	 * read below plus an "imgList" array; any missing key returns null.
	 */
	public static MoreCityInfo parseCityDetailInfoMessage(String contents) {

		ObrivelLogger.debug("parseCityDetailInfoMessage(IN)"+contents);

		String phoneNo, userNo, cityCode, iPath, shortHistory, state, district, cityArea, population, website, cityLat, cityLong, imageLoaded, cityEYRStatus;

		MoreCityInfo moreCityInfo = null;
		ArrayList<Image> imageList = null;
		try {

			JSONObject jsonObject = new JSONObject(contents);

			String status = jsonObject.getString("status");
			if (status != null && status.equalsIgnoreCase(SUCCESS)) {

				JSONObject result = jsonObject.getJSONObject("result");
				
				ObrivelLogger.d(TAG, "parseCityDetailInfoMessage(STATUS, RESULT)"+"("+status+","
						+ result + ")");

				phoneNo = result.getString("ph");
				userNo = result.getString("userno");
				cityCode = result.getString("citycode");

				iPath = result.getString("ipath");
				// The history text comes from the key "history", unlike the city info parsers that
				// use "shorthistory".
				shortHistory = result.getString("history");

				state = result.getString("state");
				district = result.getString("district");
				cityArea = result.getString("city_area_km");
				population = result.getString("population");
				website = result.getString("city_website");
				cityLat = result.getString("latitude1");
				cityLong = result.getString("longitude1");
				imageLoaded = result.getString("image_loaded");
				cityEYRStatus = result.getString("eyr_status");
				imageList = new ArrayList<Image>();
				JSONArray picJsonArray = result.getJSONArray("imgList");
				for (int i = 0, count = picJsonArray.length(); i < count; i++) {
					JSONObject imageObj = picJsonArray.getJSONObject(i);
					Image image = new Image();
					image.setOriginalImage(imageObj.getString("imgPath"));
					image.setThumbImage(imageObj.getString("tPath"));
					imageList.add(image);
				}
				moreCityInfo = new MoreCityInfo(phoneNo, userNo, cityCode, iPath, shortHistory, state, district, cityArea, population, website, cityLat, cityLong, imageLoaded, cityEYRStatus, imageList);
			}
		} catch (JSONException e) {
			ObrivelLogger.debug("parseCityDetailInfoMessage(Exc) "+e.getMessage());
			e.printStackTrace();
		}

		ObrivelLogger.debug("parseCityDetailInfoMessage(OUT)"+moreCityInfo);
		return moreCityInfo;
	}
	
	/**
	 * Builds the detailed POI view from "result" plus the top-level "deals" array: images,
	 * hashtags, contacts, deals, opening times and weekly off day all go into one
	 * POIDetailedMessage.
	 */
	public static POIDetailedMessage parsePOIDetailedMessage(String contents) {

		ObrivelLogger.debug("parsePOIDetailedMessage(IN)"+contents);

		String phoneNo, userNo, cityCode, iPath, poiId, poiName, poiType, poiLat, poiLong, poiLand1, poiLand2, subFlag, locality;
		String poiCatId, poiCatCode, poiStarRating, poiDiscount, poiEYRStatus, couponCode, couponFlag, phone1, phone2, weeklyOff, detail, poiAddress, poiImageFlag, poiWebsite, poiCityName;
		String contactPerson, contactPersonNo, poiDealsCount;

		POIDetailedMessage poiDetailedMssage = null;
		ArrayList<POIDealsData> dealsList;
		ArrayList<Image> imgList = null;
		ArrayList<String> hashTagList = null;
		try {

			JSONObject jsonObject = new JSONObject(contents);

			String status = jsonObject.getString("status");
			if (status != null && status.equalsIgnoreCase(SUCCESS)) {

				JSONObject result = jsonObject.getJSONObject("result");
				ObrivelLogger.d(TAG, "parseCityInfoMessage(STATUS, RESULT)"+"("+status+","
						+ result + ")");

				phoneNo = result.getString("ph");
				userNo = result.getString("userno");
				cityCode = result.getString("citycode");

				poiCatId = result.getString("catid");
				// The category code key is spelled "catcod" in this response, and longitude is
				// "lng".
				poiCatCode = result.getString("catcod");
				poiLat = result.getString("lat");
				poiLong = result.getString("lng");

				iPath = result.getString("ipath");

				imgList = new ArrayList<Image>();
				JSONArray picJsonArray = result.getJSONArray("imgList");
				for (int i = 0, count = picJsonArray.length(); i < count; i++) {
					JSONObject imageObj = picJsonArray.getJSONObject(i);
					Image image = new Image();
					image.setOriginalImage(imageObj.getString("imgPath"));
					image.setThumbImage(imageObj.getString("tPath"));
					imgList.add(image);
				}
				 // "hash_list" is required; its items are taken as plain strings.
				 JSONArray hashTagsArray = result.getJSONArray("hash_list");
				 hashTagList = new ArrayList<String>();
				 for(int i=0; i<hashTagsArray.length();i++){
					 hashTagList.add(hashTagsArray.getString(i));
				 }
				 // An empty hashtag array is replaced by a single default tag, so the list handed
				 // on always holds at least one entry.
				 if(hashTagList.size() == 0){
					 hashTagList.add("#ExploreOuting");
				 }
				poiId = result.getString("poiid");
				poiName = result.getString("poiname");
				poiType = result.getString("type");
				poiLand1 = result.getString("landmark1");
				poiLand2 = result.getString("landmark2");
				poiWebsite = result.getString("website");
				phone1 = result.getString("poiph1");
				phone2 = result.getString("poiph2");
				poiEYRStatus = result.getString("eyr_status");

				poiStarRating = result.getString("star_rating");
				poiDiscount = result.getString("discount");
				couponFlag = result.getString("couponflag");
				couponCode = result.getString("couponcode");
				detail = result.getString("detail");
				poiAddress = result.getString("address");
				poiDealsCount = result.getString("deal_count");
				poiCityName = result.getString("cityname");
				poiImageFlag = result.getString("imageflag");
				locality = result.getString("locality");
				subFlag = result.getString("subflag");
				StringBuffer operationTime = new StringBuffer();

				// A missing, null, empty or all-space "contact" becomes null, so callers test for
				// null rather than empty text; "owner" follows the same rule just below.
				if (!result.isNull("contact") && (result.getString("contact") != null) && (result.getString("contact")).trim().length() != 0)
					contactPerson = result.getString("contact");
				else
					contactPerson = null;
				if (!result.isNull("owner") && result.getString("owner") != null && result.getString("owner").trim().length() != 0)
					contactPersonNo = result.getString("owner");
				else
					contactPersonNo = null;

				dealsList = new ArrayList<POIDealsData>();
				// Deals are read from the top level, beside "result"; each deal needs id, detail,
				// discount, used and total.
				if (!jsonObject.isNull("deals")) {
					JSONArray dealsJsonArray = jsonObject.getJSONArray("deals");
					for (int i = 0, count = dealsJsonArray.length(); i < count; i++) {
						JSONObject dealsEntry = (JSONObject) dealsJsonArray.get(i);
						String dealsId = dealsEntry.getString("deal_id");
						String dealsDetails = dealsEntry.getString("deal_detail");
						String dealsDiscount = dealsEntry.getString("discount");
						String dealsUsed = dealsEntry.getString("used");
						String dealsTotal = dealsEntry.getString("total");
						dealsList.add(new POIDealsData(dealsId, dealsDetails, dealsDiscount, dealsUsed, dealsTotal));
					}
				}
				// A missing, null or blank weekly off value becomes an empty string.
				weeklyOff = (result.isNull("wkly_off") || result.getString("wkly_off").trim().length() == 0) ? "" : result.getString("wkly_off");
				String operationTime1 = null;
				String operationTime2 = null;
				String operationTime3 = null;
				// Opening times are joined in order with ", ", each only if present and non-blank:
				// t1 "9-12", t2 blank, t3 "4-8" give "9-12, 4-8".
				if (!result.isNull("oper_t1") && (result.getString("oper_t1")).trim().length() != 0) {
					operationTime1 = result.getString("oper_t1");
					operationTime.append(operationTime1);
				}
				if (!result.isNull("oper_t2") && (result.getString("oper_t2")).trim().length() != 0) {
					operationTime2 = result.getString("oper_t2");
					operationTime.append(", " + operationTime2);
				}
				if (!result.isNull("oper_t3") && (result.getString("oper_t3")).trim().length() != 0) {
					operationTime3 = result.getString("oper_t3");
					operationTime.append(", " + operationTime3);
				}
				// The order of constructor arguments is positional and must match
				// POIDetailedMessage exactly; several neighbouring values are plain strings, so a
				// swap would not be caught by the compiler.
				poiDetailedMssage = new POIDetailedMessage(phoneNo, userNo, cityCode, poiLat, poiLong, poiCatId, poiCatCode, iPath, poiId, poiName, poiType, poiLand1, poiLand2, poiWebsite, phone1, phone2, poiDiscount, couponFlag,
						couponCode, detail, poiEYRStatus, poiStarRating, poiAddress, contactPerson, contactPersonNo, poiDealsCount, dealsList, operationTime.toString(), weeklyOff, poiCityName, poiImageFlag, locality, subFlag,
						imgList, hashTagList);
			}
		} catch (JSONException e) {
			ObrivelLogger.debug("parsePOIDetailedMessage(Exc) "+e.getMessage());
			e.printStackTrace();
		}

		ObrivelLogger.debug("parsePOIDetailedMessage(OUT)"+poiDetailedMssage);
		return poiDetailedMssage;
	}
	
	/**
	 * Builds a NetworkStatusMessage from an activation code response, filling status, message,
	 * password, user number and an optional image bundle, and saves the returned password as the
	 * pin in SystemManager.
	 */
	public static NetworkStatusMessage parseActivationCodeResponse(String responseResult) {

		// The message object exists from the start, so this method never returns null; on a parse
		// error its fields are whatever was set before the failure.
		NetworkStatusMessage networkMessages = new NetworkStatusMessage();
		ObrivelLogger.debug("parsetActivationResponse(IN)");
		try {
			JSONObject jsonData = new JSONObject(responseResult);
			
			// "result" is required before anything else; without it nothing is set and the empty
			// message object comes back.
			JSONObject result = jsonData.getJSONObject("result");
			String userno = null;
			// A missing or null status stays "NOK"; only an OK status leads to reading the user
			// number.
			String statusFilter = "NOK";
			if(!jsonData.isNull("status")){
				statusFilter = jsonData.getString("status");
				if (statusFilter != null && statusFilter.equalsIgnoreCase(SUCCESS)) {
					// A missing "userno" is tolerated: any exception here is logged and userno
					// stays null.
					try{
						userno = result.getString("userno");
					}catch(Exception e){
						ObrivelLogger.e(
								TAG,
								"Error parsing USERNO in JSON in parsetActivationResponse "
										+ e.getMessage());
					}
					
				}
			}
			
			String message = result.getString("message");
			String mobileNo = result.getString("ph");
			String password = result.getString("password");
			JSONObject image = result.optJSONObject("image");
			// The pin is the same "password" value read two lines above.
			String pin = result.getString("password");
			
			// A non-empty password is stored as the pin at once, before the image is read, so it
			// is saved even if a later step fails.
			if(pin != null && !pin.equalsIgnoreCase("")){
				SystemManager.setPin(pin);
			}
			
			// optJSONObject returns null instead of throwing when "image" is absent; an image with
			// an empty "image" URL adds no bundle.
			if(image != null){
				String imageURL = image.getString("image");
				if(!imageURL.equalsIgnoreCase("")){
					Image imageObj = new Image();
					
					imageObj.setOriginalImage(imageURL);
					imageObj.setThumbImage(image.getString("thumb"));
					Bundle bundle = new Bundle();
					bundle.putSerializable("image", imageObj);
					networkMessages.setBundleExtra(bundle);
				}
			}
			
			// These setters run last, so if the image block throws (for example, "thumb" missing)
			// none of them runs and the caller sees no status or message.
			networkMessages.setExtra(userno);
			networkMessages.setNetworkStatus(statusFilter);
			networkMessages.setNetworkMessage(message);
			networkMessages.setNetworkPassword(password);
		} catch (JSONException e) {
			// Logs the message only, with no stack trace.
			ObrivelLogger.e(TAG,"Error parsing JSON in parsetActivationResponse " + e.getMessage());
		}
		
		return networkMessages;

	}	
	
	/**
	 * Builds an Activation from status and "result.message"; the user number is read only for an
	 * OK status.
	 */
	public static Activation parsetActivationResponse(String responseResult) {

		Activation activation = null;
		ObrivelLogger.debug("parsetActivationResponse(IN)"+responseResult);
		try {
			JSONObject jsonData = new JSONObject(responseResult);
			String statusFilter = jsonData.
					getString("status");
			if (statusFilter != null && statusFilter.equalsIgnoreCase(SUCCESS)) {
				JSONObject result = jsonData.getJSONObject("result");
				ObrivelLogger.d(TAG, "parsetActivationResponse(STATUS, RESULT)"+"("+statusFilter+","
						+ result + ")");
				String message = result.getString("message");
				String userNo;
				try{
					userNo = result.getString("userno");
				}catch(Exception e){
					// A missing user number on success falls back to the fixed string "19".
					userNo="19";
				}
				System.out.println("Message, Status :"+message +","+statusFilter);
				activation = new Activation(statusFilter, message , userNo);				
			}else {
				// On a non-OK status the user number is always null, and a missing
				// "result.message" makes the method return null.
				JSONObject result = jsonData.getJSONObject("result");
				String message = result.getString("message");
				System.out.println("Message, Status :"+message +","+statusFilter);
				activation = new Activation(statusFilter, message , null);
			}

		} catch (JSONException e) {
			ObrivelLogger.e(TAG,"parsetActivationResponse " + e.getMessage());
			e.printStackTrace();
		}

		return activation;

	}
	
	/**
	 * Builds an InterimReg from status, message, phone and user number; the OK branch tolerates
	 * missing "userno" and "ph" with fixed fallbacks, the other branch requires both.
	 */
	public static InterimReg parseInterimRegResponse(String contents) {

		InterimReg traveInterimReg = null;
		ObrivelLogger.debug("parseInterimRegResponse(IN)"+contents);
		try {
			JSONObject jsonData = new JSONObject(contents);
			String statusFilter = jsonData.
					getString("status");
			if (statusFilter != null && statusFilter.equalsIgnoreCase(SUCCESS)) {
				JSONObject result = jsonData.getJSONObject("result");
				ObrivelLogger.d(TAG, "parseInterimRegResponse(STATUS, RESULT)"+"("+statusFilter+","
						+ result + ")");
				String message = result.getString("message");
				String userNo;
				try{
					userNo = result.getString("userno");
				}catch(Exception e){
					userNo="19";
				}
				String mobileNo;
				try{
					mobileNo = result.getString("ph");
				}catch(Exception e){
					// A missing phone on success falls back to a string of ten zeros.
					mobileNo="0000000000";
				}
				System.out.println("Message, Status :"+message +","+statusFilter);
				traveInterimReg = new InterimReg(statusFilter, message ,mobileNo, userNo);				
			}else {
				
				// Any non-OK status needs "message", "ph" and "userno" all present in "result",
				// otherwise null is returned.
				JSONObject result = jsonData.getJSONObject("result");
				String message = result.getString("message");
				String mobileNo = result.getString("ph");
				String userNo= result.getString("userno");
				System.out.println("Message, Status :"+message +","+statusFilter);
				traveInterimReg = new InterimReg(statusFilter, message ,mobileNo, userNo);
			}

		} catch (JSONException e) {
			ObrivelLogger.e(TAG,"parseInterimRegResponse " + e.getMessage());
			e.printStackTrace();
		}

		return traveInterimReg;

	}
	
	/**
	 * Parses the "routes" array into RouteMessage entries of id, name and created_on; the list is
	 * created up front, so failures give an empty or partial list, never null.
	 */
	public static ArrayList<RouteMessage> parseRoutesResponse(String contents) {

		ObrivelLogger.debug("parseRoutesResponse(IN)"+contents);
		ArrayList<RouteMessage> routeMsgList = new ArrayList<RouteMessage>();
		try {

			JSONObject response = new JSONObject(contents);

			String statusMsg = response.getString("status");
			if (statusMsg != null && statusMsg.equalsIgnoreCase(SUCCESS)) {
							
				JSONObject userObj = response.getJSONObject("result");
				ObrivelLogger.d(TAG, "parseRoutesResponse(STATUS, RESULT)"+"("+statusMsg+","
						+ userObj + ")");
				
				 JSONArray routeJsonArray = response
						 .getJSONArray("routes");
				 for (int i = 0, count = routeJsonArray
							.length(); i < count; i++) {
						JSONObject msgEntry = (JSONObject) routeJsonArray.get(i);
						
						String routeNo = msgEntry.getString("id");
						String routeName = msgEntry.getString("name");	
						String createdOn = msgEntry.getString("created_on");					
						
						routeMsgList.add(new RouteMessage(routeNo, routeName, createdOn));
				 }
				 				 
			}

		} catch (JSONException e) {
			// Errors are printed only to the stack trace, not to ObrivelLogger.
			e.printStackTrace();
		}

		return routeMsgList;
	}
	
	/**
	 * Reads "id" and "text" from "result" into an EYRMessage whatever the status value; the status
	 * must still be present, and the return is null only on a parse failure.
	 */
	public static EYRMessage parsetTermCondResponse(String contents) {

		ObrivelLogger.debug("parsetActivationResponse(IN)"+contents);
		EYRMessage eyrMessage = null;
		try {
			JSONObject jsonData = new JSONObject(contents);
			String statusFilter = jsonData.
					getString("status");
			
				JSONObject result = jsonData.getJSONObject("result");
				ObrivelLogger.d(TAG, "parsetTermCondResponse(STATUS, RESULT)"+"("+statusFilter+","
						+ result + ")");
				String id = result.getString("id");
				String text = result.getString("text");
				System.out.println("Id, Text:"+id+","+text);
				eyrMessage=new EYRMessage(id, text);
		} catch (JSONException e) {
			ObrivelLogger.d(TAG,"parsetActivationResponse " + e.getMessage());
			e.printStackTrace();
		}
		return eyrMessage;

	}
	
	/**
	 * Returns an ApplicationVersion from "vname", "vcode" and "url" for an OK status, and null for
	 * any other status or a parse failure.
	 */
	public static ApplicationVersion parsetAppVersionResponse(String contents) {

		ApplicationVersion applicationVersion = null;
		ObrivelLogger.d(TAG,"parsetAppVersionResponse(IN)"+contents);
		try {
			JSONObject jsonData = new JSONObject(contents);
			String statusFilter = jsonData.
					getString("status");
			
				// "result" must be present even for a non-OK status; otherwise the parse fails
				// before the status check.
				JSONObject result = jsonData.getJSONObject("result");
				ObrivelLogger.d(TAG, "parsetAppVersionResponse(STATUS, RESULT)"+"("+statusFilter+","
						+ result + ")");
				
				if (statusFilter != null && statusFilter.equalsIgnoreCase(SUCCESS)) {
				
				String versionName = result.getString("vname");
				String versionCode  = result.getString("vcode");
				String appURL  = result.getString("url");
				
				ObrivelLogger.d(TAG,"versionName,versionCode,appURL, Status :"+ versionName+","+versionCode + "," +appURL+"," +statusFilter);
				// vcode is converted with Integer.valueOf; a non-numeric code throws
				// NumberFormatException, which escapes this method.
				applicationVersion = new ApplicationVersion(versionName, Integer.valueOf(versionCode),appURL ,statusFilter);
				}
		} catch (JSONException e) {
			e.printStackTrace();
			ObrivelLogger.debug("parsetAppVersionResponse(Exception)"+e.getMessage());
		}
		ObrivelLogger.debug("parsetAppVersionResponse(OUT)"+(applicationVersion !=null ?applicationVersion.toString():"NULL"));
		return applicationVersion;

	}
	
	/**
	 * Same Route mapping as parsetActivateTrip but without the string-length check on "routes", so
	 * "routes" must be an array whenever the status is OK.
	 */
	public static ArrayList<Route> parsetRouteInfo(String contents) {

		ObrivelLogger.v(TAG,"parsetRouteInfo(IN)"+contents);
		
		ArrayList<Route> routeList = null;
		try {
			JSONObject jsonObject = new JSONObject(contents);
			String status = jsonObject
					.getString("status");
			if (status != null && status.equalsIgnoreCase(SUCCESS)) {
				

				routeList = new ArrayList<Route>();

				JSONArray routes = jsonObject.getJSONArray("routes");						
				
				for (int i = 0; i < routes.length(); i++) {
					JSONObject routeEntry = (JSONObject) routes.get(i);
					String cityNo = routeEntry
							.getString("cityid");
					String cityName = routeEntry
							.getString("cityname");
					String routeNo = routeEntry
							.getString("sequence");
					String km = routeEntry
							.getString("distance");
					
					routeList.add(new Route(cityNo, cityName, routeNo, km));

				}
											
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Null for a non-OK status or a parse failure before the list exists; a failure mid-array
		// returns the routes read so far.
		return routeList;
	}
	
	/**
	 * Builds UserPkgInfo entries from the top-level "list" array of an OK response; a missing or
	 * null list gives an empty list, a non-OK status gives null.
	 */
	public static ArrayList<UserPkgInfo> parseUserPackageInfo(String contents) {

		ObrivelLogger.v(TAG,"parseUserPackageInfo(IN)"+contents);
		
		ArrayList<UserPkgInfo> userPkgInfoList = null;
		try {
			JSONObject jsonObject = new JSONObject(contents);
			String status = jsonObject
					.getString("status");
			if (status != null && status.equalsIgnoreCase(SUCCESS)) {

				userPkgInfoList = new ArrayList<UserPkgInfo>();
				if (!jsonObject.isNull("list")) {
					JSONArray msgList = jsonObject.getJSONArray("list");
					
					for (int i = 0; i < msgList.length(); i++) {
						JSONObject msgEntry = (JSONObject) msgList.get(i);
						String pkgId = msgEntry
								.getString("pkgid");
						String cityId = msgEntry
								.getString("cityid");
						String cityName = msgEntry
								.getString("cityname");
						String descr = msgEntry
								.getString("descr");
						String subFlag = msgEntry
								.getString("subflag");
						
						

						userPkgInfoList.add(new UserPkgInfo(pkgId, cityId, cityName, descr, subFlag));

					}
				}
			} else if (status != null)
				if (status.equalsIgnoreCase(FAILURE)) {}
											
			
		} catch (JSONException e) {
			// The error is logged without a stack trace, and the list built so far, or null, is
			// returned.
			ObrivelLogger.e(TAG, "parseUserPackageInfo() "+e.getMessage());
		}
		return userPkgInfoList;
	}
	
	/**
	 * Each "list" entry's cityid, cityname and state go, in that order, into a CityListData;
	 * returns null unless the status is OK.
	 */
	public static ArrayList<CityListData> parseCityList(String contents) {

		ObrivelLogger.v(TAG,"parseCityList(IN)"+contents);
		
		ArrayList<CityListData> cityDataList = null;
		try {
			JSONObject jsonObject = new JSONObject(contents);
			String status = jsonObject
					.getString("status");
			if (status != null && status.equalsIgnoreCase(SUCCESS)) {

				cityDataList = new ArrayList<CityListData>();
				if (!jsonObject.isNull("list")) {
					JSONArray msgList = jsonObject.getJSONArray("list");
					
					for (int i = 0; i < msgList.length(); i++) {
						JSONObject msgEntry = (JSONObject) msgList.get(i);
						String stateId = msgEntry
								.getString("cityid");
						String stateName = msgEntry
								.getString("cityname");
						String countryName = msgEntry
								.getString("state");
						
						cityDataList.add(new CityListData(stateId, stateName, countryName));

					}
				}
			} 
											
			
		} catch (JSONException e) {
			ObrivelLogger.e(TAG, "parseCityList() "+e.getMessage());
		}
		return cityDataList;
	}
	
	/**
	 * Collects the "msg" text of every "list" entry; null for a non-OK status, empty when "list"
	 * is missing or null.
	 */
	public static ArrayList<String> parseMessageList(String contents) {

		ObrivelLogger.v(TAG,"parseMessageList(IN)"+contents);
		
		ArrayList<String> cityList = null;
		try {
			JSONObject jsonObject = new JSONObject(contents);
			String status = jsonObject
					.getString("status");
			if (status != null && status.equalsIgnoreCase(SUCCESS)) {

				cityList = new ArrayList<String>();
				if (!jsonObject.isNull("list")) {
					JSONArray msgList = jsonObject.getJSONArray("list");
					
					for (int i = 0; i < msgList.length(); i++) {
						JSONObject msgEntry = (JSONObject) msgList.get(i);
						String cityName = msgEntry
								.getString("msg");
						
						
						cityList.add(cityName);

					}
				}
			} 
											
			
		} catch (JSONException e) {
			ObrivelLogger.e(TAG, "parseMessageList() "+e.getMessage());
		}
		return cityList;
	}
	
	// true when the response status is present and not OK
	public static boolean getStatus(String contents){
		
		JSONObject jsonObject;
		// The default "OK" means unparseable text or a missing status makes this return false, the
		// same as a success.
		String status="OK";
		try {
			jsonObject = new JSONObject(contents);
			status = jsonObject
					.getString("status");		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(status != null && !status.equalsIgnoreCase(SUCCESS))
			return true;
		else
		return false;
	}
	
	/**
	 * Returns true only when the status is OK and "result.msg", trimmed, equals the exact expected
	 * confirmation sentence, compared case-sensitively; any other text, status or parse error
	 * gives false.
	 */
	public static Boolean isGCMIDUpdated(String contents) {
		ObrivelLogger.debug("isGCMIDUpdated(IN)"+contents);
		try {
			JSONObject jsonObject = new JSONObject(contents);
			String status = jsonObject
					.getString("status");
			if (status != null && status.equalsIgnoreCase(SUCCESS)) {
				
				JSONObject resultObj = jsonObject
						.getJSONObject("result");
				ObrivelLogger.d(TAG,"isGCMIDUpdated(STATUS, RESULT)" + "("+status+","+resultObj+")");
				String msg = resultObj
						.getString("msg");
				if(("Device Id updated sucessfully").equals(msg.trim())){
					return true;
				}else{
					return false;
				}
			}
		} catch (JSONException e) {
			ObrivelLogger.debug("isGCMIDUpdated(Exc) "+e.getMessage());
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Turns the "list" array into TravelUpdateItem objects and records the last update id seen in
	 * SystemManager.
	 */
	public static List<TravelUpdateItem> parseTravelUpdates(String contents) {
		ObrivelLogger.debug("parseTravelUpdates(IN)"+contents);
		String lastUpdateID = null;
		List<TravelUpdateItem> travelUpdateItems = null;

		try {
			JSONObject jsonObj = new JSONObject(contents);

			String networkStatus = jsonObj
					.getString("status");

			if (networkStatus != null
					&& networkStatus.equalsIgnoreCase(SUCCESS)) {

				travelUpdateItems = new ArrayList<TravelUpdateItem>();

				if (!jsonObj.isNull("list")) {
					JSONArray travelUpdateObj = jsonObj.getJSONArray("list");

					for (int i = 0; i < travelUpdateObj.length(); i++) {
						// Each item starts with empty titles, no image, id 0 and category "gen",
						// then every field is overwritten from the entry.
						TravelUpdateItem item = new TravelUpdateItem("",
								"", false, 0, "gen");
						JSONObject travel = (JSONObject) travelUpdateObj.get(i);

						// Overwritten on every pass, so it ends as the id of the last entry: ids
						// 41, 42, 43 leave "43".
						lastUpdateID = travel.getString("update_id");
						item.setTitle(travel.getString("update_content"));
						item.setSecondTitle(travel.getString("created_on"));
						// Integer.parseInt throws NumberFormatException on a non-numeric id, which
						// is not caught here.
						item.setUpdateId(Integer.parseInt(travel.getString("update_id")));
						// Only the exact string "1" means the update has an image; anything else,
						// including "true", gives false.
						item.setImageflag(travel.getString("has_image").equals("1") ? true : false);
						item.setCategory(travel.getString("category"));
						travelUpdateItems.add(item);
					}
				}
				// Runs for every OK response, so a missing, null or empty list stores null as the
				// last update id.
				SystemManager.setLastUpdateID(lastUpdateID);
			}
		} catch (JSONException e) {
			ObrivelLogger.debug("parseTravelUpdates(Exc) "+e.getMessage());
			e.printStackTrace();
		}
		ObrivelLogger.debug("parseTravelUpdates(OUT)"+travelUpdateItems);
		return travelUpdateItems;
	}
	
	/**
	 * Returns the "news" text of each entry in "result.list" for an OK response; the list sits
	 * inside "result", unlike most parsers here.
	 */
	public static ArrayList<String> parseTravelNews(String contents) {

		ObrivelLogger.debug("parseTravelNews(IN)"+contents);
		ArrayList<String> travelNews = null;
		try {

			JSONObject jsonObject = new JSONObject(contents);

			String statusMsg = jsonObject.getString("status");
			if (statusMsg != null
					&& statusMsg.equalsIgnoreCase(SUCCESS)) {

				travelNews = new ArrayList<String>();

				JSONObject travelNewsObj = jsonObject.getJSONObject("result");
				if (!travelNewsObj.isNull("list")) {

					JSONArray travelNewsJsonArray = travelNewsObj
							.getJSONArray("list");

					for (int i = 0; i < travelNewsJsonArray.length(); i++) {

						JSONObject travelMsg = (JSONObject) travelNewsJsonArray
								.get(i);

						travelNews.add(travelMsg.getString("news"));
					}
				}
			}

		} catch (JSONException e) {
			ObrivelLogger.debug("parseTravelNews(Exc) "+e.getMessage());
			e.printStackTrace();
		}
		ObrivelLogger.debug("parseTravelNews(OUT)"+travelNews);
		return travelNews;
	}
	
	/**
	 * Same shape as parseTravelNews but collects each entry's "tip".
	 */
	public static ArrayList<String> parseDrivingTips(String contents) {

		ObrivelLogger.debug("parseDrivingTips(IN)"+contents);
		ArrayList<String> drivingTips = null;
		try {

			JSONObject jsonObject = new JSONObject(contents);

			String statusMsg = jsonObject.getString("status");
			if (statusMsg != null
					&& statusMsg.equalsIgnoreCase(SUCCESS)) {

				drivingTips = new ArrayList<String>();

				JSONObject travelNewsObj = jsonObject.getJSONObject("result");
				if (!travelNewsObj.isNull("list")) {

					JSONArray travelNewsJsonArray = travelNewsObj
							.getJSONArray("list");

					for (int i = 0; i < travelNewsJsonArray.length(); i++) {

						JSONObject travelMsg = (JSONObject) travelNewsJsonArray
								.get(i);

						drivingTips.add(travelMsg.getString("tip"));
					}
				}
			}

		} catch (JSONException e) {
			ObrivelLogger.debug("parseDrivingTips(Exc) "+e.getMessage());
			e.printStackTrace();
		}
		ObrivelLogger.debug("parseDrivingTips(OUT)"+drivingTips);
		return drivingTips;
	}
	
	/**
	 * Same shape as parseTravelNews but collects each entry's "weather".
	 */
	public static ArrayList<String> parseCharDhamWeather(String contents) {

		ObrivelLogger.debug("parseCharDhamWeather(IN)"+contents);
		ArrayList<String> weatherUpdates = null;
		try {

			JSONObject jsonObject = new JSONObject(contents);

			String statusMsg = jsonObject.getString("status");
			if (statusMsg != null
					&& statusMsg.equalsIgnoreCase(SUCCESS)) {

				weatherUpdates = new ArrayList<String>();

				JSONObject weatherUpdatesJsonObj = jsonObject.getJSONObject("result");
				if (!weatherUpdatesJsonObj.isNull("list")) {

					JSONArray weatherUpdatesArray = weatherUpdatesJsonObj
							.getJSONArray("list");

					for (int i = 0; i < weatherUpdatesArray.length(); i++) {

						JSONObject weatherMsg = (JSONObject) weatherUpdatesArray
								.get(i);

						weatherUpdates.add(weatherMsg.getString("weather"));
					}
				}
			}

		} catch (JSONException e) {
			ObrivelLogger.debug("parseCharDhamWeather(Exc) "+e.getMessage());
			e.printStackTrace();
		}
		ObrivelLogger.debug("parseCharDhamWeather(OUT)"+weatherUpdates);
		return weatherUpdates;
	}
	
/**
 * Collects the "road" text of each entry in "result.list"; both an empty array and a non-OK status
 * produce a single default all-clear message instead.
 */
public static ArrayList<String> parseCharDhamRoadStatus(String contents) {
		
		ObrivelLogger.debug("parseCharDhamRoadStatus(IN)"+contents);
		ArrayList<String> charDhamRoadStatus = null;
		try {

			JSONObject jsonObject = new JSONObject(contents);

			String statusMsg = jsonObject.getString("status");
			if (statusMsg != null
					&& statusMsg.equalsIgnoreCase(SUCCESS)) {

				charDhamRoadStatus = new ArrayList<String>();

				JSONObject charDhamRoadStatusJsonObj = jsonObject.getJSONObject("result");
				// With an OK status but a missing or null "list" the result is an empty list, not
				// the default message.
				if (!charDhamRoadStatusJsonObj.isNull("list")) {

					JSONArray charDhamRoadStatusArray = charDhamRoadStatusJsonObj
							.getJSONArray("list");
					if (charDhamRoadStatusArray.length() == 0) {
						
						charDhamRoadStatus.add("All Routes are Open, We Wish You a Safe Yatra..!!");
					}else{
						for (int i = 0; i < charDhamRoadStatusArray.length(); i++) {

							JSONObject weatherMsg = (JSONObject) charDhamRoadStatusArray
									.get(i);

							charDhamRoadStatus.add(weatherMsg.getString("road"));
						}
					}
				}
			}else{
				// Any status other than OK, including "NOK", yields the one-item default list.
				charDhamRoadStatus = new ArrayList<String>();
				charDhamRoadStatus.add("All Routes are Open, We Wish You a Safe Yatra..!!");
			}

		} catch (JSONException e) {
			ObrivelLogger.debug("parseCharDhamWeather(Exc) "+e.getMessage());
			e.printStackTrace();
		}
		ObrivelLogger.debug("parseCharDhamWeather(OUT)"+charDhamRoadStatus);
		return charDhamRoadStatus;
		}
	
	/**
	 * Same shape as parseTravelNews but collects each entry's "msg".
	 */
	public static ArrayList<String> parseReferralMsg(String contents) {

		ObrivelLogger.debug("parseReferralMsg(IN)"+contents);
		ArrayList<String> travelNews = null;
		try {

			JSONObject jsonObject = new JSONObject(contents);

			String statusMsg = jsonObject.getString("status");
			if (statusMsg != null
					&& statusMsg.equalsIgnoreCase(SUCCESS)) {

				travelNews = new ArrayList<String>();

				JSONObject travelNewsObj = jsonObject.getJSONObject("result");
				if (!travelNewsObj.isNull("list")) {

					JSONArray travelNewsJsonArray = travelNewsObj
							.getJSONArray("list");

					for (int i = 0; i < travelNewsJsonArray.length(); i++) {

						JSONObject travelMsg = (JSONObject) travelNewsJsonArray
								.get(i);

						travelNews.add(travelMsg.getString("msg"));
					}
				}
			}

		} catch (JSONException e) {
			ObrivelLogger.debug("parseReferralMsg(Exc) "+e.getMessage());
			e.printStackTrace();
		}
		ObrivelLogger.debug("parseReferralMsg(OUT)"+travelNews);
		return travelNews;
	}

	/**
	 * Returns "result.update_id" from an OK response, otherwise null.
	 */
	public static String parseSendUpdates(String contents) {
		ObrivelLogger.debug("parseTravelUpdates(IN)"+contents);
		try {
			JSONObject jsonObj = new JSONObject(contents);
			String status = jsonObj.getString("status");
			if (status != null && status.equalsIgnoreCase(SUCCESS)) {
				JSONObject result = jsonObj.getJSONObject("result");
				return result.getString("update_id");
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds TravelSafeItem entries with their contact fields and a scaled distance from the user;
	 * every entry is kept, with no distance limit.
	 */
	public static List<TravelSafeItem> parseTravelSafe(String contents) {
		ObrivelLogger.debug("parseTravelSafe(IN)"+contents);
		Log.e("JSON",contents);
		List<TravelSafeItem> taravelSafeItems = null;

		
		// The user's coordinates are parsed outside the try block, so a missing or non-numeric
		// value throws before any JSON is read.
		double userLat = Double
				.parseDouble(SystemManager.getUserLat());
		double userLong = Double
				.parseDouble(SystemManager.getUserLong());
		
		try {
			JSONObject jsonObj = new JSONObject(contents);

			String networkStatus = jsonObj
					.getString("status");

			if (networkStatus != null
					&& networkStatus.equalsIgnoreCase(SUCCESS)) {

				taravelSafeItems = new ArrayList<TravelSafeItem>();

				if (!jsonObj.isNull("list")) {
					JSONArray travelSafeItemsObj = jsonObj.getJSONArray("list");

					for (int i = 0; i < travelSafeItemsObj.length(); i++) {

						JSONObject travel = (JSONObject) travelSafeItemsObj.get(i);

						TravelSafeItem safeItem = new TravelSafeItem();
						safeItem.setType(travel.getString("type"));
						safeItem.setName(travel.getString("rescuername"));
						safeItem.setRescureId(travel.getString("rescuerid"));
						safeItem.setPhone1(travel.getString("phone1"));
						safeItem.setPhone2(travel.getString("phone2"));
						safeItem.setPhone3(travel.getString("phone3"));
						safeItem.setLat(travel.getString("lat"));
						safeItem.setLongi(travel.getString("longi"));
						safeItem.setAddress(travel.getString("address"));
						safeItem.setAddress_city(travel.getString("address_city"));
						double itemLat = Double.parseDouble(safeItem.getLat());
						double itemLong = Double.parseDouble(safeItem.getLongi());
						float[] res = new float[1];
						Location.distanceBetween(userLat, userLong, itemLat, itemLong, res);
						// Same scaling as elsewhere: 2000 m becomes 2 km, then 2.5.
						float dist = ((res[0] / 1000)*125/100);
						safeItem.setDist(dist);
						

															
							taravelSafeItems.add(safeItem);
					}
				}
			}
		} catch (JSONException e) {
			ObrivelLogger.debug("parseTravelUpdates - Exception "+e.getMessage());
			e.printStackTrace();
		}
		// The null test in the loop condition makes this logging pass skip cleanly when parsing
		// produced no list.
		for(int i = 0 ; taravelSafeItems != null && i < taravelSafeItems.size() ; i++){
			ObrivelLogger.debug("parseTravelUpdates(OUT)........."+taravelSafeItems.get(i).getName());
		}
		return taravelSafeItems;
	}
	
	/**
	 * Builds HotelItem entries with a scaled distance from the user and keeps only those whose
	 * scaled distance is at most 500.
	 */
	public static List<HotelItem> parseHotelResortList(String contents) {
		ObrivelLogger.debug("parseHotelResort(IN)"+contents);
		Log.e("JSON",contents);
		List<HotelItem> hotelItems = null;

		
		double userLat = Double
				.parseDouble(SystemManager.getUserLat());
		double userLong = Double
				.parseDouble(SystemManager.getUserLong());
		
		try {

			JSONObject jsonObj = new JSONObject(contents);

			String networkStatus = jsonObj
					.getString("status");

			if (networkStatus != null
					&& networkStatus.equalsIgnoreCase(SUCCESS)) {

				hotelItems = new ArrayList<HotelItem>();

				if (!jsonObj.isNull("list")) {

					JSONArray hotelItemsObj = jsonObj.getJSONArray("list");

					for (int i = 0; i < hotelItemsObj.length(); i++) {

						JSONObject entry = (JSONObject) hotelItemsObj.get(i);

						HotelItem item = new HotelItem();
							
							item.setHotelId(entry.getString("poiid"));
							item.setHotelName(entry.getString("name"));
							item.setCityId(entry.getString("city_id"));
							item.setCity(entry.getString("city"));
							item.setCatId(entry.getString("catid"));
							item.setCatCode(entry.getString("catcode"));
							item.setStarRating(entry.getString("starrating"));
							item.setDiscount(entry.getString("discount"));
							item.setShortDetail(entry.getString("shortdetail"));
							item.setImageflag(entry.getString("imageflag"));
							item.setStarRating(entry.getString("starrating"));
							item.setlat(entry.getString("lat"));
							item.setLongi(entry.getString("longi"));
							item.setLocality(entry.getString("locality"));
							item.setImage(entry.getString("image"));

							double itemLat = Double.parseDouble(item.getLat());
							double itemLong = Double.parseDouble(item.getLongi());
							float[] res = new float[1];
							Location.distanceBetween(userLat, userLong, itemLat, itemLong, res);
							ObrivelLogger.debug("parseHotelResort res........."+res[0]);
							// The distance is kept in kilometres here, then scaled by 125/100
							// below: 320,000 m gives 320, then 400.
							float dist = ((res[0] / 1000));
							ObrivelLogger.debug("parseHotelResort dist........."+dist);
							dist = dist* 125 / 100;
							ObrivelLogger.debug("parseHotelResortdist........."+dist);
							item.setDist(dist);
							
							float dist1 = item.getDist();
							ObrivelLogger.debug("parseHotelResort dist1........."+dist1);
							
							
							if(dist1<=500){
								hotelItems.add(item);
							}
														
						 					
					}
				}
			}
		} catch (JSONException e) {
			ObrivelLogger.debug("parseHotelResortList - Exception "+e.getMessage());
			e.printStackTrace();
		}
		for(int i = 0 ; hotelItems != null && i < hotelItems.size() ; i++){
			ObrivelLogger.debug("parseHotelResort(OUT)........."+hotelItems.get(i).getHotelName());
		}
		return hotelItems;
	}
	
	/**
	 * Builds WeekendItem city entries with a scaled distance from the user; unlike the hotel
	 * parser, every entry is kept.
	 */
	public static List<WeekendItem> parseWeekendGWList(String contents) {
		ObrivelLogger.debug("parseHotelResort(IN)"+contents);
		Log.e("JSON",contents);
		List<WeekendItem> weekendItems = null;

		
		double userLat = Double
				.parseDouble(SystemManager.getUserLat());
		double userLong = Double
				.parseDouble(SystemManager.getUserLong());
		
		try {
			JSONObject jsonObj = new JSONObject(contents);

			String networkStatus = jsonObj
					.getString("status");

			if (networkStatus != null
					&& networkStatus.equalsIgnoreCase(SUCCESS)) {

				weekendItems = new ArrayList<WeekendItem>();

				if (!jsonObj.isNull("list")) {

					JSONArray weekendItemsObj = jsonObj.getJSONArray("list");

					for (int i = 0; i < weekendItemsObj.length(); i++) {

						JSONObject entry = (JSONObject) weekendItemsObj.get(i);

						WeekendItem item = new WeekendItem();
							
							item.setCityId(entry.getString("cityid"));
							item.setCity(entry.getString("cityname"));
							item.setDistrict(entry.getString("district"));
							item.setArea(entry.getString("area"));
							item.setPopulation(entry.getString("population"));
							item.setWebsite(entry.getString("website"));
							item.setState(entry.getString("state"));
							item.setlat(entry.getString("lat"));
							// This response names longitude "lon" and the description "history",
							// unlike the "longi" and "shortdetail" keys in other lists.
							item.setLongi(entry.getString("lon"));
							item.setShortDetail(entry.getString("history"));
							item.setImageflag(entry.getString("imageflag"));
											
							
							double itemLat = Double.parseDouble(item.getLat());
							double itemLong = Double.parseDouble(item.getLongi());
							float[] res = new float[1];
							Location.distanceBetween(userLat, userLong, itemLat, itemLong, res);
							float dist = ((res[0] / 1000)*125/100);

							ObrivelLogger.debug("parseWeekendGWList........."+item.getCity() +" "+dist);
							item.setDist(dist);
															
								weekendItems.add(item);													
					}
				}
			}
		} catch (JSONException e) {
			ObrivelLogger.debug("parseHotelResortList - Exception "+e.getMessage());
			e.printStackTrace();
		}
		for(int i = 0 ; weekendItems != null && i < weekendItems.size() ; i++){
			ObrivelLogger.debug("parseWeekendGWList(OUT)........."+weekendItems.get(i).getCity());
		}
		return weekendItems;
	}
	
	/**
	 * Builds a PYHReq from any present status and "result.message"; the status is not compared
	 * with "OK", so failures come back as objects carrying their status.
	 */
	public static PYHReq parsePYHReq(String responseResult) {

		PYHReq pyhReq = null;
		ObrivelLogger.debug("parsePYHReq(IN)"+responseResult);
		try {
			JSONObject jsonData = new JSONObject(responseResult);
			String statusFilter = jsonData.
					getString("status");
			if (statusFilter != null) {
				JSONObject result = jsonData.getJSONObject("result");
				ObrivelLogger.d(TAG, "parsePYHReq(STATUS, RESULT)"+"("+statusFilter+","
						+ result + ")");
				String message = result.getString("message");				
				System.out.println("Message, Status :"+message +","+statusFilter);
				pyhReq = new PYHReq(statusFilter, message);
			}
		} catch (JSONException e) {
			ObrivelLogger.e(TAG,"parsePYHReq " + e.getMessage());
			e.printStackTrace();
		}
		ObrivelLogger.d(TAG,"parsePYHReq(END)" + pyhReq);
		return pyhReq;
	}
	
	/**
	 * Builds a PYHReqStatus: the full request details for status "OK", only the message for "NOK",
	 * and null for any other value.
	 */
	public static PYHReqStatus parsePYHReqStatus(String contents) {

		PYHReqStatus pyhReqStatus = null;
		ObrivelLogger.debug("parsePYHReqStatus(IN)"+contents);
		try {
			JSONObject jsonData = new JSONObject(contents);
			String statusFilter = jsonData.
					getString("status");
			// "message" is read from the top level and is required for both outcomes.
			String message = jsonData.
					getString("message");			
			// An exact, case-sensitive match: a status of "ok" matches neither branch and the
			// method returns null.
			if (statusFilter.equals("OK")) {
				JSONObject result = jsonData.getJSONObject("result");
				ObrivelLogger.d(TAG, "parsePYHReqStatus(STATUS, RESULT)"+"("+statusFilter+","
						+ message );							
				String reqId = result.getString("reqid");			        
		        String starRating = result.getString("star_rating");         
		        String price = result.getString("price");
		        String rooms = result.getString("rooms");
		        String checkInDate = result.getString("checkindate");
		        String nights = result.getString("nights");
		        String adults = result.getString("adults");
		        String child = result.getString("child");
		        String distance = result.getString("distance");
		        String dated = result.getString("dated");
		        String enablePay = result.getString("enable_pay");				
				String statusMsg = result.getString("status_msg");		        
				System.out.println("Message, Status :"+message +","+statusFilter);
				pyhReqStatus = new PYHReqStatus(reqId, starRating, price, rooms,
						checkInDate, nights, adults, child, distance, dated,
						enablePay, statusMsg, message);				
			}else if(statusFilter.equals("NOK")){
			      
				// The message-only constructor carries no request fields.
				pyhReqStatus = new PYHReqStatus(message);				
			}
		} catch (JSONException e) {
			ObrivelLogger.e(TAG,"parsePYHReq " + e.getMessage());
			e.printStackTrace();
		}
		ObrivelLogger.d(TAG,"parsePYHReq(END)" + pyhReqStatus);
		return pyhReqStatus;
	}
	
	/**
	 * Builds PYHHotel entries from the top-level "list" of an OK response; every entry must have
	 * all seventeen keys read below, including "iPath" with its capital P.
	 */
	public static List<PYHHotel> parsePYHHotelList(String contents) {
		ObrivelLogger.debug("parsePYHHotelList(IN)"+contents);
		List<PYHHotel> hotelList = null;
		try{
			JSONObject jsonData = new JSONObject(contents);
			String statusFilter = jsonData.
					getString("status");		
			if (statusFilter != null && statusFilter.equalsIgnoreCase(SUCCESS)){	
				JSONArray list = jsonData.getJSONArray("list");
				  hotelList = new ArrayList<PYHHotel>();  
				  for(int i = 0; i < list.length(); i++){		     
				    JSONObject entry = (JSONObject) list.get(i);   
				    PYHHotel hotel = new PYHHotel();		     
				    hotel.setHotelId(entry.getString("hotelid"));         
				    hotel.setHotelName(entry.getString("name"));         
				    hotel.setHotelLat(entry.getString("lat"));         
				    hotel.setHotelLongi(entry.getString("longi"));        
				    hotel.setHotelAddress(entry.getString("address"));        
				    hotel.setHotelAddressCity(entry.getString("address_city"));        
				    hotel.setHotelLandmark(entry.getString("landmark"));        
				    hotel.setHotelWebsite(entry.getString("website"));        
				    hotel.setHotelContactPerson(entry.getString("contact_person"));        
				    hotel.setHotelPhone(entry.getString("phone"));        
				    hotel.setHotelSMSNo(entry.getString("sms_no"));        
				    hotel.setHotelAdvancePercent(entry.getString("advance_percent"));        
				    hotel.setHotelDetail(entry.getString("detail"));        
				    hotel.setHotelImageLoaded(entry.getString("image_loaded"));
				    hotel.setInternalId(entry.getString("internal_id"));
				    hotel.setHandlingFee(entry.getString("handling_fee"));
				    hotel.setHotelIPath(entry.getString("iPath"));
				    hotelList.add(hotel);
				  }	
			}	 
		}catch (JSONException e) {
			ObrivelLogger.debug("parsePYHHotelList(Exc) "+e.getMessage());
			e.printStackTrace();
		}
		ObrivelLogger.debug("parsePYHHotelList(OUT)"+hotelList);
		return hotelList;
	}
	
	/**
	 * An instance method, unlike the rest, so callers need a JSONParser object; returns true only
	 * for an OK status.
	 */
	public boolean parsePYHBookingConfirmation(String contents) {
		ObrivelLogger.debug("parseTravelUpdates(IN)"+contents);
		
		try {
			JSONObject jsonObj = new JSONObject(contents);
			String status = jsonObj
					.getString("status");
			if (status != null && status.equalsIgnoreCase(SUCCESS)) {
				return true;
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Like parsePYHReq, but also reads "taId" from "result"; any present status produces an
	 * object.
	 */
	public static TARegReq parseTARegReq(String responseResult) {

		TARegReq taReq = null;
		ObrivelLogger.debug("parsePYHReq(IN)"+responseResult);
		try {
			JSONObject jsonData = new JSONObject(responseResult);
			String statusFilter = jsonData.
					getString("status");
			if (statusFilter != null) {
				JSONObject result = jsonData.getJSONObject("result");
				ObrivelLogger.d(TAG, "parsePYHReq(STATUS, RESULT)"+"("+statusFilter+","
						+ result + ")");
				String message = result.getString("message");
				String taId = result.getString("taId");
				System.out.println("Message, Status :"+message +","+statusFilter);
				taReq = new TARegReq(statusFilter, message, taId);
				ObrivelLogger.e(TAG,"parseTARegReq " + message + " " +taId);
			}
		} catch (JSONException e) {
			ObrivelLogger.e(TAG,"parseTARegReq " + e.getMessage());
			e.printStackTrace();
		}
		ObrivelLogger.d(TAG,"parseTARegReq(END)" + taReq);
		return taReq;
	}
	
	/**
	 * Builds RouteUpdateItem entries from "result.list"; the list is created up front, so a non-OK
	 * status or an error gives an empty or partial list.
	 */
	public static ArrayList<RouteUpdateItem> parseRoadUpdates(String contents) {

		ObrivelLogger.debug("parseRoadUpdates(IN)"+contents);
		ArrayList<RouteUpdateItem> roadUpdateMsgs = new ArrayList<RouteUpdateItem>();
		try {

			JSONObject jsonObject = new JSONObject(contents);

			String statusMsg = jsonObject.getString("status");
			if (statusMsg != null
					&& statusMsg.equalsIgnoreCase(SUCCESS)) {

				JSONObject messageObj = jsonObject.getJSONObject("result");
				if (!messageObj.isNull("list")) {

					JSONArray updateJsonArray = messageObj
							.getJSONArray("list");

					for (int i = 0; i < updateJsonArray.length(); i++) {

						JSONObject imgObj = (JSONObject) updateJsonArray
								.get(i);
						RouteUpdateItem item = new RouteUpdateItem();
						item.setId(imgObj.getString("id"));						
						item.setLat(imgObj.getString("lat"));
						item.setLng(imgObj.getString("lng"));
						item.setLocName(imgObj.getString("locname"));
						item.setRouteStatus(imgObj.getString("routestatus"));				
												
						roadUpdateMsgs.add(item);
					}
				}
			}

		} catch (JSONException e) {
			ObrivelLogger.debug("parseRoadUpdates(Exc) "+e.getMessage());
			e.printStackTrace();
		}
		ObrivelLogger.debug("parseRoadUpdates(OUT)"+roadUpdateMsgs);
		return roadUpdateMsgs;
	}
	
	/**
	 * Builds RouteUpdateDetailItem entries from "result.list"; null for a non-OK status, empty
	 * when "list" is missing or null.
	 */
	public static ArrayList<RouteUpdateDetailItem> parseRoadUpdateDetails(String contents) {

		ObrivelLogger.debug("parseRoadUpdateDetails(IN)"+contents);
		ArrayList<RouteUpdateDetailItem> roadUpdateDetailMsgs = null;
		try {
			JSONObject jsonObject = new JSONObject(contents);
			String statusMsg = jsonObject.getString("status");
			if (statusMsg != null	&& statusMsg.equalsIgnoreCase(SUCCESS)) {
				roadUpdateDetailMsgs = new ArrayList<RouteUpdateDetailItem>();
				JSONObject messageObj = jsonObject.getJSONObject("result");
				if (!messageObj.isNull("list")) {
					JSONArray updateJsonArray = messageObj
							.getJSONArray("list");
					for (int i = 0; i < updateJsonArray.length(); i++) {
						JSONObject imgObj = (JSONObject) updateJsonArray.get(i);
						RouteUpdateDetailItem item = new RouteUpdateDetailItem();
						item.setId(imgObj.getString("id"));						
						item.setRouteUpdateId(imgObj.getString("routeupdateid"));
						item.setUpdatedBy(imgObj.getString("name"));
						item.setComment(imgObj.getString("comment"));
						item.setCreatedOn(imgObj.getString("createdon"));
						item.setImageLoc(imgObj.getString("imagefile"));				
						ObrivelLogger.debug("parseRoadUpdateDetails Adding ID "
								+ item.getId()
								+ " " + item.getComment());
						roadUpdateDetailMsgs.add(item);
					}	
				}
			}
		} catch (JSONException e) {
			ObrivelLogger.debug("parseRoadUpdateDetails(Exc) "+e.getMessage());
			e.printStackTrace();
		}
		ObrivelLogger.debug("parseRoadUpdateDetails(OUT)"+roadUpdateDetailMsgs);
		return roadUpdateDetailMsgs;
	}
	
	/**
	 * Returns "result.update_id" from an OK response, otherwise null.
	 */
	public static String parseSendRoadUpdates(String contents) {
		ObrivelLogger.debug("parseTravelUpdates(IN)"+contents);
		try {
			JSONObject jsonObj = new JSONObject(contents);
			String status = jsonObj.getString("status");
			if (status != null && status.equalsIgnoreCase(SUCCESS)) {
				JSONObject result = jsonObj.getJSONObject("result");
				return result.getString("update_id");
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Turns "list.activity_list" into PoiDetailsDataItem entries, stopping at the first entry
	 * whose "poiid" is "-1"; any JSON error returns null and drops entries already parsed.
	 */
	public static ArrayList<PoiDetailsDataItem> parseStateActivites(String contents) {
		ArrayList<PoiDetailsDataItem> stateActivitisMsgs = null;
		try {
			JSONObject jsonData = new JSONObject(contents);
			// The status is fetched only so that a missing status fails the parse; its value is
			// never compared.
			jsonData.getString("status");
			
			// Here "list" is an object that holds the "activity_list" array.
			JSONObject lists = jsonData.getJSONObject("list");
			
			stateActivitisMsgs = new ArrayList<PoiDetailsDataItem>();
			
			JSONArray localInfo = lists.getJSONArray("activity_list");
			JSONObject entry;
			for (int i = 0; i < localInfo.length(); i++) {
				entry = localInfo.getJSONObject(i);
				// A "-1" poiid ends the loop, so entries after it are ignored even if they are
				// valid.
				if("-1".compareTo(entry.getString("poiid"))==0){
					break;
				}else{
					PoiDetailsDataItem poiItem = new PoiDetailsDataItem();
						String lat = entry.getString("lat");
						String longi = entry.getString("longi");
						// The user's coordinates are parsed again for each entry; a non-numeric
						// value throws NumberFormatException out of the method.
						double userLat = Double.parseDouble(SystemManager.getUserLat());
						double userLong = Double.parseDouble(SystemManager.getUserLong());
						double poiLatD = Double.parseDouble(lat);
						double poiLongD = Double.parseDouble(longi);
						float[] res = new float[1];
						Location.distanceBetween(userLat, userLong,
								poiLatD, poiLongD,
								res);
						float distance = (res[0]);
						poiItem.setPoiId(entry.getString("poiid"));
						poiItem.setPoiName(entry.getString("name"));
						poiItem.setCityName(entry.getString("city"));
						poiItem.setDetail(entry.getString("shortdetail"));
						poiItem.setImageFlag(entry.getString("imageflag"));
						poiItem.setEyrStatus(entry.getString("eyr_status"));
						poiItem.setLocality(entry.getString("locality"));
						poiItem.setLat(lat);
						poiItem.setLng(longi);
						stateActivitisMsgs.add(poiItem);								
				}
			}							
			Log.v(TAG, "parseStateLocalInfo 333333 ");
		} catch (JSONException e) {
			ObrivelLogger.debug("parseTravelUpdates(Exc) "+e.getMessage());
			e.printStackTrace();
			return null;
		}
		return stateActivitisMsgs;
	}
	
	/**
	 * Turns "list.messageArray" into CharDhamTourDataItem entries for an OK status, stopping at an
	 * entry whose "id" is "-1"; errors return null.
	 */
	public static ArrayList<CharDhamTourDataItem> parseCharDhamTourList(String contents) {
		Log.v("ParseCharDhamTourList",contents);
		ArrayList<CharDhamTourDataItem> charDhamTourList = null;
		String status;
		try {
			JSONObject jsonData = new JSONObject(contents);
			status = jsonData.getString("status");
			
			// "list" is read before the status test, so a non-OK response without it also ends in
			// the null return.
			JSONObject lists = jsonData.getJSONObject("list");
			if (status != null && status.equalsIgnoreCase(SUCCESS)) {

				charDhamTourList = new ArrayList<CharDhamTourDataItem>();
				JSONArray localInfo = lists.getJSONArray("messageArray");
				JSONObject entry;
				for (int i = 0; i < localInfo.length(); i++) {
					entry = localInfo.getJSONObject(i);

					if ("-1".compareTo(entry.getString("id")) == 0) {
						break;
					} else {

						CharDhamTourDataItem charDhamTourDataItem = new CharDhamTourDataItem();

						charDhamTourDataItem.setTourId(entry.getString("id"));
						charDhamTourDataItem.setType(entry.getString("type"));
						charDhamTourDataItem.setName(entry.getString("name"));
						charDhamTourDataItem.setStartLocation(entry
								.getString("from"));
						charDhamTourDataItem.setDuration(entry
								.getString("duration"));
						charDhamTourDataItem.setPrice1Adult(entry
								.getString("price"));
						charDhamTourDataItem.setTransportType(entry
								.getString("transport"));
						charDhamTourDataItem.setFrequecy(entry
								.getString("frequency"));
						charDhamTourDataItem.setVia(entry.getString("via"));
						charDhamTourDataItem.setReportingTime(entry
								.getString("reporting_time"));
						charDhamTourDataItem.setReportingPlace(entry
								.getString("reporting_place"));
						charDhamTourDataItem.setItinerary(entry
								.getString("itinerary"));
						charDhamTourDataItem.setImage(entry
								.getString("image"));
						charDhamTourList.add(charDhamTourDataItem);
					}
				}
				Log.v(TAG, "parseStateLocalInfo 333333 ");
			}
		} catch (JSONException e) {
			ObrivelLogger.debug("parseTravelUpdates(Exc) "+e.getMessage());
			e.printStackTrace();
			return null;
		}
		return charDhamTourList;
	}
	
	/**
	 * Reads the experience list into one ExperienceDataItem, and options when an entry's
	 * "activity" is "1"; JSON errors are caught here and return null despite the throws clause.
	 */
	public static ExperienceDataItem parseExperienceDetails(String contents) throws JSONException {
		String status;
		try {
			JSONObject jsonData = new JSONObject(contents);
			status = jsonData.getString("status");
			JSONObject result = jsonData.getJSONObject("result");			
		    // "result.userno" is required, so its absence returns null even though the value is
		    // not stored.
		    String userId = result.getString("userno");		    
		    JSONArray allList = jsonData.getJSONArray("list");			
			// A single item is reused, so each entry overwrites the fields of the one before: with
			// two entries the result shows the second's id, name, details and image, and an empty
			// list returns an item with nothing set.
			ExperienceDataItem experienceDataItem = new ExperienceDataItem();
			for (int i = 0; i < allList.length(); i++) {
				JSONObject experienceEntry = allList.getJSONObject(i);
				experienceDataItem.setId(experienceEntry.getString("id"));
				experienceDataItem.setName(experienceEntry.getString("name"));
				experienceDataItem.setDetails(experienceEntry.getString("detail"));
				experienceDataItem.setImage(experienceEntry.getString("image"));
				String activityOption = experienceEntry.getString("activity");
				// With activity "1" the options list is replaced; with any other value only the
				// flag becomes false, and an options list set by an earlier entry stays attached.
				if("1".equals(activityOption)){
					JSONArray activityArray = experienceEntry.getJSONArray("activityArray");
	    			ArrayList<ExperienceOptionItem> experienceOptionItemList = new ArrayList<ExperienceOptionItem>();
					for (int k = 0; k < activityArray.length(); k++) {
						JSONObject entry = activityArray.getJSONObject(k);
						ExperienceOptionItem experienceOptionItem = new ExperienceOptionItem();
						experienceOptionItem.setId(entry.getString("id"));
						experienceOptionItem.setName(entry.getString("name"));
						experienceOptionItem.setDetails(entry.getString("details"));
						experienceOptionItem.setPrice(entry.getString("price"));
						experienceOptionItem.setImage(entry.getString("image"));
						experienceOptionItem.setIsConfReq(entry.getString("is_conf_req"));
						experienceOptionItemList.add(experienceOptionItem);
					}
					experienceDataItem.setExperienceOption(true);
					experienceDataItem.setExperienceOptionItemsList(experienceOptionItemList);
				}else{
					experienceDataItem.setExperienceOption(false);
				}
			}
			return experienceDataItem;
		} catch (JSONException e) {
			ObrivelLogger.debug("ExperienceDataItem(Exc) "+e.getMessage());
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Turns "list.messageArray" into CharDhamRegData entries for an OK status, requiring every
	 * field on each entry and giving image values a scheme when they lack one; errors return null.
	 */
	public static ArrayList<CharDhamRegData> parseCharDhamRegList(String contents) {
		Log.v("ParseCharDhamRegList",contents);
		ArrayList<CharDhamRegData> charDhamRegList = null;
		String status;
		try {
			JSONObject jsonData = new JSONObject(contents);
			status = jsonData.getString("status");
			
			JSONObject lists = jsonData.getJSONObject("list");
			if (status != null && status.equalsIgnoreCase(SUCCESS)) {

				charDhamRegList = new ArrayList<CharDhamRegData>();
				JSONArray localInfo = lists.getJSONArray("messageArray");
				JSONObject entry;
				for (int i = 0; i < localInfo.length(); i++) {
					entry = localInfo.getJSONObject(i);
					
						String id = entry.getString("id");
						String name = entry.getString("name");
						String age = entry.getString("age");
						String sex = entry.getString("sex");
						String address = entry.getString("address");
						String image = entry.getString("image");
						String travelDate = entry.getString("travel_date");
						
						
						if (!image.trim().contains("http:") && !image.trim().contains("https:"))
							image = "http://"+image;
						
						CharDhamRegData charDhamRegData = new CharDhamRegData(id, name, age, sex, travelDate, address, image);
						charDhamRegList.add(charDhamRegData);
				}
				Log.v(TAG, "parseCharDhamRegList");
			}
		} catch (JSONException e) {
			ObrivelLogger.debug("parseCharDhamRegList(Exc) "+e.getMessage());
			e.printStackTrace();
			return null;
		}
		return charDhamRegList;
	}
	
	/**
	 * Builds banner entries from "result.list" of an OK response; the list is created up front and
	 * any exception is caught, so the caller always gets a list, possibly empty or partial.
	 */
	public static ArrayList<BannerInfoDataItem> parseBannerInfoData(String contents){
		ArrayList<BannerInfoDataItem> bannerInfoList = new ArrayList<BannerInfoDataItem>();
		try{
			JSONArray infoListArray= null;
			JSONObject jsonData = new JSONObject(contents);
			String status = jsonData.getString("status");
			// The status is trimmed before the comparison, unlike the other parsers.
			if(status!=null && status.trim().equalsIgnoreCase("OK")){
				JSONObject resultObject = jsonData.getJSONObject("result");
				infoListArray = resultObject.getJSONArray("list");
			
			for(int i=0;i<infoListArray.length();i++){
				BannerInfoDataItem bannerInfoDataItem = new BannerInfoDataItem();
				// Entries of type "text", trimmed and case-insensitive, carry heading and content;
				// every other type carries image, cat, id and cap, and each entry also stores its
				// raw type string.
				if(infoListArray.getJSONObject(i).getString("type").trim().equalsIgnoreCase("text")){
					bannerInfoDataItem.setHeading(infoListArray.getJSONObject(i).getString("heading"));
					bannerInfoDataItem.setContent(infoListArray.getJSONObject(i).getString("content"));
				}else{
					bannerInfoDataItem.setImage(infoListArray.getJSONObject(i).getString("image"));
					bannerInfoDataItem.setCat(infoListArray.getJSONObject(i).getString("cat"));
					bannerInfoDataItem.setId(infoListArray.getJSONObject(i).getString("id"));
					bannerInfoDataItem.setCap(infoListArray.getJSONObject(i).getString("cap"));
				}
				bannerInfoDataItem.setType(infoListArray.getJSONObject(i).getString("type"));
				bannerInfoList.add(bannerInfoDataItem);
			}
			}
		}catch(Exception e){
			// The catch covers every exception type, including runtime ones, so entries added
			// before the failure are returned.
			e.printStackTrace();
		}
		return bannerInfoList;
	}
	

}
