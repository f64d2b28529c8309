/*
 * Dialog for creating or editing a locally stored server. Servers live in the activity's private
 * preferences: the string set "EntityList" holds their ids, and each id is also a key whose value
 * is the server as Gson JSON. On OK the dialog checks all four fields and writes the record,
 * adding the id to the set for a new server. It then calls the listener so the list reloads. A
 * dialog recreated without a listener cannot report back, so it closes itself in onCreate.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cytavex.android.smarthome.R;

import java.util.HashSet;
import java.util.Set;

public final class AddServerDialog extends DialogFragment {
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	/**
	 * In edit mode the dialog updates the record stored under server.id instead of adding a new
	 * id.
	 */
	boolean editMode = false;
	ServerInfo server;
	ServerListListener listener;
	
	public AddServerDialog(boolean editMode, ServerInfo server, ServerListListener listener) {
		this.editMode = editMode;
		this.server = server;
		this.listener = listener;
	}

	/**
	 * Used by the framework when it recreates the fragment; the server list is not available then.
	 */
	public AddServerDialog() {
	}
	

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.local_dialog_add_server, null);
		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setStyle(STYLE_NO_TITLE, 0);
		prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		if (listener == null) {
			// Recreated by the framework without its server list; the dialog cannot report back.
			dismiss();
		}
	}

	@Override
	public void onViewCreated(View rootView, Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);
		final TextView serverTitleView = (TextView) rootView.findViewById(R.id.server_title_view);
		final EditText serverNameView = (EditText) rootView.findViewById(R.id.server_name_view);
		final EditText serverUrlView = (EditText) rootView.findViewById(R.id.server_url_view);
		final EditText serverLoginView = (EditText) rootView.findViewById(R.id.server_login_view);
		final EditText serverPass = (EditText) rootView.findViewById(R.id.server_pass_view);

		rootView.findViewById(R.id.new_server_cancel_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getDialog().dismiss();
			}
		});

		rootView.findViewById(R.id.new_server_ok_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every field must be non-blank after trimming; otherwise a toast is shown and the
				// dialog stays open.
				if (serverNameView.getText().toString().trim().isEmpty() || serverUrlView.getText().toString().trim().isEmpty()
						|| serverLoginView.getText().toString().trim().isEmpty() || serverPass.getText().toString().trim().isEmpty()) {
					Toast.makeText(getActivity(), getString(R.string.local_server_fill_all_fields), Toast.LENGTH_SHORT).show();
				} else {
					ServerInfo serverInfo;
					
					if (editMode) {
						Gson gson = new Gson();
						// Reads the stored record rather than the passed object, so fields the
						// form does not show are kept; only the four form fields are replaced.
						serverInfo = gson.fromJson(prefs.getString(String.valueOf(server.id), ""), ServerInfo.class);
						
						serverInfo.serverName = serverNameView.getText().toString().trim();
						serverInfo.ip = serverUrlView.getText().toString().trim();
						serverInfo.login = serverLoginView.getText().toString().trim();
						serverInfo.password = serverPass.getText().toString().trim();
					} else {
						serverInfo = new ServerInfo(serverNameView.getText().toString().trim(), serverUrlView.getText().toString().trim(),
							serverLoginView.getText().toString().trim(), serverPass.getText().toString().trim());

						Set<String> serversId;
						if (prefs.contains("EntityList")) {
							// The set from getStringSet must not be changed in place, so it is
							// copied before the new id is added.
							serversId = new HashSet<String>(prefs.getStringSet("EntityList", null));
						} else {
							serversId = new HashSet<String>();
						}
						serversId.add(String.valueOf(serverInfo.id));
						prefsEditor.putStringSet("EntityList", serversId);
						prefsEditor.commit();
					}
					Gson gson2 = new Gson();
					String json2 = gson2.toJson(serverInfo);
					// Written under the id key in both modes; in edit mode this overwrites the old
					// JSON.
					prefsEditor.putString(String.valueOf(serverInfo.id), json2);
					prefsEditor.commit();
					
					// Called only after commit, so a reload in the listener reads the new data.
					listener.onServersChanged();
					
					getDialog().dismiss();
				}
			}
		});
		
		if (editMode) {
			// Without a server the form stays empty and the title is left as the layout sets it.
			if (server == null)
				return;
			serverTitleView.setText(getString(R.string.local_server_edit_server));
			serverNameView.setText(server.serverName);
			serverUrlView.setText(server.ip);
			serverLoginView.setText(server.login);
			serverPass.setText(server.password);
		} else {
			serverTitleView.setText(getString(R.string.local_server_new_server));
		}
	}
}
