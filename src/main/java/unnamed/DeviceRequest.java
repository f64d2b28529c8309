/*
 * One queued operation for a device address: its kind, optional action and params, PIN, history
 * time range, and futures that report the outcome. Static factories choose the matching private
 * constructor for each kind, and fields a constructor does not set stay null. The results list
 * holds GATT steps to run after the request, consumed from the front with firstResult and
 * removeFirstResult.
 */
package unnamed;

import com.google.common.util.concurrent.SettableFuture;
import com.cytavex.android.smarthome.data.entity.ActionType;
import com.cytavex.android.smarthome.data.entity.LogEntry;

import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class DeviceRequest {
	public final String address;
    /**
     * Set only by the HISTORY constructor; null for every other kind.
     */
    private Long timeFrom, timeTo;
	public Map<String, String> actionParams;
	public final RequestType kind;
	public ActionType actionType;
	public String pinValue;
    /**
     * Completed with log entries for HISTORY requests; null otherwise.
     */
    public SettableFuture<List<LogEntry>> historyFuture;
	public final List<GattStep> results = new LinkedList<GattStep>();
	/**
	 * A Boolean outcome future, set by the INVOKE, GET_STATE and LOGIN_WITH_PIN factories. An
	 * INVOKE of an instant action stores null here because the future was already completed.
	 */
	private SettableFuture<Boolean> pinFuture;
	/**
	 * Actions whose success is reported as soon as the request is created, before the device
	 * answers.
	 */
	static EnumSet<ActionType> instantActions 
		= EnumSet.of(ActionType.LEVEL, ActionType.LIGHT_COLOR);
	/**
	 * Copied onto each result step by GattDeviceSession.planAndReport through setEnabled, so
	 * clearing it before planning disables those steps.
	 */
	public boolean ok = true;
    
	private DeviceRequest(String address, RequestType kind,
			ActionType actionType,
			Map<String, String> actionParams,
			SettableFuture<Boolean> returnFuture) {
		this.address = address;
		this.kind = kind;
		this.actionType = actionType;
		this.actionParams = actionParams;
		this.pinFuture = returnFuture;
	}

	private DeviceRequest(String address,
			RequestType kind,
			SettableFuture<Boolean> startFuture) {
		this.address = address;
		this.kind = kind;
		this.pinFuture = startFuture;
	}
    private DeviceRequest(String address, RequestType kind, Long from, Long to,
                          SettableFuture<List<LogEntry>> f) {
        this.address = address;
        this.kind = kind;
        timeFrom = from;
        timeTo = to;
        this.historyFuture = f;
    }


	public static DeviceRequest newInit(String address) {
		DeviceRequest cmd = new DeviceRequest(address,
				RequestType.INIT);
		return cmd;
	}


	public static DeviceRequest newInvoke(String address,
			ActionType p,
			Map<String, String> actionParams,
			SettableFuture<Boolean> boolFuture
			) {
		DeviceRequest cmd;
		// A LEVEL request with a future completes it with true right away, while ON or OFF keeps
		// the future for later. A null future always takes the else branch.
		if(boolFuture != null && instantActions.contains(p)){
			// Any exception from setting the future is caught, so the request is still built.
			try{
				//report success immediately for simple actions
				boolFuture.set(true);
			}catch (Exception e) {
			}
			//the future is already set, so it is not passed on
			cmd = new DeviceRequest(address, 
					RequestType.INVOKE,
					p, 
					actionParams,
					null);
		}else{
			cmd = new DeviceRequest(address, 
					RequestType.INVOKE,
					p, 
					actionParams,
					boolFuture);
		}
		return cmd;
	}

	public static DeviceRequest newLock(String address) {
		DeviceRequest cmd = new DeviceRequest(address, 
				RequestType.LOCK);
		return cmd;
	}


	public static DeviceRequest newUnlock(String address) {
		DeviceRequest cmd = new DeviceRequest(address, 
				RequestType.UNLOCK);
		return cmd;
	}


	public static DeviceRequest newUpdatePin(String address,
			String pin) {
		// UPDATE_PIN carries a PIN but no future.
		DeviceRequest cmd = new DeviceRequest(address, 
				RequestType.UPDATE_PIN,
				pin);
		return cmd;
	}

	public static DeviceRequest newGetState(String address, 
			SettableFuture<Boolean> f) {
		DeviceRequest cmd = new DeviceRequest(address, 
				RequestType.GET_STATE,
				f);
		return cmd;
	}

	public static DeviceRequest newLoginWithPin(String address, 
			String pin,  
			SettableFuture<Boolean> f) {
		DeviceRequest cmd = new DeviceRequest(address,
				RequestType.LOGIN_WITH_PIN,
				pin,
				f);
		return cmd;
	}

	public static DeviceRequest newClearPin(String address) {
		DeviceRequest cmd = new DeviceRequest(address,
				RequestType.CLEAR_PIN);
		return cmd;
	}

	/**
	 * The from and to values are boxed and may be null.
	 */
	public static DeviceRequest newHistory(String address, 
	        Long from, Long to, 
        SettableFuture<List<LogEntry>> f) {
        return new DeviceRequest(address, 
                RequestType.HISTORY, from, to, f);
	}

    public static DeviceRequest newSyncAlarms(String address) {
        return new DeviceRequest(address,
            RequestType.SYNC_ALARMS);
    }

    private DeviceRequest(String address, 
			RequestType kind,
			String pin) {
		this.address = address;
		this.kind = kind;
		this.pinValue = pin;
	}
	private DeviceRequest(String address,
			RequestType kind,
			String pin,
			SettableFuture<Boolean> f) {
		this.address = address;
		this.kind = kind;
		this.pinValue = pin;
		this.pinFuture = f;
	}

	private DeviceRequest(String address,
			RequestType kind) {
		this.address = address;
		this.kind = kind;
	}




	public void addResults(List<GattStep> actions) {
		results.addAll(actions);
	}

	/**
	 * Returns null when no steps remain.
	 */
	public GattStep firstResult() {
		return results.size() > 0 ? results.get(0) : null;
	}


	/**
	 * Does nothing when the list is already empty.
	 */
	public void removeFirstResult() {
		AppLogger.debug("SCAN", "removeFirstMessage called");
		if(results.size() > 0){
			results.remove(0);
		}
	}

	public synchronized Long getTimeFrom() {
		return timeFrom;
	}

	public synchronized Long getTimeTo() {
		return timeTo;
	}

	public synchronized SettableFuture<List<LogEntry>> getHistoryFuture(){
	    return historyFuture;
    }

	public synchronized SettableFuture<Boolean> getPinFuture() {
		return pinFuture;
	}
}
