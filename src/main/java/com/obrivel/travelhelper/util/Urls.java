package com.obrivel.travelhelper.util;

import com.obrivel.travelhelper.system.SystemManager;

/**
 * URLs of the JSON web-service actions used through APIHandler. Every URL is built from
 * SystemManager.getWebServiceURL() at call time, so the "wsurl" preference points the whole app
 * at one server.
 */
public class Urls {

    private Urls() {
    }

    private static String build(String path) {
        return SystemManager.getWebServiceURL() + path;
    }

    /** Request 106: tourist destinations. */
    public static String getTouristDestinationUrl() {
        return build("/touristdestinations");
    }

    /** Request 107: destination cities of a category. */
    public static String getDestinationGridUrl() {
        return build("/destinationcities");
    }

    /** Requests 104 (threads) and 105 (comments of a thread). */
    public static String getTravelForumThreadsUrl() {
        return build("/travelforumthreads");
    }

    /** Request 100: posts a forum comment. */
    public static String getTravelForumUpdateUrl() {
        return build("/sendtravelquery");
    }

    /** Request 108: image caching. */
    public static String getImageCachingUrl() {
        return build("/imagecaching");
    }

    /** Request 111: price-your-hotel request. */
    public static String getPriceYourHotelUrl() {
        return build("/pyhrequest");
    }

    /** Request 109: status list of the user's price-your-hotel requests. */
    public static String getCheckHotelStatusUrl() {
        return build("/pyhrequeststatus");
    }

    /** Request 120: cancels a price-your-hotel request. */
    public static String getRequestCancellationUrl() {
        return build("/pyhcancelrequest");
    }

    /** Request 110: hotels offered for a price-your-hotel request. */
    public static String getHotelListUrl() {
        return build("/pyhhotellist");
    }

    /** Request 112: booking preview details. */
    public static String getBookingConfirmationUrl() {
        return build("/pyhbookingdetails");
    }

    /** Request 114: profile update (multipart). */
    public static String getProfileUpdatedUrl() {
        return build("/updateprofile");
    }

    /** Request 116: hotel details. */
    public static String getHotelDetailsUrl() {
        return build("/pyhhoteldetails");
    }

    /** Request 117: booking confirmation and payment payload. */
    public static String getConfirmBookingUrl() {
        return build("/pyhconfirmbooking");
    }

    /** Request 121: state polygons for geo-fencing. */
    public static String getRequestPolygonUrl() {
        return build("/statepolygons");
    }

    /** Request 125: local info of a city. */
    public static String getCityLocalInfoUrl() {
        return build("/citylocalinfo");
    }

    /** Request 126: local info of a POI. */
    public static String getPoiLocalInfoUrl() {
        return build("/poilocalinfo");
    }

    /** Request 129: payment checksum. */
    public static String processCheckSum() {
        return build("/processchecksum");
    }

    /** Request 131: experience categories. */
    public static String getExperienceCategoryUrl() {
        return build("/experiencecategories");
    }

    /** Request 132: sub-categories of an experience category. */
    public static String getExperienceSubCategoryUrl() {
        return build("/experiencesubcategories");
    }

    /** Request 133: experiences of a sub-category. */
    public static String getExperienceDetailsUrl() {
        return build("/experiences");
    }

    /** Request 133: experiences of a state. */
    public static String getStateExperienceDetailsUrl() {
        return build("/stateexperiences");
    }

    /** Request 133: one experience by id. */
    public static String getExperienceDetailsByIdUrl() {
        return build("/experiencebyid");
    }

    /** Request 134: experience enquiry. */
    public static String sendexperiencequery() {
        return build("/sendexperiencequery");
    }

    /** Request 135: places near the user. */
    public static String getNearByMeInfoUrl() {
        return build("/nearbyme");
    }

    /** Request 136: experiences by criteria. */
    public static String getExperienceByCriteriaUrl() {
        return build("/experiencesbycriteria");
    }

    /** Request 137: packages by criteria. */
    public static String getPackageByCriteriaUrl() {
        return build("/packagesbycriteria");
    }

    /** Request 139: quiz reply. */
    public static String getQuizUrl() {
        return build("/quizreply");
    }
}
