package cz.talretro.rs232;

import jssc.SerialPort;
import jssc.SerialPortException;

/**
 * Opens serial ports by name (COM3, /dev/ttyS0, /dev/pts/5 ...).
 */
public class SerialUtils {

	/**
	 * Opens the port and sets it to 38400 baud, 8 data bits, no parity and one stop bit, the line
	 * the cash registers use (see ECRTool's COM_BAUD).
	 */
	public SerialPort getOpenedPort(String portName) throws SerialPortException {
		SerialPort port = new SerialPort(portName);
		port.openPort();
		try {
			port.setParams(SerialPort.BAUDRATE_38400, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
		} catch (SerialPortException e) {
			port.closePort();
			throw e;
		}
		return port;
	}
}
