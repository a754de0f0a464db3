package cz.talretro.system;

import java.util.Optional;
import java.util.regex.Pattern;

/**
 * The version of the installer this program was shipped with, from the Implementation-Version of
 * its jar manifest; Version.DEFAULT where the manifest names none.
 */
public final class InstallerInfo {

	private InstallerInfo() {
	}

	public static Version getInternalInstallerVersion() {
		return Version.parse(InstallerInfo.class.getPackage().getImplementationVersion()).orElse(Version.DEFAULT);
	}

	/**
	 * A dotted version such as "2024.1.3".
	 */
	public static final class Version {
		private static final Pattern FORMAT = Pattern.compile("\\d+(\\.\\d+)*");

		public static final Version DEFAULT = new Version("0");

		private final String text;

		private Version(String text) {
			this.text = text;
		}

		public static Optional<Version> parse(String text) {
			return text != null && FORMAT.matcher(text.trim()).matches() ? Optional.of(new Version(text.trim())) : Optional.empty();
		}

		@Override
		public String toString() {
			return text;
		}
	}
}
