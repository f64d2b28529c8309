package com.cytavex.android.smarthome.data.provider.admin.server.object;

/**
 * What the login call sends: the login, the encoded password and the client's address.
 */
public class Credentials {

    String login;
    String password;
    String ip;

    public Credentials(String login, String password, String ip) {
        this.login = login;
        this.password = password;
        this.ip = ip;
    }
}
