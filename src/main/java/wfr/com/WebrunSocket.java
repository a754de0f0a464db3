package wfr.com;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;

import wfr.util.Settings;

/**
 * Conexão TCP/IP aberta pelas regras: lê caracteres e linhas e envia texto
 */
public class WebrunSocket {
	private Socket socket;
	private BufferedReader reader;
	private Writer writer;

	/** A null host connects to this machine */
	public WebrunSocket(String host, int port) throws Exception {
		socket = new Socket(host, port);
		try {
			reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), Settings.CHARSET));
			writer = new OutputStreamWriter(socket.getOutputStream(), Settings.CHARSET);
		} catch (Exception e) {
			socket.close();
			throw e;
		}
	}

	/** The next character, or null at the end of the stream */
	public String readChar() throws Exception {
		int c = reader.read();
		return c == -1 ? null : String.valueOf((char) c);
	}

	public String readLine() throws Exception {
		return reader.readLine();
	}

	public void write(String text) throws Exception {
		writer.write(text);
		writer.flush();
	}
}
