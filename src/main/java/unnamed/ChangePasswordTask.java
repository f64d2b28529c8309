/*
 * Changes the account's password on the server. runInBackground passes the connection's account
 * and the new password to the connector's access policy through assignOwner, then returns null.
 * Both result callbacks are empty, so neither success nor failure reaches the caller.
 */
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.FutureCallback;

public final class ChangePasswordTask extends ServerTask {

    private Connector navigationContext;
    private String password;

    @Override
    protected final Object runInBackground() {
        navigationContext.getAccessPolicy().assignOwner(connection.getAccount(), password);
        return null;
    }

    public ChangePasswordTask(Connector context, Account session, Context app, String password) {

        super(new FutureCallback<Object>() {
            @Override
            public final void onSuccess(final Object result) {
            }

            @Override
            public final void onFailure(final Throwable t) {
            }
        }, context, session, app);

        this.navigationContext = context;
        this.password = password;
    }
}
