package wfr.util.biometry;

/** A biometric reader: captures a sample and hands it back as text (FIR) or image. */
public abstract class Driver {
	/** The reader failed. */
	public static class BiometricDriverError extends Exception {
		private static final long serialVersionUID = 1L;

		public BiometricDriverError(String message) {
			super(message);
		}
	}

	/** Captures a sample; purpose 1 enrolls, otherwise audits; timeOut in ms. */
	public abstract boolean capture(int purpose, int timeOut) throws BiometricDriverError;

	public abstract String getLastFIRText();

	public abstract String getLastFIRImage();
}
