/*
 * Lists the three backend kinds that Connector.create switches on.
 */
package unnamed;

public enum ConnectionType {
   ACCESS_CONTROL_SERVER,
   BLE,
   BLE_AND_ZWAVE_SERVER
}
