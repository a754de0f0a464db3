package wfr.com;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.Socket;

import wfr.util.Settings;

/**
 * Cliente do servidor de impressões digitais: registra uma digital capturada e devolve o código que o servidor lhe deu
 */
public class WFRDigitalCapture implements Serializable {
	private static final long serialVersionUID = 1L;
	private String server;
	private int port;

	public WFRDigitalCapture(String server, Integer port) {
		this.server = server;
		this.port = port.intValue();
	}

	/** Envia a digital (texto FIR) numa linha e lê o código na linha de resposta */
	public synchronized int add(String finger) throws Exception {
		Socket socket = new Socket(server, port);
		try {
			PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), Settings.CHARSET), true);
			out.println(finger);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), Settings.CHARSET));
			return Integer.parseInt(in.readLine().trim());
		} finally {
			socket.close();
		}
	}
}
