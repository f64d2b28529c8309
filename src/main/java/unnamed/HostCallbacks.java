/*
 * Contract the hosting activity fulfils for its fragments. TaskFragment casts the activity to it
 * in onAttach and calls it to read and change toolbar menu items, to show dialogs through the
 * fragment manager and to reach the activity.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import java.util.EnumSet;

/**
 * Provides functions for interaction between children and parent view
 */
public interface HostCallbacks {

    Activity getActivity();

    void setTitle2(int title);

    void putExtra(String key, Object value);

    void setMenuOptions(EnumSet<MenuOption> visibleOptions);

    /**
     * LocalSettingsFragment passes a string resource as the second argument here.
     */
    void setMenuOptionsAt(EnumSet<MenuOption> visibleOptions, int menuResId);

    void showMenuOption(MenuOption menuOption);

    void showFragment(ClassPredicate predicate);

    void navigateTo(ParamsMapper mapper);

    void showOverlay(FragmentRequest request, boolean keepStack);

    void setBusy(boolean busy, String message);

    void setSubtitle(String subtitle);

    void setLoading(boolean loading);

    FragmentManager getSupportFragmentManager();

    void hideMenuOption(MenuOption option);

    String getSubtitle();

    void setHeader(String headerHtml);

    void clearBackStack();

    void hideProgress();

    void showProgress();

    void hideKeyboard();

    Account getSession();

    /**
     * TaskFragment reads this set to decide whether to swap the refresh and progress buttons.
     */
    EnumSet<MenuOption> getMenuOptions();

    TaskFragment getLocalServer();

}
