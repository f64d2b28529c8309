/*
 * Result of a PIN change: whether it took effect, plus the device state read afterwards.
 */
package unnamed;

import java.util.Map;

public final class PinResult {
    public final Map<String, String> attributes;
    public final Boolean valid;

    public PinResult(Boolean valid, Map<String, String> attributes) {
        this.valid = valid;
        this.attributes = attributes;
    }
}
