/*
 * Names the content-provider URIs and SQL column names that code uses to reach the app's SQLite
 * tables. Each Table class pairs one column interface with a path segment and builds its
 * CONTENT_URI by appending that segment to a shared base URI. A caller therefore takes both the
 * URI and the column constants from the same class. Nothing here holds state beyond these
 * constants.
 */
package com.obrivel.travelhelper.db;

import android.net.Uri;

public class EyrContract
{
    // Content provider authority
    public static final String CONTENT_AUTHORITY = "com.eur.content";

    // Base URI.
    private static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    /**
     * Column names for user-submitted travel updates; _id follows the Android convention that
     * cursor adapters expect for the row key.
     */
    public interface TravelUserUpdatesColumns
    {
        String ID = "_id";
        String UPDATE_ID = "updateid";
        String CONTENT = "content";
        String ADDRESS = "address";
        String ROAD_STATUS = "roadstatus";
        String LOCATION = "loc";
        String REQUEST_ID = "request_id";
        String IMAGE_AVAILABLE_STATUS = "image_available_status";
        String IMAGE_URI = "image_uri";
        String USER_NUMBER = "user_number";
        String REQUEST_STATUS = "request_status";
    }

    public interface TravelerMessagesColumns
    {
        String ID = "_id";
        String COLUMN_MESSAGE = "message";
        String COLUMN_IS_READ = "is_read";
        String COLUMN_TYPE = "type";
        String IS_ME = "is_me";
        String COLUMN_LAT = "lat";
        String COLUMN_LON = "lon";
    }

    public interface CharDhamRegColumns
    {
        String ID = "_id";
        String NAME = "name";
        String SEX = "sex";
        String AGE = "age";
        String TRAVELDATE = "traveldate";
        String STATUS = "state";
    }

    /**
     * Unlike the other sets, the row key here is named quizid rather than _id, and the creation
     * time is stored under createdDate.
     */
    public interface QuizDetailsColumns
    {
        String ID = "quizid";
        String CREATED_ON = "createdDate";
        String VALIDITY = "validity";
        String TIME = "time";
        String TYPE = "type";
        String QUESTION = "question";
        String OPTIONS = "options";
        String ANSWERE = "answere";
        String IMAGE_URL = "imgurl";
        String IS_READ = "isRead";
    }

    public interface StateDetailsOfflineColumns {
        String ID = "_id";
        String STATE_ID = "state_id";
        String STATE = "state";
        String ADDITIONAL_DATA = "additional_data";
    }

    public interface StatePolygonsAvailableColumns {
        String ID = "_id";
        String STATE_ID = "state_id";
        String STATE = "state";
        String ADDITIONAL_DATA = "additional_data";
        String STATE_PRIORITY = "state_priority";
        String COORDINATES_AVAILABLE = "coordinates_available";
    }

    public interface StatePolygonColumns {
        String ID = "_id";
        String STATE = "state";
        String LATITUDE = "latitude";
        String LONGITUDE = "longitude";
    }

    /**
     * Only the string values reach SQL, so REQUEST_TYPE maps to the roadstatus column and
     * REQUEST_JSON to the image_uri column, the same column names the user-updates set uses.
     */
    public interface OfflineRequestColumns {
        String ID = "_id";
        String REQUEST_ID = "request_id";
        String REQUEST_TYPE = "roadstatus";
        String REQUEST_JSON = "image_uri";
    }

    public interface OfflinePyhRequestsColumns {
        String ID = "_id";
        String REQUEST_ID = "request_id";
        String JSON = "json";
    }

    /**
     * Same three column names as the unconfirmed set; rows of the two are told apart only by the
     * URI path of their Table class.
     */
    public interface OfflinePyhRequestsConfirmedColumns {
        String ID = "_id";
        String REQUEST_ID = "request_id";
        String JSON = "json";
    }

    public static class TableCharDhamReg implements CharDhamRegColumns
    {
        public static final String PATH_CHAR_DHAM_REG = "PATH_CHAR_DHAM_REG";
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_CHAR_DHAM_REG).build();
    }


    /**
     * The path segment is TRAVELERS_MESSAGES, while the SQL table that MessagesDBHelper creates is
     * named travelers_messages in lower case.
     */
    public static class TableTravelerMessages implements TravelerMessagesColumns
    {
        public static final String TRAVELERS_MESSAGES = "TRAVELERS_MESSAGES";
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TRAVELERS_MESSAGES).build();
    }

    public static class TableTravelUserUpdates implements TravelUserUpdatesColumns
    {
        public static final String PATH_TRAVELERS_PERSONAL_UPDATES = "PATH_TRAVELERS_PERSONAL_UPDATES";
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_TRAVELERS_PERSONAL_UPDATES).build();
    }

    public static class TableOfflineRequests implements OfflineRequestColumns
    {
        public static final String PATH_OFFLINE_REQUESTS = "PATH_OFFLINE_REQUESTS";
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_OFFLINE_REQUESTS).build();
    }

    public static class TableOfflinePyhRequests implements OfflinePyhRequestsColumns
    {
        public static final String PATH_PYH_HOTEL_REQUESTS = "PATH_PYH_HOTEL_REQUESTS";
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_PYH_HOTEL_REQUESTS).build();
    }

    public static class TableOfflinePyhRequestsConfirmed implements OfflinePyhRequestsConfirmedColumns
    {
        public static final String PATH_PYH_HOTEL_REQUESTS_CONFIRMED = "PATH_PYH_HOTEL_REQUESTS_CONFIRMED";
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_PYH_HOTEL_REQUESTS_CONFIRMED).build();
    }

    public static class TableStatePolygons implements StatePolygonColumns
    {
        public static final String PATH_STATE_POLYGONS = "PATH_STATE_POLYGONS";
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_STATE_POLYGONS).build();
    }

    /**
     * State rows with their priority and a coordinates_available flag live under this URI,
     * separate from the latitude and longitude rows of TableStatePolygons.
     */
    public static class TableStatePolygonsAvailable implements StatePolygonsAvailableColumns
    {
        public static final String PATH_STATE_POLYGONS_AVAILABLE = "PATH_STATE_POLYGONS_AVAILABLE";
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_STATE_POLYGONS_AVAILABLE).build();
    }

    public static class TableStateDetailsOffline implements StateDetailsOfflineColumns
    {
        public static final String PATH_STATE_DETAILS_OFFLINE = "PATH_STATE_DETAILS_OFFLINE";
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_STATE_DETAILS_OFFLINE).build();
    }
}
