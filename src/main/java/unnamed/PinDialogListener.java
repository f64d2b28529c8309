package unnamed;

/**
 * Told by the PIN entry dialog when it starts and ends talking to the device, and when the PIN
 * took.
 */
interface PinDialogListener {
    void onBusyStart();

    void onBusyEnd();

    void onPinChanged();
}
