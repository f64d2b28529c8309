/*
 * Callbacks from server list rows: edit, remove and connect by position.
 */
package unnamed;

public interface ServerActionListener {
	void editServer(ServerInfo server);
	
	void removeServer(int position);
	
	void connectServer(int position);
}
