/*
 * STAND-IN for an Elcom fiscal cash register: the device is not rebuilt. It answers the line protocol
 * that cz.talretro.elcom.ElcomApp (007_talretro) speaks on a serial line, normally one end of a
 * pseudo-terminal pair made by socat: one request "COMMAND\tREQ[\tdata...]" per line, one reply
 * "COMMAND\tRSP\tcode[\tdata...]", each ending in LF, in Cp1250; code 0 is success, any other refuses.
 * It keeps its own state (tax table, units, price and discount configuration, the open receipt, the
 * day's totals, the fiscal counters) and answers from it. Started by hand it prints each request and reply.
 * Start: socat pty,raw,echo=0,link=/tmp/ecr-device pty,raw,echo=0,link=/tmp/ecr &
 *        java -cp target/classes stubs.elcom.ElcomDevice /tmp/ecr-device
 */
package stubs.elcom;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class ElcomDevice implements Runnable {

	private static final Charset ENCODING = Charset.forName("Cp1250");
	private static final String SERIAL = "STANDIN-0001";

	private static final String OK = "0";
	private static final String UNKNOWN_COMMAND = "1";
	private static final String NOT_CONNECTED = "2";
	private static final String BAD_PARAMETER = "3";
	private static final String NO_RECEIPT = "4";
	private static final String RECEIPT_OPEN = "5";

	/** Table name to rows; each row maps its column names to values. Row i of a table is number i+1. */
	private final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();
	/** Columns chosen by SETHEAD for GETREC, per table. */
	private final Map<String, List<String>> heads = new HashMap<String, List<String>>();

	private final InputStream in;
	private final OutputStream out;
	/** Where each request and reply is shown, or null. */
	private final PrintStream echo;

	private boolean connected;
	private Receipt receipt;
	private BigDecimal daySales = BigDecimal.ZERO;
	private BigDecimal dayRefunds = BigDecimal.ZERO;
	private BigDecimal grandTotal = BigDecimal.ZERO;
	private int receiptNumber;
	private int reportNumber;
	/** The last fiscal document: N none, R receipt (id is its UID), S daily report (id is its OKP). */
	private String lastStatus = "N";
	private String lastId = "-";

	private static final class Receipt {
		boolean training;
		boolean refund;
		BigDecimal total = BigDecimal.ZERO;
		BigDecimal paid = BigDecimal.ZERO;
		BigDecimal lastLine;
		boolean subtotal;
	}

	public ElcomDevice(InputStream in, OutputStream out, PrintStream echo) {
		this.in = in;
		this.out = out;
		this.echo = echo;
		table("TAXGROUP", "TAXGROUP_RATE\tTAXGROUP_TYPE", "21.00\t1", "12.00\t1", "0.00\t0");
		table("UNIT", "UNIT_NAME", "ks", "kg", "l");
		table("PRICECONFIG", "UNITPRICE_SCALE", "2");
		table("SURDISC", "PERCDISCLIMIT", "100.00");
	}

	private void table(String name, String columns, String... rows) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (String row : rows) {
			Map<String, String> values = new LinkedHashMap<String, String>();
			String[] v = row.split("\t");
			String[] c = columns.split("\t");
			for (int i = 0; i < c.length; i++) {
				values.put(c[i], v[i]);
			}
			list.add(values);
		}
		tables.put(name, list);
	}

	public static void main(String[] args) throws IOException {
		String device = args.length > 0 ? args[0] : "/tmp/ecr-device";
		System.out.println("Elcom stand-in answering on " + device);
		new ElcomDevice(new FileInputStream(device), new FileOutputStream(device), System.out).run();
	}

	/** Answers request lines until the line closes. */
	public void run() {
		try {
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			for (int b; (b = in.read()) >= 0;) {
				if (b != '\n') {
					line.write(b);
					continue;
				}
				String request = line.toString(ENCODING.name()).trim();
				line.reset();
				if (!request.isEmpty()) {
					String reply = answer(request);
					out.write((reply + "\n").getBytes(ENCODING));
					out.flush();
					if (echo != null) {
						echo.println("<- " + request.replace('\t', '|') + "\n-> " + reply.replace('\t', '|'));
					}
				}
			}
		} catch (IOException e) {
			// the other end went away
		}
	}

	/** One request line without its LF to one reply line without its LF. */
	synchronized String answer(String request) {
		String[] fields = request.split("\t");
		String command = fields[0];
		List<String> d = new ArrayList<String>(Arrays.asList(fields).subList(Math.min(2, fields.length), fields.length));
		String result;
		try {
			result = handle(command, d);
		} catch (RuntimeException e) {
			result = BAD_PARAMETER + "\tbad request";
		}
		return command + "\tRSP\t" + result;
	}

	private String handle(String command, List<String> d) {
		if ("CONNECT".equals(command)) {
			connected = true;
			return OK;
		}
		if (!connected) {
			return NOT_CONNECTED + "\tnot connected";
		}
		switch (command) {
			case "DISCONNECT":
				// a receipt not paid when the line is left is voided
				receipt = null;
				connected = false;
				return OK;
			case "GETDEVINFO":
				return OK + "\tElcom stand-in\t" + SERIAL + "\treceipts " + receiptNumber + "\treports " + reportNumber;
			case "GETCOUNT":
				return OK + "\t" + rows(d.get(0)).size();
			case "GETHEAD":
				return OK + "\t" + String.join("\t", columns(d.get(0)));
			case "SETHEAD":
				List<String> head = d.subList(1, d.size());
				if (!columns(d.get(0)).containsAll(head)) {
					return BAD_PARAMETER + "\tunknown column";
				}
				heads.put(d.get(0), new ArrayList<String>(head));
				return OK;
			case "GETREC":
				Map<String, String> row = rows(d.get(0)).get(Integer.parseInt(d.get(1)) - 1);
				List<String> values = new ArrayList<String>();
				for (String column : heads.getOrDefault(d.get(0), columns(d.get(0)))) {
					values.add(row.get(column));
				}
				return OK + "\t" + String.join("\t", values);
			case "BEGINRECEIPT":
				return begin(d);
			case "SALEITEM":
			case "RETURNITEM":
				return item("RETURNITEM".equals(command), d);
			case "PRICEADJUST":
				return adjust(d);
			case "SUBTOTAL":
				if (receipt == null || receipt.lastLine == null) {
					return NO_RECEIPT + "\tno items";
				}
				receipt.subtotal = true;
				return OK + "\t" + receipt.total;
			case "PAYMENT":
				return payment(d);
			case "GETFISCALINFO":
				return receipt != null
					? OK + "\tP\t" + (receiptNumber + 1) + "\t-"
					: OK + "\t" + lastStatus + "\t" + (lastStatus.equals("S") ? reportNumber : receiptNumber) + "\t" + lastId;
			case "MAKEREPORT":
				return report(d);
			default:
				return UNKNOWN_COMMAND + "\tunknown command";
		}
	}

	private List<Map<String, String>> rows(String table) {
		List<Map<String, String>> rows = tables.get(table);
		if (rows == null) {
			throw new IllegalArgumentException("unknown table " + table);
		}
		return rows;
	}

	private List<String> columns(String table) {
		return new ArrayList<String>(rows(table).get(0).keySet());
	}

	private String config(String table) {
		return rows(table).get(0).values().iterator().next();
	}

	/** ecrMode (R register, T training), receiptType (S sale, R refund), original receipt id. */
	private String begin(List<String> d) {
		if (receipt != null) {
			return RECEIPT_OPEN + "\treceipt already open";
		}
		if (!d.get(0).matches("[RT]") || !d.get(1).matches("[SR]")) {
			return BAD_PARAMETER + "\tbad mode or type";
		}
		receipt = new Receipt();
		receipt.training = "T".equals(d.get(0));
		receipt.refund = "R".equals(d.get(1));
		return OK + "\t" + (receiptNumber + 1);
	}

	/** description, unit price, tax group, -, -, quantity, -, -, unit name. */
	private String item(boolean refund, List<String> d) {
		if (receipt == null) {
			return NO_RECEIPT + "\tno receipt open";
		}
		if (receipt.refund != refund || receipt.subtotal || receipt.paid.signum() > 0) {
			return BAD_PARAMETER + "\titem not allowed now";
		}
		BigDecimal price = new BigDecimal(d.get(1));
		BigDecimal quantity = new BigDecimal(d.get(5));
		String unit = d.size() > 8 ? d.get(8) : "";
		int tax = Integer.parseInt(d.get(2));
		if (tax < 1 || tax > rows("TAXGROUP").size()) {
			return BAD_PARAMETER + "\tunknown tax group " + d.get(2);
		}
		if (!unit.isEmpty() && rows("UNIT").stream().noneMatch(r -> r.containsValue(unit))) {
			return BAD_PARAMETER + "\tunknown unit " + unit;
		}
		if (price.stripTrailingZeros().scale() > Integer.parseInt(config("PRICECONFIG")) || quantity.signum() <= 0) {
			return BAD_PARAMETER + "\tbad price or quantity";
		}
		receipt.lastLine = price.multiply(quantity).setScale(2, RoundingMode.HALF_UP);
		receipt.total = receipt.total.add(receipt.lastLine);
		return OK + "\t" + receipt.lastLine;
	}

	/** D(iscount), V(alue), amount: on the last item, or on the whole receipt after SUBTOTAL. */
	private String adjust(List<String> d) {
		if (receipt == null || receipt.lastLine == null) {
			return NO_RECEIPT + "\tnothing to discount";
		}
		BigDecimal amount = new BigDecimal(d.get(2));
		BigDecimal base = receipt.subtotal ? receipt.total : receipt.lastLine;
		BigDecimal limit = base.multiply(new BigDecimal(config("SURDISC"))).divide(new BigDecimal(100));
		if (!"D".equals(d.get(0)) || !"V".equals(d.get(1)) || amount.compareTo(limit) > 0) {
			return BAD_PARAMETER + "\tdiscount not allowed";
		}
		receipt.total = receipt.total.subtract(amount);
		receipt.lastLine = receipt.lastLine.subtract(amount);
		return OK + "\t" + receipt.total;
	}

	/** amount, tender (C cash, R card, E check), -, card number; with no data the rest is paid in cash. */
	private String payment(List<String> d) {
		if (receipt == null) {
			return NO_RECEIPT + "\tno receipt open";
		}
		BigDecimal rest = receipt.total.subtract(receipt.paid);
		BigDecimal amount = d.isEmpty() ? rest.max(BigDecimal.ZERO) : new BigDecimal(d.get(0));
		String tender = d.isEmpty() ? "C" : d.get(1);
		if (!tender.matches("[CRE]") || amount.signum() < 0 || (!"C".equals(tender) && amount.compareTo(rest) > 0)) {
			return BAD_PARAMETER + "\tpayment not allowed";
		}
		receipt.paid = receipt.paid.add(amount);
		rest = receipt.total.subtract(receipt.paid);
		if (rest.signum() > 0) {
			return OK + "\t" + rest + "\t0.00";
		}
		if (!receipt.training) {
			receiptNumber++;
			if (receipt.refund) {
				dayRefunds = dayRefunds.add(receipt.total);
			} else {
				daySales = daySales.add(receipt.total);
			}
			lastStatus = "R";
			lastId = UUID.nameUUIDFromBytes((SERIAL + receiptNumber + receipt.total).getBytes(ENCODING)).toString();
		}
		receipt = null;
		return OK + "\t0.00\t" + rest.negate();
	}

	/** FISCAL_Z DAILY: closes the day; its totals go to the grand total and start again from zero. */
	private String report(List<String> d) {
		if (!d.equals(Arrays.asList("FISCAL_Z", "DAILY"))) {
			return BAD_PARAMETER + "\tunknown report";
		}
		if (receipt != null) {
			return RECEIPT_OPEN + "\treceipt open";
		}
		reportNumber++;
		grandTotal = grandTotal.add(daySales).subtract(dayRefunds);
		String result = OK + "\t" + reportNumber + "\t" + daySales + "\t" + dayRefunds + "\t" + grandTotal;
		lastStatus = "S";
		lastId = UUID.nameUUIDFromBytes((SERIAL + reportNumber + result).getBytes(ENCODING)).toString().toUpperCase();
		daySales = BigDecimal.ZERO;
		dayRefunds = BigDecimal.ZERO;
		return result;
	}
}
