package unnamed;

/**
 * The account a screen works for. Its name is the location key every store call is made with:
 * "location" for a local home server or the BLE mode, the chosen location id for the cloud server.
 * The getters below are the names callers use for that key.
 */
public abstract class Account {

    /** The location key of this account. */
    public abstract String getName();

    public String getLabel() {
        return getName();
    }

    public String getAccountId() {
        return getName();
    }

    public String getLocationId() {
        return getName();
    }

    public String getSession() {
        return getName();
    }

    public String getToken() {
        return getName();
    }

    public String getGateway() {
        return getName();
    }

    public String getUser() {
        return getName();
    }

    public String getUserId() {
        return getName();
    }

    public String getAccount() {
        return getName();
    }
}
