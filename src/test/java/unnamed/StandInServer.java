package unnamed;

import org.robolectric.RuntimeEnvironment;

import homeserver.HomeServer;

/**
 * The stand-in home server for the tests of users, roles, notifications and settings, and the
 * app's own connector logged in to it, to read back what a job changed there.
 */
public final class StandInServer {

    private StandInServer() {
    }

    /**
     * Starts the stand-in server on its port. Other test runs on this machine may hold the port for
     * a while, so binding is retried for up to five minutes.
     */
    public static HomeServer start() throws Exception {
        long end = System.nanoTime() + 300000000000L;
        while (true) {
            HomeServer server = new HomeServer();
            try {
                server.start(HomeServer.DEFAULT_PORT);
                return server;
            } catch (java.net.BindException taken) {
                if (System.nanoTime() > end) {
                    throw taken;
                }
                Thread.sleep(200);
            }
        }
    }

    /** A session of the app's own connector on the stand-in server. */
    static Connector login(String user, String password) {
        Connector connector = Connector.create(ConnectionType.ACCESS_CONTROL_SERVER);
        connector.connect(RuntimeEnvironment.getApplication(), "127.0.0.1", user, password, new Runnable() {
            @Override
            public void run() {
            }
        });
        return connector;
    }
}
