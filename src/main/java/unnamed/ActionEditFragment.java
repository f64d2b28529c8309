package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.ActionWithParams;
import com.cytavex.android.smarthome.data.entity.CategoryAction;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.DeviceAction;
import com.cytavex.android.smarthome.data.entity.DeviceCategory;
import com.cytavex.android.smarthome.data.entity.TriggerType;

import java.util.HashMap;
import java.util.Map;

/**
 * The action editor: a wizard of ActionPages that makes a new action for a device, a scene or a
 * scene template, or changes one part of a stored action (the "page" parameter names the page to
 * open). Saving stores the action through SendActionTask; a changed action replaces the stored
 * one.
 */
public class ActionEditFragment extends TaskFragment {
    String actionId;
    String deviceId;
    String sceneId;
    String sceneTemplateId;
    String deviceCategory;
    String pageName;
    /**
     * Device whose action list opens after saving; null to go back instead.
     */
    String goToList;
    boolean linked;
    /**
     * Defaults to DEVICE when the params name no scene or template.
     */
    int source = ActionSource.DEVICE;
    String sourceId;

    final ActionEditState state = new ActionEditState();
    /**
     * The page shown, and the kind of page the editor opened on: back from that one leaves.
     */
    ActionPage page;
    private Class<? extends ActionPage> firstPage;
    private ViewGroup pageHolder;
    View progressView;
    private final ActionNavigator navigator = new PageNavigator(this);

    @Override
    public void init(Connector connector, HostCallbacks host) {
        super.init(connector, host);
        host.setMenuOptionsAt(MenuOption.backOnly, R.string.local_actions_page_type);
    }

    @Override
    public void onParamsReady(Map<String, String> params) {
        actionId = params.get("idAction");
        deviceId = params.get("idDevice");
        sceneId = params.get("idScene");
        sceneTemplateId = params.get("idSceneTemplate");
        deviceCategory = params.get("deviceCategory");
        pageName = params.get("page");
        goToList = params.get("goToList");
        linked = params.containsKey("linked");
        sourceId = deviceId;
        if (sceneId != null) {
            source = ActionSource.SCENE;
            sourceId = sceneId;
        }
        if (sceneTemplateId != null) {
            source = ActionSource.SCENE_TEMPLATE;
            sourceId = sceneTemplateId;
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.local_fragment_actionedit, null);
        pageHolder = (ViewGroup) root.findViewById(R.id.page_holder);
        progressView = root.findViewById(R.id.progress);
        return root;
    }

    @Override
    public void refresh2() {
        progressView.setVisibility(View.VISIBLE);
        runTask(new LoadDetailsTask(new EditorDetailsCallback(this), getSession(),
                getHostCallbacks().getSession(), getHostCallbacks().getActivity(),
                sourceId, actionId, source, deviceId));
    }

    /**
     * Fills the editor state from the loaded details and opens the first page.
     */
    void onDetailsLoaded(DetailsHolder details) {
        progressView.setVisibility(View.GONE);
        state.devices = details.location.getAllDevices();
        state.device = details.device;
        state.presets = details.presets;
        state.presetTypes = details.presetTypes;
        state.presetsByDevice = details.devicePresets;
        state.presetTypesByDevice = details.devicePresetTypes;
        state.serverTime = details.startTime;
        state.syncTime = details.endTime;
        state.category = deviceCategory != null ? deviceCategory : details.actionName;
        if (details.device != null) {
            if (state.category == null) {
                state.category = details.device.getCategory().getName();
            }
            // An emitter's states can trigger other devices' actions.
            if (details.device.isEmmiter()) {
                state.emitterDevice = details.device;
            }
        }
        ActionWithParams stored = details.params;
        if (stored != null) {
            state.isNew = false;
            state.original = stored;
            state.action = stored.getAction();
            state.actionParams = new HashMap<String, String>(stored.getActionParams());
            state.triggerParams = new HashMap<String, String>(stored.getTriggerParams());
            if (linked) {
                // A linked action is stored on its target device and triggered by a state of the
                // device its trigger names.
                state.stateCondition = true;
                state.stateParams = new HashMap<String, String>(stored.getTriggerParams());
                state.emitterDevice = findDevice(state.stateParams.get("device_id"));
            }
        }
        ActionPage first = createPage(pageName);
        first.state = state;
        first.navigator = navigator;
        firstPage = first.getClass();
        showPage(first);
        loaded = true;
    }

    private Device findDevice(String id) {
        for (Device device : state.devices) {
            if (device.getDeviceId().equals(id)) {
                return device;
            }
        }
        return null;
    }

    /**
     * The page a "page" parameter names; the action type page when there is none.
     */
    static ActionPage createPage(String name) {
        if (name == null) {
            return new ActionTypePage(null);
        }
        switch (name) {
            case "pageColor":
                return new ColorActionPage(null);
            case "pageLevelWarmCold":
                return new LevelWithWarmColdPage(null);
            case "pageLevel":
                return new LevelPage(null);
            case "pageTrigger":
                return new BrightnessPage(null);
            case "pageTriggerDeviceValue":
                return new DeviceStatePage(null);
            case "pageTriggerDevice":
                return new DevicePage(null);
            case "pageDeviceLinked":
                return new DevicePage2(null);
            case "pageTriggerDeviceValueLinked":
                return new DeviceStatePage2(null);
            case "pageDate":
                return new DatePage(null);
            case "pageTime":
                return new TimePage(null);
            case "actionTypeLinked":
                return new TypePage(null);
            case "presetType":
                return new PresetTypePage(null);
            case "presetTime":
                return new PresetTimePage(null);
            default:
                return new ActionTypePage(null);
        }
    }

    void showPage(ActionPage next) {
        page = next;
        page.populate(pageHolder, getHostCallbacks().getActivity(), getSession());
        updateMenu();
    }

    /**
     * OK is offered once the page has a value, except on pages where only a pick moves on.
     */
    void updateMenu() {
        getHostCallbacks().setMenuOptionsAt(page.hasValue() && !page.isSelectable()
                ? MenuOption.backOk : MenuOption.backOnly, page.getTitleResId());
    }

    /**
     * A page's value changed; a list pick moves on at once.
     */
    void onPageValueChanged(boolean advance) {
        if (advance) {
            moveOn();
        } else {
            updateMenu();
        }
    }

    /**
     * Opens the next page, or saves when the action is complete. A change to a stored action is
     * saved at once unless it needs the pages after it.
     */
    void moveOn() {
        if (!page.hasValue()) {
            return;
        }
        ActionPage next = page.getNextPage(getHostCallbacks().getActivity());
        if (next == page) {
            return;
        }
        if (next == null || page.isTerminal() || (!state.isNew && !state.significantChange)) {
            save();
        } else {
            showPage(next);
        }
    }

    /**
     * The request for what the pages hold. Only a device's immediate action is also performed
     * now.
     */
    ActionRequest buildRequest() {
        ActionRequest request = new ActionRequest();
        request.source = source;
        request.sceneId = sceneId;
        request.sceneTemplateId = sceneTemplateId;
        request.categoryId = state.category;
        request.linked = state.stateCondition;
        request.storedAction = state.action;
        request.linkedAction = state.action;
        request.actionParams = state.actionParams;
        request.triggerParams = state.triggerParams;
        request.linkedParams = state.stateParams;
        if (request.linked) {
            request.device = state.emitterDevice;
            request.targetDevice = state.device;
        } else {
            request.device = state.device;
        }
        request.offline = source != ActionSource.DEVICE || request.linked
                || state.action.getTrigger() != TriggerType.IMMEDIATE;
        if (source == ActionSource.SCENE) {
            request.action = new DeviceAction(state.action, state.actionParams, state.triggerParams, state.device);
        } else if (source == ActionSource.SCENE_TEMPLATE) {
            request.action = new CategoryAction(state.action, state.actionParams, state.triggerParams,
                    new DeviceCategory(state.category));
        } else {
            request.action = new ActionWithParams(state.action, state.actionParams, state.triggerParams);
        }
        return request;
    }

    void save() {
        progressView.setVisibility(View.VISIBLE);
        runTask(new SendActionTask(new ActionSavedCallback(this), getSession(),
                getHostCallbacks().getSession(), getHostCallbacks().getActivity(), buildRequest()));
    }

    /**
     * The new action is stored: a changed action's stored copy is removed, then the editor closes.
     */
    void onSaved() {
        if (state.isNew) {
            close();
        } else {
            runTask(new ActionSubmitter(new ActionReplacedCallback(this), getSession(),
                    getHostCallbacks().getSession(), getHostCallbacks().getActivity(),
                    sourceId, state.original.getId(), source));
        }
    }

    /**
     * Leaves the editor. After a change the action view showing the old action closes too; with
     * "goToList" the device's action list opens.
     */
    void close() {
        getHostCallbacks().clearBackStack();
        if (!state.isNew) {
            getHostCallbacks().clearBackStack();
        }
        if (goToList != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("idDevice", goToList);
            getHostCallbacks().showOverlay(new FragmentRequest(LocalActionsFragment.class, params), false);
        }
    }

    /**
     * Back goes to the previous page, and leaves from the page the editor opened on.
     */
    @Override
    public boolean isCancellable() {
        ActionPage previous = page == null || page.getClass() == firstPage ? null : page.getPreviousPage();
        if (previous != null) {
            showPage(previous);
        } else {
            getHostCallbacks().clearBackStack();
        }
        return true;
    }

    @Override
    public void onMenuOption(MenuOption option) {
        if (option == MenuOption.BTN_OK) {
            moveOn();
        }
    }

    /**
     * Hands page value changes to the editor.
     */
    static final class PageNavigator implements ActionNavigator {
        final ActionEditFragment fragment;

        PageNavigator(ActionEditFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onValueChanged(boolean advance) {
            fragment.onPageValueChanged(advance);
        }
    }
}
