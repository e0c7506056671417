// Stands in for the app backend's forum, travel and road update, trip, message, feedback and quiz actions.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The stand-in's forum and updates actions: forum threads and comments (104, 105, /sendtravelquery),
 * travel updates (gettravelupdates, sendtravelupdate, /sendPOI), road updates (getrouteupdatedetails,
 * /sendrouteupdates2), trips (makeusertripactive, cityinfopoilist), broadcast messages
 * (getmessagelist, sendtravelermsg), place feedback (createfeedback) and quiz replies (139).
 * Forum threads and travel updates are one list of posts. Seeded from /backend/forum.json; what
 * the app sends is kept and shows in later reads. Users and places come from the core Store.
 */
public class ForumActions {

    private static final String SEED = "/backend/forum.json";
    private static final String NOT_REGISTERED = "Please register before posting";
    private static final Map<Store, ForumActions> BY_STORE = Collections.synchronizedMap(new WeakHashMap<Store, ForumActions>());

    private final BackendServer server;
    private final Store store;
    /** Threads / travel updates, oldest first. */
    private final List<Record> posts = new ArrayList<Record>();
    private final List<Record> comments = new ArrayList<Record>();
    private final List<Record> roads = new ArrayList<Record>();
    private final List<Record> roadDetails = new ArrayList<Record>();
    private final Map<String, List<String>> trips = new LinkedHashMap<String, List<String>>();
    /** Route (city codes) of the trip each user activated last, by user number. */
    private final Map<String, List<String>> activeRoutes = new LinkedHashMap<String, List<String>>();
    private final List<String> cannedMessages = new ArrayList<String>();
    private final List<Record> sentMessages = new ArrayList<Record>();
    private final List<Record> feedbackQuestions = new ArrayList<Record>();
    private final List<Record> feedback = new ArrayList<Record>();
    private final Map<String, String> quizAnswers = new LinkedHashMap<String, String>();
    private final List<Record> quizReplies = new ArrayList<Record>();
    /** "start" of every thread-list (104) request, in order. */
    private final List<String> threadPagesAsked = new ArrayList<String>();
    private int nextId = 1000;

    ForumActions(BackendServer server, Store store) {
        this.server = server;
        this.store = store;
        try {
            seed();
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("bad seed " + SEED + ": " + e.getMessage(), e);
        }
        BY_STORE.put(store, this);
    }

    /** The forum data of the server whose store this is, for assertions. */
    public static ForumActions of(Store store) {
        return BY_STORE.get(store);
    }

    void addTo(Map<String, Actions.Action> table) {
        table.put("travelforumthreads", this::forumThreads);   // 104, 105
        table.put("sendtravelquery", this::sendTravelQuery);   // 100, 101
        table.put("gettravelupdates", this::travelUpdates);
        table.put("sendtravelupdate", this::sendTravelUpdate);
        table.put("sendPOI", this::sendPoiImage);
        table.put("getrouteupdatedetails", this::roadUpdateDetails);
        table.put("sendrouteupdates2", this::sendRoadUpdate);
        table.put("makeusertripactive", this::activateTrip);
        table.put("cityinfopoilist", this::tripCityInfo);
        table.put("getmessagelist", this::messageList);
        table.put("sendtravelermsg", this::sendTravellerMessage);
        table.put("createfeedback", this::createFeedback);
        table.put("quizreply", this::quizReply);               // 139
    }

    // ---- forum and travel updates -------------------------------------------------------------

    /** 104 (no threadid): threads, newest first; 105 (threadid): its comments, oldest first. start/maxrecord paging. */
    private JSONObject forumThreads(Request request) throws JSONException {
        String threadId = request.optional("threadid");
        List<Record> items = new ArrayList<Record>();
        synchronized (this) {
            if (threadId == null) {
                threadPagesAsked.add(String.valueOf(request.param("start")));
                items.addAll(posts);
                Collections.reverse(items);
            } else {
                if (findPost(threadId) == null) {
                    return Actions.fail("Unknown thread: " + threadId);
                }
                items.addAll(getComments(threadId));
            }
        }
        JSONArray list = new JSONArray();
        for (Record item : Actions.page(items, request)) {
            JSONObject entry = item.toJson();
            if (threadId == null) {
                entry.put("tot_replies", String.valueOf(getComments(item.get("update_id")).size()));
            }
            list.put(entry);
        }
        return Actions.ok().put("list", list);
    }

    /** A new thread, or with "threadid" a comment on it; multipart (optional "file") or JSON. */
    private JSONObject sendTravelQuery(Request request) throws Request.MissingParameterException, JSONException {
        Store.User user = user(request);
        if (user == null) {
            return Actions.fail(NOT_REGISTERED);
        }
        String content = request.required("content");
        String threadId = request.optional("threadid");
        if (threadId != null && findPost(threadId) == null) {
            return Actions.fail("Unknown thread: " + threadId);
        }
        Record post = newPost(user, content, request.optional("loc"), "gen");
        if (request.hasFile()) {
            post.put("image", keepFile("forum", request.fileName(), request.fileContentType(), request.fileBytes()));
        }
        synchronized (this) {
            if (threadId != null) {
                post.put("threadid", threadId).put("is_admin", "0");
                comments.add(post);
            } else {
                posts.add(post);
            }
        }
        return Actions.ok().put("result", new JSONObject().put("update_id", post.get("update_id")).put("message", "Posted"));
    }

    /** All posts oldest first (the app keeps the last id it saw), or those after "lastupdateid". */
    private synchronized JSONObject travelUpdates(Request request) throws JSONException {
        int after = request.intParam("lastupdateid", 0);
        JSONArray list = new JSONArray();
        for (Record post : posts) {
            if (Integer.parseInt(post.get("update_id")) > after) {
                list.put(post.toJson());
            }
        }
        return Actions.ok().put("list", list);
    }

    /** A travel update: text, or a photo announced by has_image "1" that /sendPOI then brings. */
    private JSONObject sendTravelUpdate(Request request) throws Request.MissingParameterException, JSONException {
        Store.User user = user(request);
        if (user == null) {
            return Actions.fail(NOT_REGISTERED);
        }
        String content = request.optional("content");
        if (content == null && !"1".equals(request.optional("has_image"))) {
            request.required("content");
        }
        Record post = newPost(user, content == null ? "" : content, request.optional("loc"), "gen");
        synchronized (this) {
            posts.add(post);
        }
        return Actions.ok().put("result", new JSONObject().put("update_id", post.get("update_id")));
    }

    /** The photo of a travel update: "encodeType" (Base64 JPEG), "imageName" ("<update id>.jpg"). */
    private JSONObject sendPoiImage(Request request) throws Request.MissingParameterException, JSONException {
        String name = request.required("imageName");
        String encoded = request.required("encodeType");
        Record post = findPost(name.replaceAll("\\.jpg$", ""));
        if (post == null) {
            return Actions.fail("Unknown update: " + name);
        }
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(encoded);
        } catch (IllegalArgumentException e) {
            return Actions.fail("The image is not Base64");
        }
        post.put("image", keepFile("update", name, "image/jpeg", bytes));
        return Actions.ok().put("result", new JSONObject().put("message", "Image saved"));
    }

    // ---- road updates -------------------------------------------------------------------------

    /** The reports of one road-update location ("updateid"), oldest first. */
    private synchronized JSONObject roadUpdateDetails(Request request) throws Request.MissingParameterException, JSONException {
        String roadId = request.required("updateid");
        if (findRoad(roadId) == null) {
            return Actions.fail("No update available for this location");
        }
        JSONArray list = new JSONArray();
        for (Record detail : getRoadDetails(roadId)) {
            list.put(detail.toJson());
        }
        return Actions.ok().put("result", new JSONObject().put("list", list));
    }

    /**
     * A road report: for location "updateid", or without one a new location at "loc" named by
     * "address"; "roadstatus" "o" (open) or "b" (blocked); optional photo "file".
     */
    private JSONObject sendRoadUpdate(Request request) throws Request.MissingParameterException, JSONException {
        Store.User user = user(request);
        if (user == null) {
            return Actions.fail(NOT_REGISTERED);
        }
        String comment = request.required("content");
        String status = request.required("roadstatus");
        if (!status.equals("o") && !status.equals("b")) {
            return Actions.fail("Unknown road status: " + status);
        }
        String roadId = request.optional("updateid");
        synchronized (this) {
            Record road = roadId == null ? null : findRoad(roadId);
            if (road == null && roadId != null) {
                return Actions.fail("Unknown road-update location: " + roadId);
            }
            if (road == null) {
                String loc = request.required("loc");
                if (Actions.parseLatLng(loc) == null) {
                    return Actions.fail("Bad location: " + loc);
                }
                String address = request.optional("address");
                road = new Record().put("id", String.valueOf(nextId++)).put("name", address == null ? loc : address).put("loc", loc);
                roads.add(road);
            }
            road.put("status", status);
            Record detail = new Record().put("id", String.valueOf(nextId++)).put("routeupdateid", road.get("id"))
                    .put("name", user.getName()).put("comment", comment).put("createdon", now())
                    .put("roadstatus", status).put("imagefile", "");
            if (request.hasFile()) {
                detail.put("imagefile", keepFile("road", request.fileName(), request.fileContentType(), request.fileBytes()));
            }
            roadDetails.add(detail);
            return Actions.ok().put("result", new JSONObject().put("update_id", road.get("id")));
        }
    }

    // ---- trips --------------------------------------------------------------------------------

    /** Activates the named trip for the user and lists its route: order and km from the previous city. */
    private JSONObject activateTrip(Request request) throws Request.MissingParameterException, JSONException {
        String name = request.required("tripname");
        request.required("tripdate");
        List<String> route;
        synchronized (this) {
            route = trips.get(name);
            if (route == null) {
                return Actions.fail("Unknown trip: " + name);
            }
            String userNo = request.optional("userno");
            if (userNo != null) {
                activeRoutes.put(userNo, route);
            }
        }
        JSONArray routes = new JSONArray();
        Store.City previous = null;
        for (int i = 0; i < route.size(); i++) {
            Store.City city = store.getCity(route.get(i));
            long km = previous == null ? 0 : Math.round(Actions.distanceKm(previous.getLat(), previous.getLng(), city.getLat(), city.getLng()));
            routes.put(new JSONObject().put("cityid", city.getCode()).put("cityname", city.getName())
                    .put("sequence", String.valueOf(i + 1)).put("distance", String.valueOf(km)));
            previous = city;
        }
        return Actions.ok().put("routes", routes);
    }

    /** A city of the user's active trip with its places and the next city of the route. */
    private JSONObject tripCityInfo(Request request) throws Request.MissingParameterException, JSONException {
        String code = request.required("citycode");
        Store.City city = store.getCity(code);
        if (city == null) {
            return Actions.fail("Unknown city: " + code);
        }
        Store.City next = null;
        synchronized (this) {
            List<String> route = activeRoutes.get(Actions.text(request.optional("userno")));
            int at = route == null ? -1 : route.indexOf(code);
            if (at >= 0 && at + 1 < route.size()) {
                next = store.getCity(route.get(at + 1));
            }
        }
        JSONArray list = new JSONArray();
        for (Store.Place place : store.getPlacesInCity(code)) {
            Store.Category category = store.getCategory(place.getCatId());
            list.put(new JSONObject().put("poiid", place.getId()).put("name", place.getName())
                    .put("catid", place.getCatId()).put("catcode", category == null ? "" : category.getCode())
                    .put("starrating", place.getStarRating()).put("discount", "0").put("shortdetail", place.getShortDetail())
                    .put("eyr_status", store.getDeals(place.getId()).isEmpty() ? "0" : "1").put("imageflag", "0")
                    .put("type", place.getType()).put("lat", String.valueOf(place.getLat()))
                    .put("longi", String.valueOf(place.getLng())).put("locality", place.getLocality()).put("subflag", "1"));
        }
        JSONObject result = new JSONObject().put("ph", Actions.text(request.optional("ph"))).put("userno", Actions.text(request.optional("userno")))
                .put("citycode", city.getCode()).put("cityname", city.getName()).put("totalpoi", String.valueOf(list.length()))
                .put("ncitycode", next == null ? "" : next.getCode()).put("ncityname", next == null ? "" : next.getName())
                .put("ipath", server.filesUrl()).put("shorthistory", city.getHistory())
                .put("citylat", String.valueOf(city.getLat())).put("citylongi", String.valueOf(city.getLng()));
        return Actions.ok().put("result", result).put("list", list);
    }

    // ---- broadcast messages, feedback, quiz ---------------------------------------------------

    private synchronized JSONObject messageList(Request request) throws JSONException {
        JSONArray list = new JSONArray();
        for (String message : cannedMessages) {
            list.put(new JSONObject().put("msg", message));
        }
        return Actions.ok().put("list", list);
    }

    /** A message to travellers nearby; with locflag "Y" it carries the sender's position. */
    private JSONObject sendTravellerMessage(Request request) throws Request.MissingParameterException, JSONException {
        Store.User user = user(request);
        if (user == null) {
            return Actions.fail(NOT_REGISTERED);
        }
        String content = request.required("content");
        boolean withLocation = "Y".equalsIgnoreCase(request.optional("locflag"));
        Record message = new Record().put("userno", user.getUserNo()).put("content", content)
                .put("lat", withLocation ? Actions.text(request.optional("lat")) : "NA")
                .put("lon", withLocation ? Actions.text(request.optional("lon")) : "NA");
        synchronized (this) {
            sentMessages.add(message);
        }
        return Actions.ok().put("result", new JSONObject().put("message", "Message sent"));
    }

    /** A place's rating and suggestion, or answers to the place questions ("que_id&lt;id&gt;"). */
    private JSONObject createFeedback(Request request) throws Request.MissingParameterException, JSONException {
        String poiId = request.required("poiid");
        String userNo = request.required("userno");
        if (store.getPlace(poiId) == null) {
            return Actions.fail("Unknown place: " + poiId);
        }
        Record entry = new Record().put("poiid", poiId).put("userno", userNo)
                .put("rating", Actions.text(request.optional("rating"))).put("suggestion", Actions.text(request.param("suggestion")));
        synchronized (this) {
            for (Record question : feedbackQuestions) {
                String answer = request.optional("que_id" + question.get("que_id"));
                if (answer != null) {
                    entry.put("que_id" + question.get("que_id"), answer);
                }
            }
            feedback.add(entry);
        }
        return Actions.ok().put("result", new JSONObject().put("message", "Thank you for your feedback"));
    }

    /** 139: one answer per user and quiz; result.msg tells whether it was right. */
    private synchronized JSONObject quizReply(Request request) throws Request.MissingParameterException, JSONException {
        String userNo = request.required("userno");
        String quizId = request.required("quizid");
        String reply = request.required("reply");
        String answer = quizAnswers.get(quizId);
        if (answer == null) {
            return quizFailure("Unknown quiz: " + quizId);
        }
        for (Record earlier : quizReplies) {
            if (earlier.get("userno").equals(userNo) && earlier.get("quizid").equals(quizId)) {
                return quizFailure("You have already answered this quiz.");
            }
        }
        quizReplies.add(new Record().put("userno", userNo).put("quizid", quizId).put("reply", reply));
        String msg = reply.equalsIgnoreCase(answer) ? "Correct! Thank you for taking part."
                : "Thank you for taking part. The right answer is " + answer + ".";
        return Actions.ok().put("result", new JSONObject().put("msg", msg));
    }

    /** QuizFragment shows result.msg whatever the status. */
    private static JSONObject quizFailure(String message) throws JSONException {
        JSONObject reply = Actions.fail(message);
        reply.getJSONObject("result").put("msg", message);
        return reply;
    }

    // ---- what the server keeps (for assertions) -----------------------------------------------

    public synchronized Record findPost(String id) {
        for (Record post : posts) {
            if (post.get("update_id").equals(id)) {
                return post;
            }
        }
        return null;
    }

    /** The newest post with this text, or null. */
    public synchronized Record findPostByContent(String content) {
        for (int i = posts.size() - 1; i >= 0; i--) {
            if (posts.get(i).get("update_content").equals(content)) {
                return posts.get(i);
            }
        }
        return null;
    }

    public synchronized List<Record> getComments(String threadId) {
        List<Record> result = new ArrayList<Record>();
        for (Record comment : comments) {
            if (comment.get("threadid").equals(threadId)) {
                result.add(comment);
            }
        }
        return result;
    }

    public synchronized List<Record> getRoads() {
        return new ArrayList<Record>(roads);
    }

    public synchronized Record findRoad(String id) {
        for (Record road : roads) {
            if (road.get("id").equals(id)) {
                return road;
            }
        }
        return null;
    }

    public synchronized List<Record> getRoadDetails(String roadId) {
        List<Record> result = new ArrayList<Record>();
        for (Record detail : roadDetails) {
            if (detail.get("routeupdateid").equals(roadId)) {
                result.add(detail);
            }
        }
        return result;
    }

    public synchronized List<Record> getSentMessages() {
        return new ArrayList<Record>(sentMessages);
    }

    public synchronized List<Record> getFeedback() {
        return new ArrayList<Record>(feedback);
    }

    public synchronized List<Record> getQuizReplies() {
        return new ArrayList<Record>(quizReplies);
    }

    public synchronized List<String> getThreadPagesAsked() {
        return new ArrayList<String>(threadPagesAsked);
    }

    /** One kept item: its fields by the names the app reads. */
    public static class Record {
        private final Map<String, String> fields = new LinkedHashMap<String, String>();

        synchronized Record put(String key, String value) {
            fields.put(key, value == null ? "" : value);
            return this;
        }

        public synchronized String get(String key) {
            String value = fields.get(key);
            return value == null ? "" : value;
        }

        synchronized JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                json.put(field.getKey(), field.getValue());
            }
            if (fields.containsKey("image")) {
                json.put("has_image", get("image").isEmpty() ? "0" : "1");
            }
            return json;
        }

        @Override
        public synchronized String toString() {
            return fields.toString();
        }
    }

    // ---- helpers ------------------------------------------------------------------------------

    /** The registered user of "userno", or null. */
    private Store.User user(Request request) throws Request.MissingParameterException {
        return store.getUserByNumber(request.required("userno"));
    }

    private synchronized Record newPost(Store.User user, String content, String loc, String category) {
        return new Record().put("update_id", String.valueOf(nextId++)).put("update_content", content)
                .put("category", category).put("created_by", user.getUserNo()).put("username", user.getName())
                .put("created_on", now()).put("loc", loc).put("image", "");
    }

    private String keepFile(String prefix, String name, String contentType, byte[] bytes) {
        return server.filesUrl() + store.putFile(prefix, name, contentType, bytes).getName();
    }

    private static String now() {
        return new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.ENGLISH).format(new Date());
    }

    private void seed() throws IOException, JSONException {
        InputStream in = ForumActions.class.getResourceAsStream(SEED);
        if (in == null) {
            throw new IOException("not on the class path");
        }
        JSONObject seed;
        try {
            seed = new JSONObject(new String(Request.readAll(in), StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
        JSONArray array = seed.getJSONArray("posts");
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            posts.add(new Record().put("update_id", o.getString("id")).put("update_content", o.getString("content"))
                    .put("category", o.getString("category")).put("created_by", o.getString("created_by"))
                    .put("username", o.getString("username")).put("created_on", o.getString("created_on")).put("image", ""));
        }
        array = seed.getJSONArray("comments");
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            comments.add(new Record().put("update_id", o.getString("id")).put("threadid", o.getString("thread"))
                    .put("update_content", o.getString("content")).put("created_by", o.getString("created_by"))
                    .put("username", o.getString("username")).put("is_admin", o.getString("is_admin"))
                    .put("created_on", o.getString("created_on")).put("image", ""));
        }
        array = seed.getJSONArray("roads");
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            roads.add(new Record().put("id", o.getString("id")).put("name", o.getString("name"))
                    .put("loc", o.getDouble("lat") + "," + o.getDouble("lng")));
            JSONArray details = o.getJSONArray("details");
            for (int j = 0; j < details.length(); j++) {
                JSONObject d = details.getJSONObject(j);
                roadDetails.add(new Record().put("id", String.valueOf(nextId++)).put("routeupdateid", o.getString("id"))
                        .put("name", d.getString("name")).put("comment", d.getString("comment"))
                        .put("createdon", d.getString("created_on")).put("roadstatus", d.getString("status")).put("imagefile", ""));
            }
        }
        array = seed.getJSONArray("trips");
        for (int i = 0; i < array.length(); i++) {
            JSONArray cities = array.getJSONObject(i).getJSONArray("cities");
            List<String> route = new ArrayList<String>();
            for (int j = 0; j < cities.length(); j++) {
                route.add(cities.getString(j));
            }
            trips.put(array.getJSONObject(i).getString("name"), route);
        }
        array = seed.getJSONArray("messages");
        for (int i = 0; i < array.length(); i++) {
            cannedMessages.add(array.getString(i));
        }
        array = seed.getJSONArray("feedback_questions");
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            feedbackQuestions.add(new Record().put("que_id", o.getString("que_id")).put("questions", o.getString("questions")));
        }
        array = seed.getJSONArray("quizzes");
        for (int i = 0; i < array.length(); i++) {
            quizAnswers.put(array.getJSONObject(i).getString("id"), array.getJSONObject(i).getString("answer"));
        }
    }
}
