package unnamed;

import android.os.AsyncTask;

import java.util.concurrent.TimeUnit;

public class LoginCheckTask extends AsyncTask {

    private Connector session;

    public LoginCheckTask(Connector session) {
        this.session = session;

    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return doInBackground();
    }

    private Boolean doInBackground() {
        // The result of isLoggedIn (a fresh login) is returned only after a fixed six-second wait,
        // which an interrupt cuts short.
        boolean session_state = session.isLoggedIn();
        try {
            TimeUnit.SECONDS.sleep(6);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return session_state;
    }
}
