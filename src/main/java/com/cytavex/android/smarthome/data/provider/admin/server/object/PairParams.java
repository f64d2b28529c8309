/*
 * Couples a DeviceProtocol with a PairOperation, both set at construction since there are no
 * setters; the fields are package-visible, so same-package code can still change them.
 */
package com.cytavex.android.smarthome.data.provider.admin.server.object;

import com.cytavex.android.smarthome.data.entity.DeviceProtocol;
import com.cytavex.android.smarthome.data.entity.PairOperation;

public class PairParams {

    DeviceProtocol protocol;
    PairOperation operation;

    public PairParams(DeviceProtocol protocol, PairOperation operation) {
        this.protocol = protocol;
        this.operation = operation;
    }

    public DeviceProtocol getProtocol() {
        return protocol;
    }

    public PairOperation getOperation() {
        return operation;
    }
}
