package unnamed;

import java.util.UUID;

/**
 * One saved home server. It is stored as JSON in the server list's preferences under the decimal
 * string of its id, and that id is kept in the "EntityList" set.
 */
public final class ServerInfo {
	long id;
	String serverName;
	String ip;
	String login;
	String password;
	/**
	 * Entries of the cloud account; they cannot be edited or removed from the list.
	 */
	boolean cloudMode;

	/**
	 * A new server gets a new random id, so it never takes the key of a stored one.
	 */
	public ServerInfo(String serverName, String ip, String login, String password) {
		this.id = UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE;
		this.serverName = serverName;
		this.ip = ip;
		this.login = login;
		this.password = password;
	}
}
