// Stands in for the app backend's account actions: travel-agent registration, the push token, read notifications and the referral text.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Per user (core {@link Store} users, read only): the travel-agent registration, the device's push
 * token and the ids of the notifications the user has read; the referral text is made from the
 * user's name. Profile and PIN updates are the core "updateprofile" action.
 */
public class AccountActions {

    private static final Map<Store, AccountActions> BY_STORE = new WeakHashMap<Store, AccountActions>();
    private static final int FIRST_AGENT_NO = 5001;

    private final Store store;
    private final Map<String, Agent> agents = new HashMap<String, Agent>();
    private final Map<String, String> pushTokens = new HashMap<String, String>();
    private final Map<String, Set<String>> readNotifications = new HashMap<String, Set<String>>();
    private int nextAgentNo = FIRST_AGENT_NO;

    AccountActions(Store store) {
        this.store = store;
        synchronized (BY_STORE) {
            BY_STORE.put(store, this);
        }
    }

    void addTo(Map<String, Actions.Action> table) {
        table.put("registertravelagent", this::registerTravelAgent);
        table.put("updategcmid", this::updatePushToken);
        table.put("userreadnotification", this::readNotification);
        table.put("ReferralMsg", this::referralMessage);
    }

    /** The actions of the server holding this store. */
    public static AccountActions of(Store store) {
        synchronized (BY_STORE) {
            return BY_STORE.get(store);
        }
    }

    /** The travel-agent registration of the user, or null. */
    public synchronized Agent getAgent(String userNo) {
        return agents.get(userNo);
    }

    /** The push token registered for the user, or null. */
    public synchronized String getPushToken(String userNo) {
        return pushTokens.get(userNo);
    }

    /** The notification ids the user has read, in the order they were reported. */
    public synchronized Set<String> getReadNotifications(String userNo) {
        Set<String> read = readNotifications.get(userNo);
        return read == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>(read);
    }

    /**
     * Registers the user as a travel agent (again: the same id, details replaced). The parser needs
     * "message" and "taId" in "result" whatever the status; "NA" when there is no id.
     */
    private JSONObject registerTravelAgent(Request request) throws JSONException {
        Store.User user = store.findUser(request.optional("userno"), request.optional("ph"));
        String name = request.optional("name");
        String email = request.optional("email");
        String address = request.optional("addr");
        String problem = null;
        if (user == null) {
            problem = "Please register before applying as a travel agent";
        } else if (name == null || email == null || address == null) {
            problem = "Agency name, email and address are required";
        } else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            problem = "Invalid email: " + email;
        }
        if (problem != null) {
            JSONObject reply = Actions.fail(problem);
            reply.getJSONObject("result").put("taId", "NA");
            return reply;
        }
        Agent agent;
        synchronized (this) {
            agent = agents.get(user.getUserNo());
            String id = agent == null ? "TA" + nextAgentNo++ : agent.getId();
            agent = new Agent(id, name, email, address);
            agents.put(user.getUserNo(), agent);
        }
        JSONObject result = new JSONObject()
                .put("message", "Registered as travel agent " + agent.getName() + ", ID")
                .put("taId", agent.getId());
        return Actions.ok().put("result", result);
    }

    /** Keeps the device's push token for the user (GCMIntentService). */
    private JSONObject updatePushToken(Request request) throws Request.MissingParameterException, JSONException {
        String token = request.required("gcmid");
        Store.User user = store.findUser(request.optional("userno"), request.optional("ph"));
        if (user == null) {
            return Actions.fail("Unknown user");
        }
        synchronized (this) {
            pushTokens.put(user.getUserNo(), token);
        }
        return Actions.ok().put("result", new JSONObject().put("msg", "Device Id updated sucessfully"));
    }

    /** Records that the user has read a notification (EYRSafeDriveTipActivity). */
    private JSONObject readNotification(Request request) throws Request.MissingParameterException, JSONException {
        String userNo = request.required("userno");
        String id = request.required("notificationid");
        if (store.getUserByNumber(userNo) == null) {
            return Actions.fail("Unknown user: " + userNo);
        }
        synchronized (this) {
            Set<String> read = readNotifications.get(userNo);
            if (read == null) {
                read = new LinkedHashSet<String>();
                readNotifications.put(userNo, read);
            }
            read.add(id);
        }
        return Actions.ok().put("result", new JSONObject().put("msg", "Notification " + id + " marked read"));
    }

    /** The user's invitation for tell-a-friend; the app appends the user's phone as the referral code. */
    private JSONObject referralMessage(Request request) throws JSONException {
        Store.User user = store.findUser(request.optional("userno"), request.optional("ph"));
        if (user == null) {
            return Actions.fail("Unknown user");
        }
        String name = user.getName().isEmpty() ? "Your friend" : user.getName();
        JSONObject msg = new JSONObject().put("msg", name + " invites you to Travel Helper. Referral code: ");
        return Actions.ok().put("result", new JSONObject().put("list", new JSONArray().put(msg)));
    }

    /** A travel-agent registration. */
    public static class Agent {
        private final String id;
        private final String name;
        private final String email;
        private final String address;

        Agent(String id, String name, String email, String address) {
            this.id = id;
            this.name = name;
            this.email = email;
            this.address = address;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }

        public String getAddress() {
            return address;
        }
    }
}
