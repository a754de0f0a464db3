/*
 * Holds one user's profile, permission flags, block state and timestamps, and maps it to XML
 * through JAXB. It mixes annotated fields with public getter/setter pairs, and hides derived or
 * internal getters with @XmlTransient. Most flags are nullable Booleans whose is-getters read null
 * as false, so a partly filled instance can serve as a change set: updateIfNotNull copies only its
 * non-null values into this instance and delegates to the nested Permissions and BlockedState
 * merges. Instances sort by username.
 */
package cz.talretro.vo;

import cz.talretro.api.NamedUserType;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

import org.apache.commons.lang3.StringUtils;

@XmlRootElement
@XmlType(propOrder={ "username", "givenName", "familyName", "email", "mobile", "ssoIdentifier", "userType", "blockedState", "permissions", "defaultRole", "overrideRole"
					 , "createDt", "lastDt", "licenseGroup", "twoPhaseAuthEnabled", "resetTokenFilled", "lastLoginDate", "lastApiDate", "apiAccessEnabled"
					 })
public class UserInfo implements Comparable<UserInfo>, Serializable {
	private static final long serialVersionUID = -1905803029800584847L;
	
    // Keeps the permission flags as nullable Booleans so that null can mean not specified; the
    // public is-getters on UserInfo read null as false.
    public static class Permissions implements Serializable {
		private static final long serialVersionUID = 2799062483633923433L;
		
		@XmlElement
		Boolean manageAll;
		
		@XmlElement
		Boolean createCompany;

		@XmlElement
		Boolean deleteCompany;
		
		@XmlElement
		Boolean createUser;
		
		@XmlElement
		Boolean changePassword;
		
		@XmlElement
		Boolean grantPermission;
		
		@XmlElement
		Boolean licenseMgmt;
		
		Permissions() {}
		
		/**
		 * Copies each non-null flag from p and leaves the flags that p has as null untouched; a
		 * false value in p still overwrites a true here.
		 */
		void updateIfNotNull(Permissions p) {
			if (p.manageAll != null) manageAll = p.manageAll;
			if (p.createCompany != null) createCompany = p.createCompany;
			if (p.deleteCompany != null) deleteCompany = p.deleteCompany;
			if (p.createUser != null) createUser = p.createUser;
			if (p.changePassword != null) changePassword = p.changePassword;
			if (p.grantPermission != null) grantPermission = p.grantPermission;
			if (p.licenseMgmt != null) licenseMgmt = p.licenseMgmt;
		}
	}
    
    // Maps to one element whose text is the blocked flag and whose attribute is the message.
    public static class BlockedState implements Serializable {
		private static final long serialVersionUID = -5250447161062638908L;
		
		@XmlValue
		Boolean blocked;
		
		@XmlAttribute
		String message;
		
		BlockedState() {}
		
		/**
		 * The message travels with the flag: it is copied only when bs.blocked is set, so a
		 * message on its own is ignored, and an empty message is stored as null.
		 */
		void updateIfNotNull(BlockedState bs) {
			if (bs.blocked != null) {
				blocked = bs.blocked;
				message = nullIfEmpty(bs.message);
			}
		}
	}
	
	private int id;
	private String uuid;
	private String username;
	private String dbUsername;
	private String givenName;
	private String familyName;
	private String email;
	private String mobile;
	private String ssoIdentifier;
	private String defaultRole;
	
	// Created eagerly so that the setters and is-getters can write and read flags without null
	// checks; the same holds for permissions below.
	@XmlElement(name="blocked")
	private BlockedState blockedState = new BlockedState();
	
	@XmlElement
	private Permissions permissions = new Permissions();
	
	@XmlElement
	private Boolean overrideRole;
	
	private Boolean systemUser;
	private NamedUserType userType;
	
	private Date createDt;
	private Date lastDt;
	private OpaqueId licenseGroup;
	
	@XmlElement
	private Boolean twoPhaseAuthEnabled;

	@XmlElement
	private Boolean resetTokenFilled;
	
	@XmlElement
	private Date lastLoginDate;
	
	@XmlElement
	private Date lastApiDate;
	
	@XmlElement
	private Boolean apiAccessEnabled;
	
	// Starts id at -1 instead of 0. Because getId is @XmlTransient, XML input does not change it,
	// so it stays -1 until setId is called.
	public UserInfo() {
		id = -1;
	}
	
	// Orders by username with null read as the empty string, so a null name sorts before "anna"
	// and ties with "".
	@Override
	public int compareTo(final UserInfo ui) {
		String thisName = this.getUsername() != null ? this.getUsername() : "";
		String otherName = ui.getUsername() != null ? ui.getUsername() : "";
		return thisName.compareTo(otherName);
	}
	
	@XmlTransient
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
	
	@XmlTransient
	public boolean isCreateCompany() {
		return Boolean.TRUE.equals(permissions.createCompany);
	}
	
	public void setCreateCompany(boolean allowed) {
		permissions.createCompany = allowed;
	}

	@XmlTransient
	public boolean isCreateUser() {
		return Boolean.TRUE.equals(permissions.createUser);
	}
	
	public void setCreateUser(boolean allowed) {
		permissions.createUser = allowed;
	}

	@XmlTransient
	public boolean isChangePassword() {
		return Boolean.TRUE.equals(permissions.changePassword);
	}

	public void setChangePassword(boolean allowed) {
		permissions.changePassword = allowed;
	}

	@XmlTransient
	public boolean isDeleteCompany() {
		return Boolean.TRUE.equals(permissions.deleteCompany);
	}

	public void setDeleteCompany(boolean allowed) {
		permissions.deleteCompany = allowed;
	}

	@XmlTransient
	public boolean isGrantPermission() {
		return Boolean.TRUE.equals(permissions.grantPermission);
	}

	public void setGrantPermission(boolean allowed) {
		permissions.grantPermission = allowed;
	}
	
    @XmlTransient
	public boolean isManageAll() {
		return Boolean.TRUE.equals(permissions.manageAll);
	}

	public void setManageAll(boolean allowed) {
		permissions.manageAll = allowed;
	}

	@XmlTransient
	public boolean isLicenseMgmt() {
		return Boolean.TRUE.equals(permissions.licenseMgmt);
	}

	public void setLicenseMgmt(boolean allowed) {
		permissions.licenseMgmt = allowed;
	}
	
	@XmlTransient
	public boolean isBlocked() {
		return Boolean.TRUE.equals(blockedState.blocked);
	}

	public void setBlocked(boolean blocked) {
		blockedState.blocked = blocked;
	}
	
	// Tells an unset flag (null) apart from an explicit false, which isBlocked cannot do.
	@XmlTransient
	public boolean isBlockedDefined() {
		return blockedState.blocked != null;
	}
	
	@XmlTransient
	public String getBlockedText() {
		return blockedState.message;
	}
	
	public void setBlockedText(String text) {
		blockedState.message = text;
	}
	
	public Date getCreateDt() {
		return createDt;
	}

	public void setCreateDt(Date createDt) {
		this.createDt = createDt;
	}

	public Date getLastDt() {
		return lastDt;
	}

	public void setLastDt(Date lastDt) {
		this.lastDt = lastDt;
	}

	/**
	 * License group of user. May be null.
	 */
	public OpaqueId getLicenseGroup() {
		return licenseGroup;
	}

	public void setLicenseGroup(OpaqueId groupId) {
		licenseGroup = groupId;
	}
	
    // Returns the group's intValue, or 0 when no group is set, so an absent group and
    // setLicenseGroupId(0) read back the same.
    @XmlTransient
	public int getLicenseGroupId() {
		return licenseGroup != null ? licenseGroup.intValue() : 0;
	}
	
	public void setLicenseGroupId(int groupId) {
		licenseGroup = new OpaqueId(groupId);
	}

	public String getSsoIdentifier() {
		return ssoIdentifier;
	}

	public void setSsoIdentifier(String ssoIdentifier) {
		this.ssoIdentifier = ssoIdentifier;
	}
	
	public String getGivenName() {
		return givenName;
	}

	public void setGivenName(String givenName) {
		this.givenName = givenName;
	}

	public String getFamilyName() {
		return familyName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	
	// Joins the two names with a space, treating null as empty, then trims: given null and family
	// "Novak" give "Novak", and both null give "".
	@XmlTransient
	public String getFullName() {
		return (StringUtils.defaultString(givenName) + " " + StringUtils.defaultString(familyName)).trim();
	}
	
	// Splits at the last space, so "Jan Karel Novak" gives given "Jan Karel" and family "Novak". A
	// name with no space becomes the family name with an empty given name, null clears both, and
	// "Jan " gives family "".
	public void setFullName(String name) {
		if (name == null) {
			setFullName(null, null);
		} else {
			int lastSpacePos = name.lastIndexOf(' ');
			if (lastSpacePos == -1) {
				setFullName("", name);
			} else {
				setGivenName(name.substring(0, lastSpacePos));
				setFamilyName(name.substring(lastSpacePos + 1));
			}
		}
	}
	
	public void setFullName(String givenName, String familyName) {
		setGivenName(givenName);
		setFamilyName(familyName);
	}
	
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
	
	public String getMobile() {
		return mobile;
	}
	
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	@XmlTransient
	public String getDbUsername() {
		return dbUsername;
	}
	
	public void setDbUsername(String username) {
		this.dbUsername = username;
	}
	
	public String getDefaultRole() {
		return defaultRole;
	}
	
	public void setDefaultRole(String defaultRole) {
		this.defaultRole = defaultRole;
	}
	
    @XmlTransient
	public boolean isOverrideRole() {
		return Boolean.TRUE.equals(overrideRole);
	}

	public void setOverrideRole(Boolean overrideRole) {
		this.overrideRole = overrideRole;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

    @XmlTransient
	public String getUuid() {
		return uuid;
	}
	
    @XmlTransient
    public boolean isSystemUser() {
		return Boolean.TRUE.equals(systemUser);
	}
	
    public void setSystemUser(boolean systemUser) {
		this.systemUser = systemUser;
	}
	
    // Reads an unset flag as false; isTwoPhaseAuthEnabled below returns the raw Boolean so callers
    // can see null.
    @XmlTransient
    public boolean isTwoPhaseAuthEnabledForUser() {
    	return Boolean.TRUE.equals(twoPhaseAuthEnabled);
	}
    
    @XmlTransient
    public Boolean isTwoPhaseAuthEnabled() {
		return twoPhaseAuthEnabled;
	}

	public void setTwoPhaseAuthEnabled(Boolean twoPhaseAuthEnabled) {
		this.twoPhaseAuthEnabled = twoPhaseAuthEnabled;
	}

	@XmlTransient
	public boolean isResetTokenFilled() {
		return Boolean.TRUE.equals(resetTokenFilled);
	}
	
	public void setResetTokenFilled(Boolean resetTokenFilled) {
		this.resetTokenFilled = resetTokenFilled;
	}

	@XmlTransient
	public Date getLastLoginDate() {
		return lastLoginDate;
	}

	public void setLastLoginDate(Date lastLoginDate) {
		this.lastLoginDate = lastLoginDate;
	}
	
	@XmlTransient
	public Date getLastApiDate() {
		return lastApiDate;
	}

	public void setLastApiDate(Date lastApiDate) {
		this.lastApiDate = lastApiDate;
	}

	@XmlTransient
	public boolean isApiAccessEnabled() {
		return Boolean.TRUE.equals(apiAccessEnabled);
	}
	
	public void setApiAccessEnabled(Boolean apiAccessEnabled) {
		this.apiAccessEnabled = apiAccessEnabled;
	}
	
	public NamedUserType getUserType() {
		return userType;
	}
	
	public void setUserType(NamedUserType userType) {
		this.userType = userType;
	}
	
	@Override
	public String toString() {
		return username;
	}

	// Merges a change set: a field is copied only when it is non-null in changes, and an empty
	// string in a text field clears that field to null. Id, uuid, both usernames, dates, license
	// group and the two-phase, reset-token and API fields are never merged. changes must not be
	// null, and neither may its blockedState or permissions, which the field initializers create.
	public void updateIfNotNull(UserInfo changes) {
		if (changes.givenName != null) givenName = nullIfEmpty(changes.givenName);
	    if (changes.familyName != null) familyName = nullIfEmpty(changes.familyName);
	    if (changes.email != null) email = nullIfEmpty(changes.email);
	    if (changes.mobile != null) mobile = nullIfEmpty(changes.mobile);
	    if (changes.ssoIdentifier != null) ssoIdentifier = nullIfEmpty(changes.ssoIdentifier);
	    if (changes.defaultRole != null) defaultRole = nullIfEmpty(changes.defaultRole);
	    // Non-text fields are copied as given, with no empty-to-null step, so once set they cannot
	    // be cleared back to null through this merge.
	    if (changes.overrideRole != null) overrideRole = changes.overrideRole;
	    if (changes.systemUser != null) systemUser = changes.systemUser;
	    if (changes.userType != null) userType = changes.userType;
	    
	    blockedState.updateIfNotNull(changes.blockedState);
	    permissions.updateIfNotNull(changes.permissions);
	}

	// Maps both null and "" to null and returns any other string unchanged; a blank string such as
	// " " is kept.
	static String nullIfEmpty(String str) {
		return StringUtils.defaultIfEmpty(str, null);
	}
}
