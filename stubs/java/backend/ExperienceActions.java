// Stands in for the app backend's experience, package and place-detail actions (request ids 126, 131-137).
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Experience categories, sub-categories, experiences and tour packages (each with its options),
 * seeded from /backend/experiences.json, and the details of a place from the core {@link Store}
 * with the paid activities offered there. Call-back requests for an experience are kept.
 */
public class ExperienceActions {

    private static final String SEED = "/backend/experiences.json";
    private static final Map<Store, ExperienceActions> BY_STORE = new WeakHashMap<Store, ExperienceActions>();

    private final Store store;
    private final JSONArray categories;
    private final JSONArray subCategories;
    private final JSONArray experiences;
    private final JSONObject activities;
    private final List<Query> queries = new ArrayList<Query>();

    ExperienceActions(Store store) {
        this.store = store;
        JSONObject seed = readSeed();
        categories = seed.optJSONArray("categories");
        subCategories = seed.optJSONArray("subcategories");
        experiences = seed.optJSONArray("experiences");
        activities = seed.optJSONObject("activities");
        synchronized (BY_STORE) {
            BY_STORE.put(store, this);
        }
    }

    void addTo(Map<String, Actions.Action> table) {
        table.put("poilocalinfo", this::poiLocalInfo);                       // 126
        table.put("experiencecategories", this::categories);                 // 131
        table.put("experiencesubcategories", this::subCategories);           // 132
        table.put("experiences", this::bySubCategory);                       // 133
        table.put("stateexperiences", this::byState);                        // 133
        table.put("experiencebyid", this::byId);                             // 133
        table.put("sendexperiencequery", this::sendQuery);                   // 134
        table.put("experiencesbycriteria", r -> byCriteria(r, "Exp"));       // 136
        table.put("packagesbycriteria", r -> byCriteria(r, "Pkg"));          // 137
    }

    /** The call-back requests kept by the server holding this store, oldest first. */
    public static List<Query> queriesOf(Store store) {
        ExperienceActions actions;
        synchronized (BY_STORE) {
            actions = BY_STORE.get(store);
        }
        if (actions == null) {
            return new ArrayList<Query>();
        }
        synchronized (actions.queries) {
            return new ArrayList<Query>(actions.queries);
        }
    }

    /** 126: a place's details with the activities offered there. */
    private JSONObject poiLocalInfo(Request request) throws Request.MissingParameterException, JSONException {
        String poiId = request.required("poiid");
        Store.Place place = store.getPlace(poiId);
        if (place == null) {
            return Actions.fail("Unknown place: " + poiId);
        }
        Store.City city = store.getCity(place.getCityCode());
        String landmark = place.getLandmark1();
        if (!place.getLandmark2().isEmpty()) {
            landmark = landmark.isEmpty() ? place.getLandmark2() : landmark + ", " + place.getLandmark2();
        }
        JSONArray options = new JSONArray();
        JSONArray offered = activities == null ? null : activities.optJSONArray(place.getId());
        for (int i = 0; offered != null && i < offered.length(); i++) {
            JSONObject o = offered.getJSONObject(i);
            options.put(new JSONObject()
                    .put("name", o.getString("name"))
                    .put("price", o.optString("price"))
                    .put("desc", o.optString("desc"))
                    .put("need_confirm", o.optString("need_confirm", "0")));
        }
        JSONObject result = new JSONObject()
                .put("poiid", place.getId())
                .put("poiname", place.getName())
                .put("cityname", city == null ? "" : city.getName())
                .put("landmark", landmark)
                .put("website", place.getWebsite())
                .put("detail", place.getDetail().isEmpty() ? place.getShortDetail() : place.getDetail())
                .put("lat", String.valueOf(place.getLat()))
                .put("lng", String.valueOf(place.getLng()))
                .put("imgList", new JSONArray())
                .put("activity_options", options);
        return Actions.ok().put("result", result);
    }

    /** 131: all experience categories. */
    private JSONObject categories(Request request) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject category : all(categories)) {
            list.put(summary(category).put("tagline", category.optString("tagline")));
        }
        return Actions.ok().put("list", list);
    }

    /** 132: the sub-categories of a category. */
    private JSONObject subCategories(Request request) throws Request.MissingParameterException, JSONException {
        String category = request.required("category");
        if (find(categories, "id", category) == null) {
            return Actions.fail("Unknown experience category: " + category);
        }
        JSONArray list = new JSONArray();
        for (JSONObject sub : all(subCategories)) {
            if (sub.getString("category").equals(category)) {
                list.put(summary(sub).put("tagline", sub.optString("tagline")));
            }
        }
        return Actions.ok().put("list", list);
    }

    /** 133: the experiences of a sub-category, of one type unless "type" is absent or "NA". */
    private JSONObject bySubCategory(Request request) throws Request.MissingParameterException, JSONException {
        String sub = request.required("sub_category");
        if (find(subCategories, "id", sub) == null) {
            return Actions.fail("Unknown experience sub-category: " + sub);
        }
        return experienceList("subcategory", sub, request.optional("type"));
    }

    /** 133: the experiences of a state, of one type unless "type" is absent or "NA". */
    private JSONObject byState(Request request) throws Request.MissingParameterException, JSONException {
        String state = request.required("state");
        if (store.getState(state) == null) {
            return Actions.fail("Unknown state: " + state);
        }
        return experienceList("state", state, request.optional("type"));
    }

    /** 133: the experience with this id; an empty list when there is none. */
    private JSONObject byId(Request request) throws Request.MissingParameterException, JSONException {
        return experienceList("id", request.required("expid"), null);
    }

    /** 134: keeps a call-back request for an experience. */
    private JSONObject sendQuery(Request request) throws Request.MissingParameterException, JSONException {
        String ph = request.required("ph");
        String expName = request.required("exp_name");
        JSONObject experience = find(experiences, "name", expName);
        if (experience == null) {
            return Actions.fail("Unknown experience: " + expName);
        }
        String name = request.optional("name");
        Query query = new Query(request.optional("userno"), ph, name, experience.getString("id"), expName);
        synchronized (queries) {
            queries.add(query);
        }
        String message = "Thank you" + (name == null ? "" : " " + name) + ", we will call you on " + ph
                + " about " + expName;
        return Actions.ok().put("result", new JSONObject().put("message", message));
    }

    /** 136 (experiences) and 137 (packages): the states that offer any, with their counts. */
    private JSONObject byCriteria(Request request, String type) throws Request.MissingParameterException, JSONException {
        String criteria = request.required("criteria");
        if (!criteria.equals("state")) {
            return Actions.fail("Unknown criteria: " + criteria);
        }
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (Store.State state : store.getStates()) {
            counts.put(state.getId(), 0);
        }
        for (JSONObject experience : all(experiences)) {
            String state = experience.getString("state");
            if (experience.getString("type").equals(type) && counts.containsKey(state)) {
                counts.put(state, counts.get(state) + 1);
            }
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            if (entry.getValue() > 0) {
                list.put(new JSONObject()
                        .put("id", entry.getKey())
                        .put("name", store.getState(entry.getKey()).getName())
                        .put("image", "")
                        .put("num_exp", String.valueOf(entry.getValue())));
            }
        }
        return Actions.ok().put("list", list);
    }

    private JSONObject experienceList(String key, String value, String type) throws JSONException {
        boolean anyType = type == null || type.equalsIgnoreCase("NA");
        JSONArray list = new JSONArray();
        for (JSONObject experience : all(experiences)) {
            if (experience.getString(key).equals(value) && (anyType || experience.getString("type").equals(type))) {
                list.put(experienceItem(experience));
            }
        }
        return Actions.ok().put("list", list);
    }

    private static JSONObject experienceItem(JSONObject experience) throws JSONException {
        JSONObject item = summary(experience).put("detail", experience.optString("detail"));
        JSONArray options = experience.optJSONArray("options");
        if (options == null || options.length() == 0) {
            return item.put("activity", "0");
        }
        JSONArray array = new JSONArray();
        for (JSONObject option : all(options)) {
            array.put(new JSONObject()
                    .put("id", option.getString("id"))
                    .put("name", option.getString("name"))
                    .put("details", option.optString("details"))
                    .put("price", option.optString("price"))
                    .put("image", "")
                    .put("is_conf_req", option.optString("confirm", "0")));
        }
        return item.put("activity", "1").put("activityArray", array);
    }

    private static JSONObject summary(JSONObject entry) throws JSONException {
        return new JSONObject()
                .put("id", entry.getString("id"))
                .put("name", entry.getString("name"))
                .put("image", entry.optString("image"));
    }

    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        for (JSONObject entry : all(array)) {
            if (entry.optString(key).equals(value)) {
                return entry;
            }
        }
        return null;
    }

    private static List<JSONObject> all(JSONArray array) throws JSONException {
        if (array == null) {
            return Collections.emptyList();
        }
        List<JSONObject> entries = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            entries.add(array.getJSONObject(i));
        }
        return entries;
    }

    private static JSONObject readSeed() {
        try (InputStream in = ExperienceActions.class.getResourceAsStream(SEED)) {
            if (in == null) {
                throw new IllegalStateException("seed not found on the class path: " + SEED);
            }
            return new JSONObject(new String(Request.readAll(in), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("bad seed " + SEED + ": " + e.getMessage(), e);
        }
    }

    /** A call-back request: who asked, on which phone, about which experience. */
    public static class Query {
        private final String userNo;
        private final String ph;
        private final String name;
        private final String experienceId;
        private final String experienceName;

        Query(String userNo, String ph, String name, String experienceId, String experienceName) {
            this.userNo = userNo;
            this.ph = ph;
            this.name = name;
            this.experienceId = experienceId;
            this.experienceName = experienceName;
        }

        public String getUserNo() {
            return userNo;
        }

        public String getPh() {
            return ph;
        }

        public String getName() {
            return name;
        }

        public String getExperienceId() {
            return experienceId;
        }

    }
}
