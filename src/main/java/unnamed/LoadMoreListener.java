/*
 * Requests further notification pages, either for the flat list or for one device.
 */
package unnamed;

public interface LoadMoreListener{
	public void loadMoreAll(final long l, final long m);
	public void loadMoreDevice(final String deviceId, final long l, final long m);
}
