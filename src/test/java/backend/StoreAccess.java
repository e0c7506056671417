package backend;

/** Lets tests seed a user's PIN, which only the backend package may change. */
public final class StoreAccess {

    private StoreAccess() {
    }

    public static void setPin(Store.User user, String pin) {
        user.update(null, null, null, null, pin);
    }
}
