/*
 * Connects the app to BLEService and acts as the BLE provider. connect starts and binds the
 * service; once it is bound, the binder hands over the DeviceManager kept in core, scanning starts
 * and the caller's callback runs. Each repository getter builds a new store around core, and
 * several also wrap the local database; a store created while core is null keeps that null.
 * Scenes, templates, zones, users, roles, rules and supported actions are not provided and return
 * null.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cytavex.android.smarthome.ble.service.BLEService;
import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.DeviceCategory;

import java.util.EnumSet;

public final class BleBackend extends Connector {
	/**
	 * Set when the service binds and cleared when it disconnects; the methods here that call into
	 * it check for null first.
	 */
	public DeviceManager core;
	private ServiceConnection connection;
	private Context boundContext;
	
	/**
	 * The BLE connect does not use the provider URL, device UUID or access token, so they are
	 * passed as null.
	 */
	public final void connect(Context context, Runnable connected) {
		connect(context, null, null, null, connected);		
	}

	@Override
	public final void connect(Context context, String providerUrl, String deviceUUID, String accessToken, Runnable connected) {
		busy = true;
		
		// The service is started first because bindService with flags 0 does not create it; it
		// only connects once the service is running.
		context.startService(new Intent(context, BLEService.class));
		connection = new ServiceConnection() {
			
			@Override
			public final void onServiceDisconnected(ComponentName name) {
				core = null;			
			}
			
			@Override
			public final void onServiceConnected(ComponentName name, IBinder service) {
				// connected runs only after the service binds and core.startScanAll has been called.
				core = ((ServiceBinder)service).service;
				core.startScanAll();
				connected.run();
			}
		};
		// Kept so that unbind can release the binding on the same context.
		boundContext = context;
		context.bindService(new Intent(context, BLEService.class), connection, 0);
	}

	public final void unbind() {
		if (core != null) {
			core.updateRefreshAlarm();
		}
		if (boundContext != null && connection != null) {
			boundContext.unbindService(connection);
			// Clearing both makes any later unbind a no-op.
			connection = null;
			boundContext = null;
		}
	}

	@Override
	public final boolean isLoggedIn() {
		// Always reports true; when core is set, the call also restarts scanning.
		boolean result = true;
		if (core != null) {
			core.startScanAll();
		}
		return result;
	}

	@Override
	public final synchronized void disconnect() {
		if (core != null) {
			core.stopScanAll();
		}
	}

	@Override
	public final DeviceGroupStore getGroupRepository() {
		// A new manager is built on each call, with this class's own HybridDeviceService over the
		// same core as its device repository.
		return new DeviceGroupManager(DatabaseHolder.getInstance().getDeviceGroupRepository(),
				core,
				getDeviceRepository());
	}

	
	@Override
	public final PresetRepository2 getPresetRepository() {
		return new PresetProvider(core);
	}

	@Override
	public final LocationStore getLocationRepository() {
		return new LocationProvider(core);
	}

	@Override
	public final LinkedActionStore getDeviceRepository() {
		return new HybridDeviceService(DatabaseHolder.getInstance().getDeviceRepository(),
				core);
	}

	@Override
	public final DeviceStateStore getDeviceStateRepository() {
		return new EventLogProvider(core);
	}

	@Override
	public final SceneStore getSceneRepository() {
		return null;
	}

	@Override
	public final SceneTemplateStore getSceneTemplateRepository() {
		return null;
	}

	@Override
	public final ZoneStore getZoneRepository() {
		return null;
	}

	@Override
	public final ConnectionType getProviderType() {
		return ConnectionType.BLE;
	}

	@Override
	public final FavoriteStore getFavoriteRepository() {
		return new NullFavoritesStore();
	}

	@Override
	public final UserStore getUserRepository() {
		return null;
	}

	@Override
	public final RoleStore getRoleRepository() {
		return null;
	}

	@Override
	public final RuleStore getRuleRepository() {
		return null;
	}

	@Override
	public final PermissionChecker getAccessPolicy() {
		return new AllowAllAccessPolicy();
	}

	@Override
	public final EnumSet<ActionType> getSupportedActions(DeviceCategory category) {
		return null;
	}
}
