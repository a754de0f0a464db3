/*
 * Not-authorized exception that stores a permission name and passes no message to its parent
 * constructor.
 */
package cz.talretro.service;

public class WSNotAuthorizedOperationException extends WSNotAuthorizedException {

	private static final long serialVersionUID = 8247570826787211645L;
	private String permissionName;

	public WSNotAuthorizedOperationException(String permissionName) {
		this.permissionName = permissionName;
	}

	public String getPermissionName() {
		return permissionName;
	}
}
