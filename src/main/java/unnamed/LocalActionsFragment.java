/*
 * Screen listing a device's actions. The device id arrives as the idDevice param, and onCreateView
 * builds the list and its adapter. refresh2 shows the spinner and starts a background load whose
 * callback fills the adapter. The new-action button opens the edit screen, and row clicks go
 * through ActionListenerImpl to remove or open actions. The helper classes read and write this
 * fragment's package-private fields directly.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavex.android.smarthome.R;

import java.util.Map;

public class LocalActionsFragment extends TaskFragment {
    /**
     * Both listeners are built along with the fragment and keep this instance, so they see field
     * values that are set later.
     */
    private View.OnClickListener newActionClickListener = new NewActionClickListener(this);
    private ActionListener actionListener = new ActionListenerImpl(this);
    String deviceId;
    ActionsAdapter adapter;
    TextView noActionsView;

    @Override
    public final void onParamsReady(Map<String,String> params){
        // Null if the params lack idDevice; later loads, removals and screen requests all read
        // this value.
        deviceId = params.get("idDevice");
    }

    @Override
    public final void onMenuOption(final MenuOption option) {
    }

    @Override
    public final void init(final Connector connection, final HostCallbacks host) {
        super.init(connection, host);
        // Shows only a back option, with the screen title.
        host.setMenuOptionsAt(MenuOption.backOnly, R.string.local_device_actions_list);
    }

    View progressView;

    @SuppressLint("InflateParams")
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.local_fragment_actionslist, null);
        progressView = content.findViewById(R.id.progress);
        final ListView listView = (ListView) content.findViewById(R.id.list);
        final View newActionButton = content.findViewById(R.id.new_action);

        // The adapter is created again each time the view is created; callbacks write into
        // whichever instance is current.
        adapter = new ActionsAdapter(getHostCallbacks().getActivity(), actionListener);
        listView.setAdapter(adapter);
        newActionButton.setOnClickListener(newActionClickListener);
        noActionsView = (TextView) content.findViewById(R.id.no_actions_view);
        return content;
    }

    @Override
    public final void refresh2() {
        // progressView exists only after onCreateView, so this needs the view to have been created
        // first.
        showProgress();
        loadActions();
    }

    public final void loadActions(){
        runTask(
                new LocalActionsLoader(
                        new DeviceActionsCallback(this),
                        getSession(),
                        getHostCallbacks().getSession(),
                        getHostCallbacks().getActivity(),
                        deviceId));
    }

    final void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public final boolean isCancellable() {
        // Clears the whole host back stack, and always allows cancelling.
        getHostCallbacks().clearBackStack();
        return true;
    }
}
