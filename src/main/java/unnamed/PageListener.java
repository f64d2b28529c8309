/*
 * Turns a tapped row's item type into an edit request. It copies the fragment's current ids into a
 * parameter map, maps the type to a page name, and opens ActionEditFragment as an overlay.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

final class PageListener implements ActionPageListener {

	final ActionViewFragment fragment;


	PageListener(ActionViewFragment fragment) {
		this.fragment = fragment;
	}


	@Override
	public void onPageSelected(int pageType) {
		final Map<String, String> params = new HashMap<String, String>();
		// Ids are read at click time, so they match the latest onParamsReady; unset ids go into
		// the map as null values, which HashMap accepts.
		params.put("idAction", fragment.actionId);
		params.put("idDevice", fragment.deviceId);
		params.put("idScene", fragment.sceneId);
		// The key's presence alone marks a linked action.
		if (fragment.linkedId != null) {
			params.put("linked", "linked");
		}		
		params.put("idSceneTemplate", fragment.sceneTemplateId);
		// Each of the fourteen item types that the adapter draws has a page here; a type outside
		// them leaves no page key, and the overlay still opens.
		switch (pageType) {
		case ItemType.COLOR:
			params.put("page", "pageColor");
			break;
		case ItemType.LEVEL_WARM_COLD:
			params.put("page", "pageLevelWarmCold");
			break;
		case ItemType.LEVEL:
			params.put("page", "pageLevel");
			break;
		case ItemType.TRIGGER:
			params.put("page", "pageTrigger");
			break;
		case ItemType.DEVICE_STATE:
			params.put("page", "pageTriggerDeviceValue");
			break;
		case ItemType.TRIGGER_DEVICE:
			params.put("page", "pageTriggerDevice");
			break;
		case ItemType.DEVICE_LINKED:
			params.put("page", "pageDeviceLinked");
			break;
		case ItemType.DEVICE_STATE_LINKED:
			params.put("page", "pageTriggerDeviceValueLinked");
			break;
		case ItemType.DATE:
			params.put("page", "pageDate");
			break;
		case ItemType.TIME:
			params.put("page", "pageTime");
			break;
		case ItemType.PAGE_TYPE:
			params.put("page", "actionType");
			break;
		case ItemType.LINKED_TYPE:
			params.put("page", "actionTypeLinked");
			break;
		case ItemType.PRESET_TYPE:
			params.put("page", "presetType");
			break;
		case ItemType.PRESET_TIME:
			params.put("page", "presetTime");
			break;
		}

		FragmentRequest request = new FragmentRequest(ActionEditFragment.class, params);
		fragment.getHostCallbacks().showOverlay(request, false);
	}
}
