/*
 * Shows the location's devices in a pager, with one page per zone plus a page before and a page
 * after them, and drives zone and device management from the action bar menu. Every change ends in
 * selectDevice, which clears the session cache and runs LoadLocationTask; ZoneLoadCallback then
 * fills the adapter, restores saved state and may enter add mode. The mode field switches between
 * normal browsing, REMOVE and SELECT, and the menu, subtitle, paging and list action button follow
 * it through updateActionBar, updateTitle and exitSelectionMode. Zone page p stands for element
 * p-1 of getAllZones. A scheduled executor started in onResume and stopped in onPause reloads the
 * location periodically.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.cytavex.android.smarthome.R;
import com.cytavex.android.smarthome.data.entity.Device;
import com.cytavex.android.smarthome.data.entity.Zone;
import com.cytavex.android.smarthome.data.entity.admin.ActionType;
import com.cytavex.android.smarthome.data.entity.admin.ObjectType;
import com.cytavex.android.smarthome.localserver.fragments.devices.ControlledViewPager;
import com.cytavex.android.smarthome.localserver.util.ColoredEditText;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Fragment that shows the devices of the location page by page for each zone
 * and lets the user manage zones and their devices
 */
public class ZoneDevicesFragment extends TaskFragment implements DevicesPresenter
{
	PagerSlidingTabStrip tabStrip;
	/**
	 * Its pagingEnabled flag is turned off in REMOVE mode to hold the user on the chosen zone
	 * page.
	 */
	ControlledViewPager zonesPager;
	View zoneTitlesHolder;

	/**
	 * Page and zone chosen when add or remove mode starts. The add flow returns to
	 * selectedPosition and sends selectedZone to AddDevicesToZoneTask.
	 */
	int selectedPosition;
	Zone selectedZone;

	/**
	 * Shown only in SELECT mode while at least one device is checked. Its click adds the checked
	 * devices to selectedZone.
	 */
	protected ImageView listActionButton;

	// adapter
	LocalDevicesPagerAdapter adapter;

	// mode
	protected int mode = ServerMode.NORMAL;

	// favorite device ids
	List<String> loadedDeviceIds = new LinkedList<String>();

	// pending ids
	private List<String> pendingDeviceIds = Collections.synchronizedList(new LinkedList<String>());

	// selected ids
	protected List<String> selectedDeviceIds = Collections.synchronizedList(new LinkedList<String>());

	// device info
	protected Map<Device, Map<String, String>> deviceInfoMap = new HashMap<Device, Map<String, String>>();

	/**
	 * Ids matched against Device.getID in ZoneLoadCallback and stripped from the location and its
	 * zones on every load.
	 */
	protected List<String> hiddenDeviceIds = new LinkedList<String>();

	/**
	 * Set by applyParams and used once by the next successful load to restore the page and the
	 * list scroll position, then set back to null.
	 */
	Map<String, String> savedState = null;

	/**
	 * Time in milliseconds of the last setDevices call, where 0 means there is no recent batch.
	 * Together with recentDeviceIds it marks devices as new for five minutes.
	 */
	private long lastLoadTime = 0;
	private List<String> recentDeviceIds = new LinkedList<String>();

	// for opening pre-filtered categories
	private String filterCategory = null;

	/**
	 * pressMenu must name a MenuOption constant, since valueOf throws otherwise. It is removed
	 * from the map so it runs once, after the next load. filterCategory reaches the adapter only
	 * if it arrives before init.
	 */
	@Override
	public void onParamsReady(Map<String, String> params)
	{
		if (params != null && params.containsKey("filterCategory"))
		{
			filterCategory = params.get("filterCategory");
		}
		if (params != null && params.containsKey("pressMenu"))
		{
			pendingMenuOption = MenuOption.valueOf(params.get("pressMenu"));
			params.remove("pressMenu");
		}
	}

	/**
	 * Despite its name, the argument is a zone id. Null just reloads the location; a non-null id
	 * makes ZoneLoadCallback jump to that zone and start add mode.
	 */
	@Override
	public void selectDevice(String zoneID)
	{
		getSession().clearCache();
		runTask(new LoadLocationTask(new ZoneLoadCallback(this, zoneID), getSession(), getAccount(), getHostCallbacks().getActivity()));
	}

	/**
	 * The adapter is built with the current filterCategory, and the basic menu is set because no
	 * zone is known yet.
	 */
	@Override
	public void init(Connector context, HostCallbacks host)
	{
		super.init(context, host);

		// set the right options for menu
		host.setMenuOptionsAt(filterOptions(MenuOption.menuZoneBasic, null), R.string.local_server_devices_fragment_title);

		// create adapter
		adapter = new LocalDevicesPagerAdapter(host.getActivity(), this, filterCategory);
	}

	@SuppressWarnings("deprecation")
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// inflate
		View layout = inflater.inflate(R.layout.local_fragment_devices, null);

		// set adapter
		zoneTitlesHolder = layout.findViewById(R.id.zone_titles_holder);
		tabStrip = (PagerSlidingTabStrip) layout.findViewById(R.id.zone_titles);
		tabStrip.setOnPageChangeListener(pagerListener);
		zonesPager = (ControlledViewPager) layout.findViewById(R.id.zones);
		zonesPager.setAdapter(adapter);

		// attach the pager to the tab strip
		// Attaching throws if the pager holds no adapter, so the adapter has to be handed to the
		// pager before this point.
		tabStrip.setViewPager(zonesPager);

		// list action button
		listActionButton = (ImageView) layout.findViewById(R.id.list_action);
		listActionButton.setOnClickListener(listActionClickListener);

		// It's one zone only
		if (adapter.getCount() <= 1)
		{
			// The adapter may still be empty at this point. ZoneLoadCallback sets this holder's
			// visibility again from the zone count after each load.
			zoneTitlesHolder.setVisibility(View.GONE);
		}

		return layout;
	}

	/**
	 * Full reload with no zone to open, followed by a subtitle update for the current mode.
	 */
	@Override
	public final void refresh2()
	{
		selectDevice(null);
		updateTitle();
	}

	/**
	 * Each option is tested in turn, and since the constants differ, only the matching branch
	 * runs. The zone-specific branches act only when a pager exists and the adapter has more than
	 * one page. They take the zone at current page p as element p-1 of getAllZones, copied into a
	 * list for indexed access.
	 */
	@Override
	public void onMenuOption(MenuOption option)
	{
		if (option == MenuOption.OPTION_ADD_ZONE)
		{
			showAddZoneDialog(null, new AddZoneCallback(this));
		}

		if (option == MenuOption.OPTION_DELETE_ZONE)
		{
			if (zonesPager != null && adapter.getCount() > 1)
			{
				int page = zonesPager.getCurrentItem();
				List<Zone> allzones = new LinkedList<Zone>(adapter.location.getAllZones());
				// Deletion goes straight to DeleteZoneTask with no confirmation, and the location
				// is reloaded when the task succeeds.
				runTask(new DeleteZoneTask(allzones.get(page - 1), new DeleteZoneCallback(this), getSession(), getAccount(), getHostCallbacks().getActivity()));
			}
		}

		if (option == MenuOption.OPTION_RENAME_ZONE)
		{
			if (zonesPager != null && adapter.getCount() > 1)
			{
				int page = zonesPager.getCurrentItem();
				List<Zone> allzones = new LinkedList<Zone>(adapter.location.getAllZones());
				final Zone z = allzones.get(page - 1);
				// The dialog opens prefilled with the zone's name, and RenameZoneCallback keeps
				// the zone so the validated name is applied to it.
				showAddZoneDialog(z.getName(), new RenameZoneCallback(this, z));
			}
		}

		if (option == MenuOption.BTN_REFRESH)
		{
			selectDevice(null);
		}

		if (option == MenuOption.OPTION_REMOVE_DEVICES)
		{
			if (zonesPager != null && adapter.getCount() > 1)
			{
				int page = zonesPager.getCurrentItem();
				List<Zone> allzones = new LinkedList<Zone>(adapter.location.getAllZones());
				selectedZone = allzones.get(page - 1);
				selectedPosition = page;
				// REMOVE mode holds the pager and tab strip on this page, and refresh redraws the
				// lists for the new mode.
				mode = ServerMode.REMOVE;
				zonesPager.pagingEnabled = false;
				tabStrip.setEnabled(false);
				updateActionBar();
				refresh();
				updateTitle();
			}
		}

		if (option == MenuOption.OPTION_ADD_DEVICES)
		{
			addDevices();
		}

		if (option == MenuOption.OPTION_PAIR)
		{
			showDialog(ActionKind.PAIR);
		}

		if (option == MenuOption.OPTION_UNPAIR)
		{
			showDialog(ActionKind.UNPAIR);
		}

		if (option == MenuOption.OPTION_SCAN)
		{
			showDialog(ActionKind.SCAN);
		}
	}

	// for options from parent menu without running a menu action first.
	MenuOption pendingMenuOption = null;

	/**
	 * Enters SELECT mode for the zone on the current page: it saves that zone and its page, then
	 * jumps to page getCount() - 1. Paging stays enabled here, unlike in REMOVE mode. It is called
	 * from the menu and by ZoneLoadCallback after jumping to a newly created zone. Example: with
	 * zones z1 and z2 on pages 1 and 2, running on page 2 stores z2 and position 2.
	 */
	final void addDevices()
	{
		if (zonesPager != null && adapter.getCount() > 1)
		{
			int page = zonesPager.getCurrentItem();
			List<Zone> allzones = new LinkedList<Zone>(adapter.location.getAllZones());
			selectedZone = allzones.get(page - 1);
			selectedPosition = page;
			mode = ServerMode.SELECT;
			zonesPager.setCurrentItem(adapter.getCount() - 1);
			updateActionBar();
			refresh();
			updateTitle();
		}
	}

	/**
	 * Undoes either selection mode: it restores paging and the tab strip, hides the list action
	 * button, and refreshes the menu, lists and subtitle. It does nothing in normal mode or before
	 * the view exists. selectedDeviceIds is left as is; AddDevicesClickListener clears it itself.
	 */
	final void exitSelectionMode()
	{
		if (zonesPager != null && mode != ServerMode.NORMAL)
		{
			mode = ServerMode.NORMAL;
			zonesPager.pagingEnabled = true;
			tabStrip.setEnabled(true);
			listActionButton.setVisibility(View.GONE);
			updateActionBar();
			refresh();
			updateTitle();
		}
	}

	/**
	 * PAIR opens SelectDeviceDialog, while UNPAIR and SCAN open PairDeviceDialog with that kind;
	 * any other value shows nothing. Both dialogs are shown with the tag "dialog" on a transaction
	 * from the host's fragment manager.
	 */
	public void showDialog(int action)
	{
		PairDeviceDialog dialog = null;
		SelectDeviceDialog dialog1 = null;
		switch (action)
		{
			case ActionKind.PAIR:
				dialog1 = new SelectDeviceDialog(this);
				break;
			case ActionKind.UNPAIR:
				dialog = new PairDeviceDialog(this, ActionKind.UNPAIR);
				break;
			case ActionKind.SCAN:
				dialog = new PairDeviceDialog(this, ActionKind.SCAN);
				break;
		}
		final FragmentTransaction transaction = getHostCallbacks().getSupportFragmentManager().beginTransaction();
		if (dialog != null)
		{
			dialog.show(transaction, "dialog");
		}
		if (dialog1 != null)
		{
			dialog1.show(transaction, "dialog");
		}
	}

	/**
	 * Serves both add, with oldName null and an empty field, and rename, with the field prefilled.
	 * OK and Cancel are views in the inflated layout with their own listeners rather than builder
	 * buttons, so a failed check in AddZoneConfirmListener leaves the dialog open.
	 */
	private void showAddZoneDialog(String oldName, final StringCallback callback)
	{
		AlertDialog.Builder b = new AlertDialog.Builder(getHostCallbacks().getActivity());
		View v = LayoutInflater.from(getHostCallbacks().getActivity()).inflate(R.layout.local_dialog_add_zone, null);

		b.setView(v);

		ColoredEditText zone_name = (ColoredEditText) v.findViewById(R.id.zone_name);
		final TextView name_not_empty_view = (TextView) v.findViewById(R.id.name_not_empty_view);
		if (oldName != null)
		{
			zone_name.setText(oldName);
		}

		// The dialog is created before the listeners are attached because both listeners need it
		// in order to dismiss it.
		final AlertDialog d = b.create();
		v.findViewById(R.id.dlg_ok).setOnClickListener(new AddZoneConfirmListener(this, zone_name, name_not_empty_view, callback, d));

		v.findViewById(R.id.dlg_cancel).setOnClickListener(new DialogCancelListener(this, d));

		d.show();
	}

	/**
	 * Starts from a copy so the removals never alter the shared MenuOption set passed in. Create
	 * permissions are checked for the user alone. Assign, edit and delete need a zone, so with
	 * zone null they are false and their entries drop out. Example: a user who may only create
	 * zones keeps OPTION_ADD_ZONE and BTN_OPTIONS but loses the delimiter and the zone group.
	 */
	private EnumSet<MenuOption> filterOptions(EnumSet<MenuOption> opts, Zone zone)
	{
		opts = EnumSet.copyOf(opts);

		final boolean can_create_zone = getSession().getAccessPolicy().hasActionPermission(getHostCallbacks().getSession().getUser(), ObjectType.ZONE, ActionType.CREATE);
		final boolean can_create_device = getSession().getAccessPolicy().hasActionPermission(getHostCallbacks().getSession().getUser(), ObjectType.DEVICE, ActionType.CREATE);
		final boolean can_assign_device = zone != null && getSession().getAccessPolicy().hasActionPermissionOn(getHostCallbacks().getSession().getUser(), ObjectType.ZONE, ActionType.ASSIGN, zone);
		final boolean can_edit_zone = zone != null && getSession().getAccessPolicy().hasActionPermissionOn(getHostCallbacks().getSession().getUser(), ObjectType.ZONE, ActionType.EDIT, zone);
		final boolean can_delete_zone = zone != null && getSession().getAccessPolicy().hasActionPermissionOn(getHostCallbacks().getSession().getUser(), ObjectType.ZONE, ActionType.DELETE, zone);

		// The delimiter shows only when zone creation and at least one other zone or device action
		// are both available.
		final boolean show_add_delete_zone = can_assign_device || can_edit_zone || can_delete_zone || can_create_device;
		final boolean show_delimeter1 = can_create_zone && show_add_delete_zone;
		final boolean show_group_zone = can_assign_device || can_edit_zone || can_delete_zone;
		final boolean show_button_options = can_create_zone || show_add_delete_zone;

		if (!can_create_zone)
		{
			opts.remove(MenuOption.OPTION_ADD_ZONE);
		}

		if (!can_create_device)
		{
			opts.remove(MenuOption.OPTION_PAIR);
			opts.remove(MenuOption.OPTION_UNPAIR);
			opts.remove(MenuOption.OPTION_SCAN);
		}

		if (!can_assign_device)
		{
			opts.remove(MenuOption.OPTION_ADD_DEVICES);
			opts.remove(MenuOption.OPTION_REMOVE_DEVICES);
		}

		if (!can_edit_zone)
		{
			opts.remove(MenuOption.OPTION_RENAME_ZONE);
		}

		if (!can_delete_zone)
		{
			opts.remove(MenuOption.OPTION_DELETE_ZONE);
		}

		if (!show_delimeter1)
		{
			opts.remove(MenuOption.OPTION_DELIMETER_1);
		}

		if (!show_group_zone)
		{
			opts.remove(MenuOption.OPTION_GROUP_ZONE);
		}

		if (!show_button_options)
		{
			opts.remove(MenuOption.BTN_OPTIONS);
		}

		return opts;
	}

	/**
	 * Back and progress items in add or remove mode. The full zone menu on zone pages. The basic
	 * menu on page 0 and on page adapter.getCount() - 1.
	 */
	void updateActionBar()
	{
		int page = 0;
		if (zonesPager != null)
		{
			page = zonesPager.getCurrentItem();
		}
		// Mode is checked before the page, so a selection mode always shows the back and progress
		// items whatever page is current.
		if (mode != ServerMode.NORMAL)
		{
			getHostCallbacks().setMenuOptionsAt(MenuOption.backProgress, R.string.local_server_devices_fragment_title);
		}
		// a single zone page
		else if (page != 0 && page != adapter.getCount() - 1)
		{
			int zone = zonesPager.getCurrentItem();
			List<Zone> allzones = new LinkedList<Zone>(adapter.location.getAllZones());
			Zone whichone = allzones.get(zone - 1);
			getHostCallbacks().setMenuOptionsAt(filterOptions(MenuOption.menuZoneFull, whichone), R.string.local_server_devices_fragment_title);
		}
		else
		{
			getHostCallbacks().setMenuOptionsAt(filterOptions(MenuOption.menuZoneBasic, null),
					R.string.local_server_devices_fragment_title);
		}
		updateTitle();
	}

	@Override
	public int getMode()
	{
		return mode;
	}

	/**
	 * Reads the favorite ids installed by ZoneLoadCallback on each successful load.
	 */
	@Override
	public final boolean isFavorite(String device)
	{
		return loadedDeviceIds.contains(device);
	}

	@Override
	public final boolean isRefreshing(String device)
	{
		return pendingDeviceIds.contains(device);
	}

	@Override
	public final boolean isSelected(String device)
	{
		return selectedDeviceIds.contains(device);
	}

	/**
	 * The selection is a list, so checking an id twice stores it twice and unchecking removes one
	 * copy. The subtitle count follows the list size.
	 */
	@Override
	public final void setDeviceChecked(String device, boolean checked)
	{
		if (checked)
		{
			selectedDeviceIds.add(device);
		}
		else
		{
			selectedDeviceIds.remove(device);
		}
		updateTitle();
	}

	/**
	 * Redraws only the list adapters the pager adapter has already created, keyed by page index,
	 * and skips pages never built. No data is reloaded.
	 */
	@Override
	public final void refresh()
	{
		if (adapter != null)
		{
			LocalDevicesPagerAdapter da = adapter;
			int total = da.getCount();
			for (int i = 0; i < total; ++i)
			{
				if (da.adapters.containsKey(i))
				{
					da.adapters.get(i).notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Does not touch loadedDeviceIds. It marks the id as pending, so isRefreshing reports true
	 * until this is called with false.
	 */
	@Override
	public final void setFavorite(String device, boolean doAdd)
	{
		if (doAdd)
		{
			pendingDeviceIds.add(device);
		}
		else
		{
			pendingDeviceIds.remove(device);
		}
	}

	/**
	 * Keys on a Device built by getFakeDevice from the id alone. This method and getDeviceStatus
	 * are synchronized on the fragment, the lock ZoneLoadCallback holds when it swaps in a new
	 * map, and a later load replaces entries stored here.
	 */
	@Override
	public final synchronized void updateDeviceInfo(String deviceId, Map<String, String> status)
	{
		Device fakeDevice = Device.getFakeDevice(deviceId, "");
		deviceInfoMap.put(fakeDevice, status);
	}

	/**
	 * In normal mode a tap opens the device info overlay for this id. In REMOVE and SELECT modes
	 * it does nothing.
	 */
	@Override
	public final void toggleSelection(String deviceId)
	{
		if (mode == ServerMode.NORMAL)
		{
			Map<String, String> params = new HashMap<String, String>();
			params.put("com.cytavex.android.smarthome.localserver.fragments.deviceinfo.DeviceInfoFragment", deviceId);
			FragmentRequest request = new FragmentRequest(DeviceInfoFragment.class, params);
			getHostCallbacks().showOverlay(request, false);
		}
	}

	/**
	 * An unknown id yields a new empty map that is not stored, so writes to it are lost.
	 */
	@Override
	public final synchronized Map<String, String> getDeviceStatus(String deviceId)
	{
		Device fakeDevice = Device.getFakeDevice(deviceId, "");
		Map<String, String> status = deviceInfoMap.get(fakeDevice);
		if (status == null)
		{
			status = new HashMap<String, String>();
		}
		return status;
	}

	/**
	 * Returns true only when it has just left a selection mode. In normal mode it changes nothing
	 * and returns false.
	 */
	@Override
	public boolean keepOnConfigChange()
	{
		boolean result = false;
		if (mode != ServerMode.NORMAL)
		{
			exitSelectionMode();
			result = true;
		}
		return result;
	}

	/**
	 * Same rule as keepOnConfigChange: it leaves a selection mode and returns true, and otherwise
	 * returns false.
	 */
	@Override
	public boolean isCancellable()
	{
		boolean result = false;
		if (mode != ServerMode.NORMAL)
		{
			exitSelectionMode();
			result = true;
		}
		return result;
	}

	/**
	 * Records the ids of the given devices and the current time, which isNew and getSortOrder use
	 * to treat them as new for five minutes.
	 */
	@Override
	public final void setDevices(Collection<Device> devices)
	{
		List<String> devices_id = new LinkedList<String>();
		for (Device d : devices)
		{
			devices_id.add(d.getDeviceId());
		}
		recentDeviceIds = devices_id;
		lastLoadTime = new Date().getTime();
	}

	/**
	 * Returns false before any batch, for an empty batch, or once 300000 ms (1000 × 60 × 5) have
	 * passed. Expiry also zeroes lastLoadTime, so later calls return early. Example: ids recorded
	 * at time T count as new until T + 300000 ms.
	 */
	@Override
	public final boolean isNew(String deviceId)
	{
		if (lastLoadTime == 0 || recentDeviceIds.size() == 0)
		{
			return false;
		}
		if (lastLoadTime < new Date().getTime() - 1000 * 60 * 5)
		{
			// time has expired
			lastLoadTime = 0;
			return false;
		}
		return recentDeviceIds.contains(deviceId);
	}

	/**
	 * Drops the recent ids when none were recorded or when they are older than five minutes, then
	 * builds a DeviceComparator from them and the favorites.
	 */
	@Override
	public final Comparator<Device> getSortOrder()
	{
		if (lastLoadTime == 0)
		{
			recentDeviceIds = new LinkedList<String>();
		}
		if (lastLoadTime < new Date().getTime() - 1000 * 60 * 5)
		{
			// time has expired
			lastLoadTime = 0;
			recentDeviceIds = new LinkedList<String>();
		}
		return new DeviceComparator(recentDeviceIds, loadedDeviceIds);
	}

	/**
	 * The account returned is the host's session object.
	 */
	@Override
	public final Account getAccount()
	{
		return getHostCallbacks().getSession();
	}

	/**
	 * Saves the current page as ZONE and the first visible list position of that page as POS, or
	 * "0" when the page has no list view yet. Example: page 2 scrolled to row 7 gives ZONE=2 and
	 * POS=7. The map is empty before the view exists.
	 */
	@Override
	public final Map<String, String> getParams()
	{
		Map<String, String> map = new HashMap<String, String>();
		if (zonesPager != null && adapter != null)
		{
			map.put("ZONE", Integer.toString(zonesPager.getCurrentItem()));
			map.put(
					"POS",
					adapter.listViews.containsKey(zonesPager.getCurrentItem()) ? String.valueOf(adapter.listViews.get(zonesPager.getCurrentItem()).getFirstVisiblePosition()) : "0");
		}
		return map;
	}

	/**
	 * The map is only stored here; the restore waits for the next successful load.
	 */
	@Override
	public final void applyParams(Map<String, String> params)
	{
		this.savedState = params;
	}

	/**
	 * Registered on the tab strip, and also called directly by ZoneLoadCallback after it sets the
	 * page.
	 */
	ViewPager.OnPageChangeListener pagerListener = new PagerChangeListener(this);

	/**
	 * Normal mode shows the fragment title, or the filtered category's caption; REMOVE and SELECT
	 * show their own titles. In SELECT with checked devices the subtitle becomes a count, such as
	 * "1 " plus the one-device string or "3 " plus the n-devices string, and the list action
	 * button appears. Any other mode value sets a null subtitle.
	 */
	protected final void updateTitle()
	{
		String subtitle = null;
		if (mode == ServerMode.NORMAL)
		{
			subtitle = filterCategory == null ? getHostCallbacks().getActivity().getString(R.string.local_server_devices_fragment_title) : getHostCallbacks()
					.getActivity().getString(CategoryIcons.getInstance().getCaption(filterCategory));
		}
		if (mode == ServerMode.REMOVE)
		{
			subtitle = getHostCallbacks().getActivity().getString(R.string.local_server_title_remove_devices);
		}
		if (mode == ServerMode.SELECT)
		{
			subtitle = getHostCallbacks().getActivity().getString(R.string.local_server_title_select_devices);
			if (selectedDeviceIds.size() > 0)
			{
				listActionButton.setVisibility(View.VISIBLE);
				subtitle = selectedDeviceIds.size() > 1 ? selectedDeviceIds.size() + " "
						+ getHostCallbacks().getActivity().getString(R.string.local_server_title_n_devices) : selectedDeviceIds.size() + " "
						+ getHostCallbacks().getActivity().getString(R.string.local_server_title_1_devices);
			}
			else
			{
				listActionButton.setVisibility(View.GONE);
			}
		}
		getHostCallbacks().setSubtitle(subtitle);
	}

	/**
	 * action item specific
	 */
	private View.OnClickListener scanClickListener = new ScanClickListener(this);

	private View.OnClickListener pairClickListener = new PairClickListener(this);

	protected View.OnClickListener listActionClickListener = new AddDevicesClickListener(this);

	/**
	 * Maps the category filter to a screen: light, plug, sensor and weather get their own screens,
	 * and any other value or no filter gives DEVICES.
	 */
	@Override
	public final Screen getScreen()
	{

		if ("light".equals(filterCategory))
		{
			return Screen.C_LIGHTNING;
		}
		else if ("plug".equals(filterCategory))
		{
			return Screen.C_PLUG;
		}
		else if ("sensor".equals(filterCategory))
		{
			return Screen.C_ALARM;
		}
		else if ("weather".equals(filterCategory))
		{
			return Screen.C_WEATHER;
		}
		else
		{
			return Screen.DEVICES;
		}
	}

	/**
	 * Recreated on every resume and shut down on pause. Shutdown stops any further periodic runs
	 * of RefreshTask.
	 */
	private ScheduledExecutorService refreshExecutor;

	/**
	 * The refresh timer runs from this call until onPause.
	 */
	@Override
	public final void onResume()
	{
		super.onResume();
		startRefreshTimer();
	}

	/**
	 * A single thread runs RefreshTask at a fixed rate, using AppSettings.defaultId minutes as
	 * both the first delay and the period.
	 */
	public void startRefreshTimer()
	{
		refreshExecutor = Executors.newScheduledThreadPool(1);
		refreshExecutor.scheduleAtFixedRate(new RefreshTask(this), AppSettings.defaultId, AppSettings.defaultId, TimeUnit.MINUTES);
	}

	@Override
	public final void onPause()
	{
		super.onPause();
		stopRefreshTimer();
	}

	/**
	 * Needs startRefreshTimer to have run first. Shutdown lets a run already in progress finish
	 * but cancels the later runs.
	 */
	public void stopRefreshTimer()
	{
		refreshExecutor.shutdown();
	}

}
