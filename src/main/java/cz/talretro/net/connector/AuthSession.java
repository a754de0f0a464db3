/*
 * Holds one session's id, client type, creation date and address set, all fixed at construction.
 */
package cz.talretro.net.connector;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

public class AuthSession implements Serializable {

	private static final long serialVersionUID = -3339362974750954545L;
	private final AuthSessionId authSessionId;
	private final ClientType clientType;
	private final Date createDate;
	private final Set<String> addresses;

	public AuthSession(AuthSessionId authSessionId, ClientType clientType, Date createDate, Set<String> addresses) {
		this.authSessionId = authSessionId;
		this.clientType = clientType;
		this.createDate = createDate;
		// Copying into a TreeSet sorts the addresses and drops duplicates; a null set or null
		// address throws NullPointerException.
		this.addresses = new TreeSet<>(addresses);
	}

	public AuthSessionId getAuthSessionId() {
		return authSessionId;
	}

	public ClientType getClientType() {
		return clientType;
	}

	public Date getCreateDate() {
		return createDate;
	}

	/**
	 * Returns the internal set itself, so changes made through it alter this session's addresses.
	 */
	public Set<String> getAddresses() {
		return addresses;
	}
}
