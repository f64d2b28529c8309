/*
 * Base fragment that runs ServerTasks and keeps the host toolbar in step with them. runTask
 * records each task, points it back at this fragment and starts it on the thread pool, swapping
 * the refresh button for a progress button. Each finished or cancelled task calls onTaskFinished,
 * which swaps the buttons back once none remain. onPause cancels every tracked task. The Connector
 * and HostCallbacks come from init; onAttach uses the activity as host only when none has been
 * set.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import static java.util.EnumSet.of;
import static unnamed.MenuOption.BTN_PROGRESS;
import static unnamed.MenuOption.BTN_REFRESH;

public abstract class TaskFragment extends Fragment {

    private Connector session;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity that does not implement HostCallbacks makes this cast throw.
        if (host == null) host = (HostCallbacks) activity;
    }

    /**
     * Guarded by this fragment's monitor, which runTask, onTaskFinished and onPause all lock.
     */
    private List<ServerTask> tasks = new LinkedList<>();

    public synchronized void runTask(final ServerTask task) {
        // Called off the main thread, the request is reposted to the UI thread and re-entered
        // there, so execution and menu changes always happen on that thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            tasks.add(task);
            task.owner = this;
            AppLogger.debug("TASK", "starting");
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // The swap happens only when the current menu holds both buttons. With menuZoneFull it
            // does; with menuRefreshEdit, which has no progress button, nothing changes.
            if (host.getMenuOptions().containsAll(of(BTN_REFRESH, BTN_PROGRESS))) {
                host.hideMenuOption(BTN_REFRESH);
                host.showMenuOption(BTN_PROGRESS);
            }
        } else {
            host.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    runTask(task);
                }
            });
        }

    }

    final synchronized void onTaskFinished(ServerTask task) {
        tasks.remove(task);
        // The buttons are swapped back only when the last tracked task is gone, and only in a
        // menu that has refresh.
        if (tasks.size() == 0)
            host.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!host.getMenuOptions().contains(BTN_REFRESH)) return;
                    host.showMenuOption(BTN_REFRESH);
                    host.hideMenuOption(BTN_PROGRESS);
                }
            });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing in this class sets loaded to true, so unless a subclass does, refresh2 runs on
        // every resume once init has supplied a session.
        if (!loaded && session != null) refresh2();
    }

    @Override
    public void onPause() {
        // Cancelling sends each task down the onCancelled path, which calls onTaskFinished;
        // exceptions from cancel are ignored.
        synchronized (this) {
            for (ServerTask task : tasks)
                try {
                    task.cancel(true);
                } catch (Exception e) {
                }
        }
        // Resets the buttons immediately instead of waiting for cancelled tasks to report, but
        // only when the menu has a refresh button.
        if (host.getMenuOptions().contains(BTN_REFRESH)) {
            host.showMenuOption(BTN_REFRESH);
            host.hideMenuOption(BTN_PROGRESS);
        }
        super.onPause();
    }

    public abstract void onParamsReady(Map<String, String> params);

    public abstract void onMenuOption(MenuOption menuOption);

    public abstract void refresh2();

    HostCallbacks host;

    /**
     * If called before attachment, onAttach keeps this host rather than replacing it.
     */
    public void init(Connector session, HostCallbacks params) {
        this.session = session;
        this.host = params;
    }

    public boolean keepOnConfigChange() {
        return false;
    }

    public boolean isCancellable() {
        return false;
    }

    public final synchronized Connector getSession() {
        return session;
    }

    public final synchronized HostCallbacks getHostCallbacks() {
        return host;
    }

    public Map<String, String> getParams() {
        return new HashMap<>();
    }

    public void applyParams(Map<String, String> params) {

    }

    public Screen getScreen() {
        return null;
    }

    /**
     * Volatile so that a value written on another thread is seen by onResume.
     */
    public volatile boolean loaded = false;

    public final void showDialog(DialogFragment dialog) {
        // Every dialog is shown under the tag "dialog" on the host's support fragment manager.
        dialog.show(getHostCallbacks().getSupportFragmentManager(), "dialog");
    }

    public void onExtra(String key, Object extra) {

    }
}
