/*
 * Runs a background login against an access control server behind a progress dialog. The
 * constructor saves the credentials and creates the connector with this task as its error
 * listener. onPreExecute shows a spinner that cannot be cancelled, and doInBackground tries to
 * connect. onPostExecute dismisses the spinner, then either opens LocalServerActivity and finishes
 * the calling activity or shows a failure dialog. The error field and the connectionFailed flag,
 * both set during the attempt, choose that dialog's message.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.provider.ErrorCode;
import com.cytavex.android.smarthome.localserver.LocalServerActivity;

import java.util.Map;

public final class LoginTask extends AsyncTask implements ErrorListener {
    Connector connector;
    String login;
    String password;
    String cloudPassword;
    String ip;
    String serverName;
    boolean cloudMode;
    Activity activity;
    ProgressDialog progressDialog;
    ErrorCode error;
    private Map<String, String> locationInfo;
    String cloudServerId;
    boolean connectionFailed = false;

    @Override
    protected final Object doInBackground(Object[] params) {
        return attemptLogin();
    }

    @Override
    protected final void onPostExecute(Object o) {
        // attemptLogin returns only true or false, so unboxing cannot meet null.
        Boolean success = ((Boolean) o);
        dismissProgress();
        if (success) {
            if (cloudMode) {
                LocalServerActivity.startCloud(activity, ConnectionType.ACCESS_CONTROL_SERVER, "HOME", cloudServerId, login, cloudPassword);
            } else {
                LocalServerActivity.startLocal(activity, ConnectionType.ACCESS_CONTROL_SERVER, serverName, ip, login, password);
            }
            activity.finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, 3);
            builder.setTitle(activity.getString(R.string.login));
            // A connector error reported through onError takes precedence over the error code
            // taken from the exception.
            if (connectionFailed) {
                builder.setMessage(activity.getString(R.string.connection_error));
            } else {
                // A false result comes only from the catch in attemptLogin, which always sets
                // error, so error is non-null here. Only WRONG_NAME_PASS gets its own message,
                // while UNKNOWN and CANT_LOGIN show the generic failure.
                switch (error) {
                    case WRONG_NAME_PASS:
                        builder.setMessage(activity.getString(R.string.error_msg_wrong_name_pass));
                        break;
                    default:
                        builder.setMessage(activity.getString(R.string.login_fail));
                }
            }
            // The retry button only dismisses the dialog, and no new attempt is started from here.
            builder.setPositiveButton(activity.getApplicationContext().getString(R.string.dialog_retry), new DialogInterface.OnClickListener() {

                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }

            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public final void onCancel(DialogInterface dialog) {
                }
            });

            builder.create().show();
        }
        super.onPostExecute(success);
    }

    /**
     * The credentials are saved on the calling thread before any attempt, so they stay stored even
     * if the login then fails.
     */
    public LoginTask(Activity activity, String serverName, String hostName, String login, String password) {
        this.login = login;
        this.ip = hostName;
        this.serverName = serverName;
        this.password = password;
        LocalLoginStore store = new LocalLoginStore(activity);
        store.saveLocalLogin(serverName, hostName, login, password);
        // The constructor always selects local mode, so attemptLogin takes the local branch and
        // onPostExecute opens the local screen.
        cloudMode = false;
        this.activity = activity;


        // Registering this task as the listener lets onError flag a connection failure for
        // onPostExecute.
        connector = Connector.create(ConnectionType.ACCESS_CONTROL_SERVER);
        connector.setListener(this);
    }

    @Override
    protected final void onPreExecute() {
        progressDialog = new ProgressDialog(activity, 3);
        // The user cannot dismiss the spinner while the background work runs; only dismissProgress
        // removes it.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setTitle(activity.getString(R.string.login));
        progressDialog.setMessage(activity.getString(R.string.login_in_progress));
        progressDialog.show();
        super.onPreExecute();
    }

    /**
     * An IllegalStateException from dismiss, for example when the window is already gone, is
     * swallowed so that the result handling still runs.
     */
    private void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (IllegalStateException e) {

        }
    }

    /**
     * Returns true when connect returns without throwing. An IllegalStateException is mapped by
     * matching its message against enum names, so the message "WRONG_NAME_PASS" gives
     * WRONG_NAME_PASS, "CANT_LOGIN" gives CANT_LOGIN, and anything else gives UNKNOWN.
     */
    private Boolean attemptLogin() {
        try {
            if (cloudMode) {
                connector.connect(activity.getApplicationContext(), login, cloudPassword);
                // Locations are fetched only when the connector reports busy after connecting.
                if (connector.busy) {
                    locationInfo = connector.getLocationRepository().listLocations();
                    cloudServerId = "00000000-0000-0000-0000-000000000000";
                    AppLogger.debug("LOC", new Gson().toJson(locationInfo));
                }
            } else {
                connector.connect(activity.getApplicationContext(), ip, login, password, new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                // In local mode a successful connection is closed again right away.
                if (connector.busy) {
                    connector.disconnect();
                }
            }
        } catch (IllegalStateException e) {
            error = ErrorCode.UNKNOWN;
            if (TextUtils.equals(e.getMessage(), ErrorCode.WRONG_NAME_PASS.name())) {
                error = ErrorCode.WRONG_NAME_PASS;
            } else if (TextUtils.equals(e.getMessage(), ErrorCode.CANT_LOGIN.name())) {
                error = ErrorCode.CANT_LOGIN;
            }
            return false;
        }
        return true;
    }

    @Override
    protected final void onCancelled() {
        dismissProgress();
        super.onCancelled();
    }

    @Override
    public void onError(ErrorCode errorCode) {
        connectionFailed = true;
    }
}
