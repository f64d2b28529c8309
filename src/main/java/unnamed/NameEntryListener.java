package unnamed;

/**
 * Told the non-blank name typed into a preset name dialog.
 */
interface NameEntryListener {
    void onNameEntered(String name);
}
