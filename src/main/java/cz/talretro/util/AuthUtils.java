package cz.talretro.util;

import org.apache.commons.codec.digest.Crypt;

/**
 * Passwords and tokens are stored only as salted one-way hashes.
 */
public class AuthUtils {

	/**
	 * A SHA-512 crypt hash with a random salt ("$6$salt$hash").
	 */
	public String encryptPasswordForSave(String password) {
		return Crypt.crypt(password);
	}
}
