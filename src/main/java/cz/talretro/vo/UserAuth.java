package cz.talretro.vo;

import cz.talretro.auth.totp.OTPInfo;
import cz.talretro.net.connector.RefreshToken;

import java.util.Objects;

/**
 * Simple object encapsulating an info relative to the authentication. 
 * Only the user info is required, the other values may be null.
 */
public class UserAuth {
	private final UserInfo info;
	private final String password;
	private final OTPInfo otp;
	private final RefreshToken token;
	
	public UserAuth(UserInfo info, String password, OTPInfo otp, RefreshToken token) {
		// Fails here with NullPointerException, so getInfo never returns null; password, OTP and
		// token may stay null.
		Objects.requireNonNull(info, "info must not be null");
		this.info = info;
		this.password = password;
		this.otp = otp;
		this.token = token;
	}

	public UserInfo getInfo() {
		return info;
	}
	
	public String getPassword() {
		return password;
	}

	public OTPInfo getOtp() {
		return otp;
	}

	public RefreshToken getToken() {
		return token;
	}
}
