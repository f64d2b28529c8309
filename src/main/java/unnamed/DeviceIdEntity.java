/*
 * Wraps the fragment's deviceId as an IdentifiedEntity so the access policy can be asked about
 * CHANGE_STATE before deviceState is loaded; getID reads the field on each call.
 */
package unnamed;

import com.cytavex.android.smarthome.data.entity.IdentifiedEntity;

final class DeviceIdEntity implements IdentifiedEntity {

    final DeviceInfoFragment fragment;

    DeviceIdEntity(DeviceInfoFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final String getID() {
        return fragment.deviceId;
    }
}
