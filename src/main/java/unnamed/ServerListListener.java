package unnamed;

/**
 * Told when the stored server list has changed, so the list can be read again.
 */
public interface ServerListListener {
	void onServersChanged();
}
