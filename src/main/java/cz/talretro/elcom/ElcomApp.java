/*
 * Drives a fiscal cash register over a serial port using a text protocol of tab-separated fields,
 * with each line ending in LF. Most public operations run inside a session: CONNECT first, then
 * requests built by filling placeholders in command templates, and DISCONNECT in a finally block.
 * send writes one request, reads one response line and parses it into a Packet. It throws on any
 * nonzero return code except the busy code, and sendWithRetry repeats a request while that busy
 * code comes back. Device tables are read with GETCOUNT, then SETHEAD, then one GETREC per row.
 * The serial port is opened lazily, kept in a field shared by all calls, and closed only by close.
 */
package cz.talretro.elcom;

import cz.talretro.rs232.SerialUtils;
import cz.talretro.util.WSStringUtils;
import cz.talretro.util.WSUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import jssc.SerialPort;
import jssc.SerialPortException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps no receipt state between calls: only the port name, the training flag, the optional ECR
 * logger and the lazily opened port.
 */
public class ElcomApp implements EcrElcom {

	private static final Logger LOG = LoggerFactory.getLogger(ElcomApp.class);

	/**
	 * Opened on demand by getOpenedPort and reused by every send; reopened whenever it is found
	 * null or closed.
	 */
	private SerialPort serialPort;

	private final String port;
	/**
	 * When true, beginSale starts receipts in mode T instead of R.
	 */
	private final boolean testMode;
	private ECRLogger logger = null;

	
	/**
	 * saleItems cuts unit names to 3 characters and descriptions to 42 characters after trimming.
	 */
	private static final int MER_JED_LENGTH = 3;
	private static final int NAZEV_LENGTH = 42;
	/**
	 * Used both to encode outgoing requests into bytes and to decode the received line.
	 */
	private final static Charset APP_ENCODING = Charset.forName("Cp1250");


	private static final String P_CONNECT				= "CONNECT\tREQ\n";
	private static final String P_DISCONNECT			= "DISCONNECT\tREQ\n";
	protected static final String P_DEVICEINFO			= "GETDEVINFO\tREQ\n";
	protected static final String P_GETDEVSTATE			= "GETDEVSTATE\tREQ\n";

	/**
	 * Filled in with String.replace, which replaces every occurrence, so each placeholder may
	 * appear only where a value belongs.
	 */
	protected static final String P_TABLE				= "{table}";
	private static final String P_PARAM					= "{param}";
	private static final String P_INDEX					= "{index}";

	private static final String P_GETCOUNT				= "GETCOUNT\tREQ\t" + P_TABLE + "\n";
	protected static final String P_GETHEAD				= "GETHEAD\tREQ\t" + P_TABLE + "\n";
	private static final String P_SETHEAD				= "SETHEAD\tREQ\t" + P_TABLE  + "\t" + P_PARAM + "\n";
	private static final String P_GETREC				= "GETREC\tREQ\t" + P_TABLE  + "\t" + P_INDEX + "\n";

	
	private static final String ECRMODE_REGISTER		= "R";
	private static final String ECRMODE_TRAINING		= "T";
	private static final String RECEIPTTYPE_SALE		= "S";
	private static final String RECEIPTTYPE_REFUND		= "R";
	
	/**
	 * The empty fields between consecutive tabs keep the positions of unused fields, so quantity
	 * and unit name land in their expected slots.
	 */
	private static final String P_BEGINRECEIPT			= "BEGINRECEIPT\tREQ\t" + "{ecrMode}\t{receiptType}\t{originalRefID}\n";
	private static final String P_SALEITEM				= "SALEITEM\tREQ\t" + "{description}\t{unitPrice}\t{vatId}\t\t\t{quantity1}\t\t\t{unitName}\n";
	private static final String P_RETURNITEM			= "RETURNITEM\tREQ\t" + "{description}\t{unitPrice}\t{vatId}\t\t\t{quantity1}\t\t\t{unitName}\n";

	/**
	 * The fixed D and V fields are sent unchanged for both item and subtotal adjustments; only the
	 * amount varies.
	 */
	private static final String P_PRICEADJUST			= "PRICEADJUST\tREQ\t" + "D" + "\tV\t{amount}\n";

	private static final String P_SUBTOTAL				= "SUBTOTAL\tREQ\n";
	
	private static final String P_PAYMENT				= "PAYMENT\tREQ\t{amount}\t{tenderType}\t\t{cardNumber}\n";
	/**
	 * Has no placeholders, so the replace calls in paymentOnline change nothing and every refund
	 * payment is sent as this bare request.
	 */
	private static final String P_PAYMENT_RETURN		= "PAYMENT\tREQ\n";
	private static final String P_GETFISCALINFO			= "GETFISCALINFO\tREQ\n";
	private static final String MAKEREPORT_FISCAL_DAILY	= "MAKEREPORT\tREQ\tFISCAL_Z\tDAILY\n";

	protected static final String TABLE_TAX				= "TAXGROUP";
	private static final String TAXGROUP_RATE			= "TAXGROUP_RATE";
	private static final String TAXGROUP_TYPE			= "TAXGROUP_TYPE";

	private static final String TABLE_PRICECONFIG		= "PRICECONFIG";
	public static final String UNITPRICE_SCALE			= "UNITPRICE_SCALE";
	/**
	 * saleItems always rounds unit prices to this scale, whatever UNITPRICE_SCALE the device
	 * reports.
	 */
	public static final int UNITPRICE_MAX_SCALE			= 3;

	private static final String TABLE_SURDISC			= "SURDISC";
	public static final String PERCDISCLIMIT			= "PERCDISCLIMIT";
	public static final double PERCDISCRATE_MAX_VALUE	= 100.0;
	
	/**
	 * Applies to each single byte read, not to the whole response; payments use the longer value,
	 * and busy retries pause 500 ms.
	 */
	private static final int DEFAULT_TIMEOUT_MS			= 10000;
	private static final int LONG_TIMEOUT_MS			= 30000;
	private static final int RETRY_TIMEOUT_MS			= 500;

	
	public ElcomApp(String port, boolean isTestingMode) {
		this.port = port;
		this.testMode = isTestingMode;
	}


	public boolean isCloseDailySummaryEnabled() {
		return true;
	}


	@Override
	public void setLogger(ECRLogger logger) {
		this.logger = logger;
	}


	/**
	 * Reads rate and type columns of the tax table. Because readValuesForTable prepends the
	 * 1-based row number, the map key and tax id are that row number, index 1 is the rate and
	 * index 2 the type. A missing field or a non-numeric rate throws EcrException.
	 */
	public Map<String, ECR.Tax> getDPH() throws EcrException {

		Map<String, ECR.Tax> dphs = new HashMap<String, ECR.Tax>();
		List<List<String>> values = readValuesForTable(TABLE_TAX, new String[]{TAXGROUP_RATE, TAXGROUP_TYPE});

		for (List<String> value : values) {
			String taxId;
			Double rate;
			String typ;
			try {
				taxId =			value.get(0);
				rate =			Double.valueOf(value.get(1));
				typ =			value.get(2);
			} catch (Exception e) {
				throw new EcrException("Nepodarilo se nacist danove hladiny.", e);
			}
			ECR.TAX_TYPE type = valueToTaxType(typ);
			ECR.Tax tax = new ECR.Tax(taxId, rate, type);
			dphs.put(taxId, tax);
		}
		return dphs;
		
	}

	
	/**
	 * Maps 1 to VAT and 0 to TAXFREE; any other value, null included, gives null.
	 */
	private ECR.TAX_TYPE valueToTaxType(String value) {
		ECR.TAX_TYPE type = null;
		if ("1".equals(value)) {
			type = ECR.TAX_TYPE.VAT;
		} else if ("0".equals(value)) {
			type = ECR.TAX_TYPE.TAXFREE;
		}
		return type;
	}


	public Map<String, ECR.UNIT> getUNITS(boolean asValue) throws EcrException {
		return null;
	}


	/**
	 * Each readConfig call opens and closes its own session, so two CONNECT/DISCONNECT cycles run.
	 * A table with no rows contributes no key to the read-only result.
	 */
	public Map<String, String> getConfigs() throws EcrException {

		Map<String, String> configs = new HashMap<String, String>();
		configs.putAll(readConfig(TABLE_PRICECONFIG, UNITPRICE_SCALE, "Nepodarilo se nacist nastaveni cen."));
		configs.putAll(readConfig(TABLE_SURDISC, PERCDISCLIMIT, "Nepodarilo se nacist nastaveni slev."));
		return Collections.unmodifiableMap(configs);
		
	}


	/**
	 * Uses only the first row. Index 1 holds the value because index 0 is the prepended row
	 * number, e.g. row [1, 2] gives {UNITPRICE_SCALE=2}.
	 */
	private Map<String, String> readConfig(String table, String parameter, String error) throws EcrException {

		List<List<String>> values = readValuesForTable(table, new String[]{parameter});
		Iterator<List<String>> iterator = values.iterator();
		if (iterator.hasNext()) {
			List<String> value = iterator.next();
			try {
				String scale = value.get(1);
				return Collections.singletonMap(parameter, scale);
			} catch (Exception e) {
				throw new EcrException(error, e);
			}
		}
		return Collections.emptyMap();
	}


	public void writeUNITs(Map<String, ECR.UNIT> units) throws EcrException {
		// nedela nic
	}


	public boolean isIndexedByZero() {
		return false;
	}


	@Override
	public boolean isNeedPersistUnits() {
		return false;
	}


	@Override
	public boolean isDiscountOnItem() {
		return true;
	}


	public boolean isZeroItemPossible() {
		return false;
	}


	/**
	 * The daily fiscal report runs in its own session, and disconnect is sent even if the report
	 * request throws.
	 */
	public void closeDailySummary() throws EcrException {
		try {
			connect();
			send(Packet.fromString(MAKEREPORT_FISCAL_DAILY));
		} finally {
			disconnect();
		}
	}


	/**
	 * isRefund is taken before zero payments are removed. An empty list therefore gives the bare
	 * refund PAYMENT, while a list of only zero payments gives one normal zero cash payment. Both
	 * lists are modified in place, so callers must pass mutable lists.
	 */
	public void saleItemOnline(List<ECR.SaleItem> items, List<ECR.Payment> payments) throws EcrException {
		try {
			connect();
				beginSale(RECEIPTTYPE_SALE, null);
					saleItemOnline(items);
					boolean isRefund = payments.isEmpty();
					paymentOnline(payments, isRefund);
		} finally {
			disconnect();
		}
	}


	/**
	 * Standalone discounts (neither a sale nor folded into an item) are removed from items before
	 * sending. They are then applied once, as a single adjustment after a subtotal, while included
	 * discounts follow their own item inside saleItems.
	 */
	private void saleItemOnline(List<ECR.SaleItem> items) throws EcrException {

		// nejprve oddelim slevy, ktere nejsou soucasti polozky
		List<ECR.SaleItem> discountItems = new ArrayList<ECR.SaleItem>();
		for (Iterator<ECR.SaleItem> it = items.iterator(); it.hasNext();) {
			ECR.SaleItem i = it.next();
			if (!i.isSale() && !i.isDiscountIncluded()) {
				discountItems.add(i);
				it.remove();
			}
		}

		// hlavni cast: polozky
		saleItems(items, P_SALEITEM);

		// The subtotal is sent only when at least one standalone discount exists.
		if (!discountItems.isEmpty()) {
			// musim udelat mezisoucet
			makeSubtotal();
			// a nad mezisoucet dam slevy
			discountOnSubtotal(discountItems);
		}
		
	}

	
	/**
	 * Retries up to 20 times while the device answers busy; a null refId becomes an empty field.
	 */
	private void beginSale(String type, String refId) throws EcrException {
		String begin = P_BEGINRECEIPT
			.replace("{ecrMode}",		testMode ? ECRMODE_TRAINING : ECRMODE_REGISTER)
			.replace("{receiptType}",	type)
			.replace("{originalRefID}",	WSUtils.defaultIfNull(refId, ""));
		sendWithRetry(Packet.fromString(begin));
	}


	/**
	 * Signs are dropped from price and quantity; the command (SALEITEM or RETURNITEM) carries the
	 * direction. For example, price -12.3456 becomes 12.346 and quantity 2 becomes 2.000000. A
	 * null unit gives an empty unit field, while item.tax must be set.
	 */
	private void saleItems(List<ECR.SaleItem> items, String command) throws EcrException {
		for (ECR.SaleItem item : items) {
			String unit = WSStringUtils.cut(WSStringUtils.trim(item.unit != null ? item.unit.getName() : ""), MER_JED_LENGTH);
			String description = WSStringUtils.cut(WSStringUtils.trim(item.description), NAZEV_LENGTH);
			BigDecimal unitPrice = round(item.unitPrice.abs(), UNITPRICE_MAX_SCALE);
			BigDecimal quantity = round(item.quantity.abs(), 6);
			String sale = command
				.replace("{description}",	description)
				.replace("{unitPrice}",		"" + unitPrice)
				.replace("{vatId}",			item.tax.getTaxId())
				.replace("{quantity1}",		"" + quantity)
				.replace("{unitName}",		unit);
			send(Packet.fromString(sale));

			if (item.isDiscountIncluded()) {
				discountOnItem(item);
			}
		}
	}


	/**
	 * Rounds the item's discount to 2 decimals HALF_UP and keeps whatever sign getDiscount
	 * returns.
	 */
	private void discountOnItem(ECR.SaleItem item) throws EcrException {
		String body = P_PRICEADJUST.replace("{amount}", "" + roundAmount(item.getDiscount()));
		send(Packet.fromString(body));
	}

	
	/**
	 * Sums the absolute totals of all standalone discounts into one request, e.g. totals -10.005
	 * and -5 give 15.005, which rounds to 15.01.
	 */
	private void discountOnSubtotal(List<ECR.SaleItem> items) throws EcrException {

		BigDecimal amount = BigDecimal.ZERO;
		for (ECR.SaleItem item : items) {
			amount = amount.add(item.total().abs());
		}

		amount = roundAmount(amount);
		String body = P_PRICEADJUST.replace("{amount}", "" + amount);
		send(Packet.fromString(body));
	}


	/**
	 * Zero payments are removed from the caller's list. If none remain, a zero cash payment is
	 * added so that one PAYMENT request is still sent. Each payment waits with the 30 s timeout.
	 */
	private void paymentOnline(List<ECR.Payment> payments, boolean isRefund) throws EcrException {

		for (Iterator<ECR.Payment> it = payments.iterator(); it.hasNext();) {
			ECR.Payment payment = it.next();
			if (payment.isZero()) {
				it.remove();
			}
		}
		if (payments.isEmpty()) {
			// musi existovat nejaka platba
			payments.add(new ECR.Payment(BigDecimal.ZERO, "", ECR.PAYMENT_TYPE.CASH));
		}

		for (ECR.Payment payment : payments) {
			BigDecimal amount = roundAmount(payment.getAmount().abs());
			String paymentType = payment.getPaymentType().getValue();
			// cislo karty muze byt null - a to Elcom nezere
			String cardNumber = StringUtils.trimToEmpty(payment.getCardNumber());
			String body = ((isRefund ? P_PAYMENT_RETURN : P_PAYMENT)
				.replace("{amount}",		"" + amount)
				.replace("{tenderType}",	"" + paymentType)
				.replace("{cardNumber}",	cardNumber));
			send(Packet.fromString(body), LONG_TIMEOUT_MS);
		}
		
	}


	private void makeSubtotal() throws EcrException {
		send(Packet.fromString(P_SUBTOTAL));
	}


	/**
	 * Data index 0 is the return code, 1 the receipt status and 3 an identifier. If fewer fields
	 * arrive, the error is only logged and an info with null ids and opened false is returned.
	 */
	public FiscalInfo readFiscalInfo() throws EcrException {
		try {
			connect();
			Packet p = sendWithRetry(Packet.fromString(P_GETFISCALINFO));
			List<String> data = p.getData();

			String receiptStatus = null;
			String receiptID = null;
			// nas zajimaji dva typy vypisu, ktere vytahnu z dat
			try {
				receiptStatus =		data.get(1);
				receiptID =			data.get(3);
			} catch (Exception e) {
				LOG.error(e.getMessage(), e);
			}

			FiscalInfo info = new FiscalInfo();
			if ("R".equals(receiptStatus)) {
				// kdyz je vytisten paragon, vytahnu jeho UID
				info.setUid(receiptID);
			} else if ("S".equals(receiptStatus)) {
				// kdyz je vytisten suma vypis, vytahnu jeho OKP
				info.setOkp(receiptID);
			}

			// Only status P marks the record as opened; R and S never do.
			info.setOpened("P".equals(receiptStatus));

			return info;
		} finally {
			disconnect();
		}
	}


	/**
	 * Unlike a sale, no subtotal or subtotal discount is sent: every item, standalone discounts
	 * included, becomes a RETURNITEM line, followed by one bare refund PAYMENT.
	 */
	public void refundItemOnline(List<ECR.SaleItem> items, String refId) throws EcrException {
		try {
			connect();
				beginSale(RECEIPTTYPE_REFUND, refId);
					refundItemOnline(items);
					paymentOnline(new ArrayList<ECR.Payment>(), true);				
		} finally {
			disconnect();
		}
	}


	private void refundItemOnline(List<ECR.SaleItem> items) throws EcrException {
		saleItems(items, P_RETURNITEM);
	}


	public void closeSale() throws EcrException {
		// nedela nic
	}

	
	/**
	 * Runs GETCOUNT, then SETHEAD to pick the columns, then GETREC for rows 1 to count, all in one
	 * session. Each row loses its first data field and gets its row number at index 0, so with two
	 * header columns, row 2 becomes [2, col1, col2]. A count of zero returns an empty list without
	 * SETHEAD.
	 */
	protected List<List<String>> readValuesForTable(String table, String[] header) throws EcrException {
	
		List<List<String>> values = new ArrayList<List<String>>();
		try {
			connect();
			int count = readCount(table);
			if (count > 0) {

				List<String> data;
				if (header == null) {
					// musime zjistit hlavicku
					Packet pGetHead = send(Packet.fromString(P_GETHEAD.replace(P_TABLE, table)));
					data = pGetHead.getData();
					// nebudu vadit to, ze se tam objevi tabulka
					data.remove(0);
				} else {
					// hlavicku znam předem
					data = Arrays.asList(header);
				}
				// Column names become one tab-joined SETHEAD parameter, e.g. TAXGROUP_RATE, a tab,
				// then TAXGROUP_TYPE.
				String param = StringUtils.join(data, '\t');

				Packet pSetHead = Packet.fromString(P_SETHEAD.replace(P_TABLE, table).replace(P_PARAM, param));
				send(pSetHead);
				// hodnoty z tabulky tahame radek po radku
				for (int i = 1; i <= count; i++) {
					Packet pGetRec = send(Packet.fromString(P_GETREC.replace(P_TABLE, table).replace(P_INDEX, "" + i)));
					List<String> pData = pGetRec.getData();
					// nebudu vadit to, ze se tam objevi tabulka
					pData.remove(0);
					// v nasi implementaci potrebuju pouze data vcetne indexu
					pData.add(0, "" + i);
					values.add(pData);
				}
			}
		} finally {
			disconnect();
		}
		
		return values;
	}


	/**
	 * Needs an open session. The count is data field 1, after the return code; a missing or
	 * non-integer field throws EcrException naming the table.
	 */
	public int readCount(String table) throws EcrException {

		Packet p = send(Packet.fromString(P_GETCOUNT.replace(P_TABLE, table)));
		try {
			String s = p.getData().get(1);
			return Integer.parseInt(s);
		} catch (Exception e) {
			throw new EcrException("Can't read count of " + table, e);
		}
		
	}


	/**
	 * An error answer other than busy throws here too. When disconnect throws inside a finally
	 * block, its exception replaces any exception already in flight.
	 */
	public void connect() throws EcrException {
		send(Packet.fromString(P_CONNECT));
	}


	public void disconnect() throws EcrException {
		send(Packet.fromString(P_DISCONNECT));
	}


	/**
	 * Joins the fields after the return code with commas. It is the only operation that also
	 * closes the port, and close runs even if disconnect throws.
	 */
	public String getDeviceInfo() throws EcrException {
		try {
			connect();
			Packet info = send(Packet.fromString(P_DEVICEINFO));
			List<String> data = info.getData();
			if (data.size() > 0) {
				// prvni je navratovy kod
				data.remove(0);
			}
			return WSStringUtils.join(data, ", ");		
		} finally {
			try {
				disconnect();
			} finally {
				close();
			}
		}	
	}


	/**
	 * Goes through getOpenedPort, which opens the port when needed, before closing it; jssc errors
	 * are rewrapped with their message only.
	 */
	public void close() throws EcrException {
		SerialPort port = getOpenedPort();
		if (port != null) {
			try {
				port.closePort();
			} catch (SerialPortException e) {
				throw new EcrException(e.getMessage());
			}
		}
	}


	/**
	 * An empty port name throws before any open attempt; otherwise SerialUtils opens the port by
	 * name.
	 */
	private SerialPort getOpenedPort() throws EcrException {

		if (serialPort == null || !serialPort.isOpened()) {
			if (StringUtils.isEmpty(port)) {
				throw new EcrException("Port is not defined.");
			}
			SerialUtils utils = new SerialUtils();
			try {
				serialPort = utils.getOpenedPort(port);
			} catch (SerialPortException e) {
				throw new EcrException(e.getMessage());
			}
		}
		return serialPort;
	}
	
	
	protected Packet send(Packet packet) throws EcrException {
		return send(packet, DEFAULT_TIMEOUT_MS);
	}


	/**
	 * A busy answer is not thrown by send, so the packet is resent up to 20 times with 500 ms
	 * pauses. After the last attempt the response is returned even if still busy. Interrupts
	 * during the pause are ignored.
	 */
	private Packet sendWithRetry(Packet packet) throws EcrException {

		// kazdy prikaz se muze opakovat maximalne dvacetkrat!
		final int maxAttempts = 20;

		Packet resp = null;
		for (int i = 0; i < maxAttempts; i++) {
			resp = send(packet);
			if (resp.isBusy()) {
				LOG.warn("Device is busy " + resp.getErrorCode());
				try {
					TimeUnit.MILLISECONDS.sleep(RETRY_TIMEOUT_MS);
				} catch (InterruptedException e) {}
			} else {
				break;
			}
		}
		
		return resp;
	}


	/**
	 * Writes the request, reads exactly one line and parses it. Any nonzero return code throws
	 * with that code as the message, except busy, which is returned for the caller to handle.
	 */
	private Packet send(Packet packet, int timeout) throws EcrException {
		SerialPort port = getOpenedPort();
		if (port != null) {
			write(port, Packet.toString(packet));
			logRequest(packet);
	
			Packet response = Packet.fromString(read(port, timeout));
			logResponse(response);
			if (response.isError() && !response.isBusy()) {
				logError(response.getErrorCode());
				throw new EcrException(response.getErrorCode());
			}
			return response;
		} else {
			throw new EcrException("Komunikace s kasou se nezdařila.");
		}
	}


	private void write(SerialPort port, String message) throws EcrException {
		if (LOG.isTraceEnabled()) {
			LOG.trace(message);
		}
		try {
			port.writeBytes(message.getBytes(APP_ENCODING));
		} catch (SerialPortException e) {
			logError(e.getLocalizedMessage());
			throw new EcrException(e.getMessage(), e);
		} 
	}


	/**
	 * Reads byte by byte until LF (0x0A), each read with its own timeout. The LF stays in the
	 * string and fromString's trim removes it. Timeouts and port errors become EcrException.
	 */
	private String read(SerialPort port, int timeout) throws EcrException {

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			byte[] b; 
			do {
				// nacitam po jednom znaku
				b = port.readBytes(1, timeout);
				os.write(b);
				// dokud neprijde LF
			} while (b[0] != 0x0A);

			String message = os.toString(APP_ENCODING.name());
			LOG.trace(message);
			return message;
		} catch (UnsupportedEncodingException e) {
			logError(e.getLocalizedMessage());
			throw new IllegalStateException("Systém nepodporuje kódování znaků " + APP_ENCODING, e);
		} catch (Exception e) {
			logError(e.getLocalizedMessage());
			throw new EcrException(e.getMessage());
		}

	}

	
	/**
	 * One protocol line: command, a direction marker (REQ in requests), then data fields. In
	 * responses, data field 0 is the return code, with 0 meaning success.
	 */
	public static class Packet {

		private String command;
		private String reqRsp;
		private List<String> data;

		public Packet(String command, String reqRsp) {
			this.command = command;
			this.reqRsp = reqRsp;
			this.data = new ArrayList<String>();
		}

		private void addData(String d) {
			data.add(d);
		}

		public List<String> getData() {
			return data;
		}


		/**
		 * An empty data list counts as success.
		 */
		public boolean isError() {
			return (data.size() > 0) && !"0".equals(data.get(0));
		}

		/**
		 * Busy is one specific nonzero return code; send lets it pass instead of throwing.
		 */
		public boolean isBusy() {
			return isError() && "-2147024887".equals(data.get(0));
		}

		public String getErrorCode() {
			return (data.size() > 0) ? data.get(0) : "";
		}

		public String getCommand() {
			return command;
		}


		@Override
		public String toString() {
			return "Packet{" +
					"command='" + command + '\'' +
					", reqRsp='" + reqRsp + '\'' +
					", data=" + Arrays.toString(data.toArray()) +
					'}';
		}
	
		/**
		 * Parses responses and also builds requests from templates. Trimming and split both drop
		 * trailing empty fields, while inner empty fields are kept. For example, BEGINRECEIPT,
		 * REQ, R, S and an empty refId give data [R, S]. Fewer than two fields throws.
		 */
		public static Packet fromString(String rsp) throws EcrException {
	
			// bud to je odpoved, nebo dotaz
			String[] split = rsp.trim().split("\t");
			if (split.length < 2) {
				// neco je spatne - ocekavam dva zaklade stringy
				throw new EcrException("Komunikace s kasou se nezdařila."); 
			}
			
			Packet p = new Packet(split[0], split[1]);
			for (int i = 2; i < split.length; i++) {
				p.addData(split[i]);
			}
			
			return p;
		}

	
		/**
		 * Rejoins the fields with tabs and appends the LF that read waits for.
		 */
		public static String toString(Packet req) {
			String s = req.command + "\t" + req.reqRsp;
			if (!req.data.isEmpty()) {
				s += "\t" + StringUtils.join(req.data, "\t");
			}
			s += "\n";
			return s;
		}
		
	}


	/**
	 * HALF_UP, e.g. 2.345 at scale 2 gives 2.35; increasing the scale pads with zeros.
	 */
	private BigDecimal round(BigDecimal bd, int scale) {
		return bd.setScale(scale, RoundingMode.HALF_UP);
	}


	private BigDecimal roundAmount(BigDecimal bd) {
		return round(bd, 2);
	}


	/**
	 * Session and device-info traffic is kept out of the ECR logger, while errors are always
	 * passed on. Command names come from the first tab field of each template, e.g. CONNECT.
	 */
	private boolean shouldLogMessage(Packet packet) {
		return !StringUtils.equalsAny(packet.getCommand(),
				getCommands(P_CONNECT, P_DEVICEINFO, P_DISCONNECT, P_GETDEVSTATE));
	}


	private String[] getCommands(String... reqs) {
		String[] commands = new String[reqs.length];

		for (int i = 0; i < reqs.length; i++) {
			commands[i] = reqs[i].split("\t")[0];
		}

		return commands;
	}

	private void logRequest(Packet req) {
		if (logger != null && shouldLogMessage(req)) {
			logger.logRequest(Packet.toString(req));
		}
	}

	private void logResponse(Packet resp) {
		if (logger != null && shouldLogMessage(resp)) {
			logger.logResponse(Packet.toString(resp));
		}
	}

	private void logError(String error) {
		if (logger != null) {
			logger.logError(error);
		}
	}

}
