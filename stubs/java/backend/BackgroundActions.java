// Stands in for the app backend's background actions: state polygons (121), the version check and trip city info.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The background jobs' actions: the region polygons of geofencing (121, "/statepolygons"), the
 * app version check ("/version", with the release build served as a file) and the city info of
 * a trip's route city ("cityinfopoilist"). Data from /backend/background.json: a rough lat/lng
 * ring per state of the store, the latest release, and the trips' routes (city codes in order).
 */
class BackgroundActions {

    private static final String DATA = "/backend/background.json";

    private final BackendServer server;
    private final Store store;
    private final JSONObject data;
    private final Store.StoredFile releaseBuild;

    BackgroundActions(BackendServer server, Store store) {
        this.server = server;
        this.store = store;
        try (InputStream in = BackgroundActions.class.getResourceAsStream(DATA)) {
            data = new JSONObject(new String(Request.readAll(in), StandardCharsets.UTF_8));
            JSONObject release = data.getJSONObject("release");
            releaseBuild = store.putFile("ExploreYourRoute", release.getString("apk"),
                    "application/vnd.android.package-archive", build(release));
        } catch (IOException | JSONException | RuntimeException e) {
            throw new IllegalStateException("bad " + DATA + ": " + e, e);
        }
    }

    void addTo(final Map<String, Actions.Action> table) {
        table.put("statepolygons", this::statePolygons);                  // 121
        table.put("version", this::version);
        table.put("cityinfopoilist", request -> cityInfoPoiList(table.get("getcitylocalinfo"), request));
    }

    /**
     * 121: every state's polygon as {"n": state name, "l": [{"t": lat, "i": lng}]}, with
     * "totalRec" the number of points in all (the app sizes its rows by it).
     */
    private JSONObject statePolygons(Request request) throws JSONException {
        JSONArray result = new JSONArray();
        int total = 0;
        JSONArray polygons = data.getJSONArray("polygons");
        for (int i = 0; i < polygons.length(); i++) {
            JSONObject polygon = polygons.getJSONObject(i);
            Store.State state = store.getState(polygon.getString("state"));
            if (state == null) {
                continue;
            }
            JSONArray ring = polygon.getJSONArray("ring");
            JSONArray points = new JSONArray();
            for (int j = 0; j < ring.length(); j++) {
                points.put(new JSONObject()
                        .put("t", String.valueOf(ring.getJSONArray(j).getDouble(0)))
                        .put("i", String.valueOf(ring.getJSONArray(j).getDouble(1))));
            }
            total += points.length();
            result.put(new JSONObject().put("n", state.getName()).put("l", points));
        }
        return Actions.ok().put("totalRec", total).put("result", result);
    }

    /**
     * "/version?vcode=&vname=&ph=": the latest release. "url" is where its build is served; the
     * app appends its own file name to it, which lands in the query.
     */
    private JSONObject version(Request request) throws JSONException {
        JSONObject release = data.getJSONObject("release");
        JSONObject result = new JSONObject()
                .put("vname", release.getString("vname"))
                .put("vcode", String.valueOf(release.getInt("vcode")))
                .put("url", server.filesUrl() + releaseBuild.getName() + "?name=");
        return Actions.ok().put("result", result);
    }

    /**
     * A route city's local info (as getcitylocalinfo gives it) with the trip's next city:
     * "ncitycode"/"ncityname" name the city after "citycode" on the route of "tripid", blank at
     * the route's end or for a city or trip not known.
     */
    private JSONObject cityInfoPoiList(Actions.Action cityLocalInfo, Request request)
            throws Request.MissingParameterException, JSONException {
        JSONObject reply = cityLocalInfo.handle(request);
        if (!"OK".equals(reply.optString("status"))) {
            return reply;
        }
        JSONObject result = reply.getJSONObject("result");
        List<String> route = route(request.optional("tripid"));
        int at = route.indexOf(result.getString("citycode"));
        Store.City next = at >= 0 && at + 1 < route.size() ? store.getCity(route.get(at + 1)) : null;
        result.put("ncitycode", next == null ? "" : next.getCode())
                .put("ncityname", next == null ? "" : next.getName());
        return reply;
    }

    private List<String> route(String tripId) throws JSONException {
        List<String> route = new ArrayList<String>();
        JSONArray trips = data.getJSONArray("trips");
        for (int i = 0; i < trips.length(); i++) {
            JSONObject trip = trips.getJSONObject(i);
            if (trip.getString("id").equalsIgnoreCase(String.valueOf(tripId))) {
                JSONArray cities = trip.getJSONArray("route");
                for (int j = 0; j < cities.length(); j++) {
                    route.add(cities.getString(j));
                }
            }
        }
        return route;
    }

    /** The release build: a zip (as an APK is) naming its version. */
    private static byte[] build(JSONObject release) throws IOException, JSONException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write((release.getString("vname") + " (" + release.getInt("vcode") + ")")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
