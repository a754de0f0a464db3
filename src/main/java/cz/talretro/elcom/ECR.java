/*
 * Connects an electronic cash register, driven through an ECRTool, to CSV streams, an XML export
 * and online receipt printing. Every operation follows the same pattern. It opens a named action
 * on the tool and sets column headers with headAdd. It then either pushes rows with dataAdd and
 * send, or pulls rows with receive and dataGet, and finally closes the action. The TAX, DPT and
 * UNITS tables are read back into maps: PLU import uses them to turn rates and department and unit
 * names into register IDs, and PLU export uses them to turn IDs back into names. Online sales send
 * items, discounts and payments as typed ONLINE rows and end with closeSale.
 */
package cz.talretro.elcom;

import com.csvreader.CsvReader;
import com.csvreader.CsvWriter;

import cz.talretro.stapler.export.DataWriter;
import cz.talretro.stapler.export.XMLDataWriter;
import cz.talretro.util.WSFileUtil;
import cz.talretro.util.WSToXml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.stream.XMLStreamException;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Instance methods share one ECRTool held in a field, while the static helpers take an ECRTool
 * argument and can run against any tool.
 */
public final class ECR implements EcrElcom {

	private static final Logger LOG = LoggerFactory.getLogger(ECR.class);

	/**
	 * The single register session used by every instance method; each action opened on it is meant
	 * to be closed before the next one is opened.
	 */
	private final ECRTool ecr;

	public ECR(String cashRegisterType, String  number, String cashRegisterPort,
				Boolean fiscal, String country, boolean isTestingMode) throws EcrException {
		// fiscal is unboxed here, so passing null throws NullPointerException before any tool is
		// created.
		ecr = new ECRTool(cashRegisterType, number, cashRegisterPort, fiscal.booleanValue(), country, isTestingMode);
	}

	@Override
	public boolean isCloseDailySummaryEnabled() {
		// Closing the daily summary is offered only when the register is not fiscal.
		return !ecr.isFiscal();
	}

	/**
	 * Close mode passed to each action. Most routines pass NONE; getDailySummary and the journal
	 * downloads pass on whatever the caller gave.
	 */
	public enum CLOSE_TYPE {

		X(0),
		Z(1),
		NONE(2);
		private int code;

		public int getCode() {
			return code;
		}

		private CLOSE_TYPE(int code) {
			this.code = code;
		}
	}

	@Override
	public void setLogger(ECRLogger logger) {
	}

	@Override
	public FiscalInfo readFiscalInfo() {
		return null;
	}

	public enum TAX_TYPE {

		VAT,
		TAXFREE;
	}

	/**
	 * Each payment kind carries a one-letter code returned by getValue. paymentOnline chooses the
	 * register fields by switching on the constant itself.
	 */
	public enum PAYMENT_TYPE {

		CASH("C"),
		CARD("R"),
		CHECK("E");
		private String value;

		public String getValue() {
			return value;
		}

		private PAYMENT_TYPE(String value) {
			this.value = value;
		}
	}

	public enum ITEM_TYPE {

		/**
		 * The only item kind; SaleItem starts with it by default.
		 */
		NORMALNI("N");
		private String value;

		private ITEM_TYPE(String value) {
			this.value = value;
		}
	}

	/**
	 * class represent Tax
	 */
	public static class Tax {

		/**
		 * The register's own tax identifier. It is the key of the map from getDPH and is sent as
		 * TAX_id in online rows.
		 */
		String taxId;
		/**
		 * The tax rate. writePLUs matches CSV rates against it by Double equality, so "21" and
		 * "21.0" both find a rate of 21.0.
		 */
		Double taxValue;
		TAX_TYPE type;

		public Tax(String taxId, Double taxValue, TAX_TYPE type) {
			this.taxId = taxId;
			this.taxValue = taxValue;
			this.type = type;
		}

		public String getTaxId() {
			return taxId;
		}

		public Double getTaxValue() {
			return taxValue;
		}

		public TAX_TYPE getType() {
			return type;
		}

		@Override
		public String toString() {
			return "Tax{" + "taxId='" + taxId + '\'' + ", taxValue=" + taxValue + ", type=" + type + '}';
		}
	}

	@Override
	public boolean isIndexedByZero() {
		// Reports zero-based indexing only for the register types matched by isEuro200.
		return isEuro200(ecr);
	}

	@Override
	public boolean isNeedPersistUnits() {
		return true;
	}

	@Override
	public boolean isDiscountOnItem() {
		return false;
	}

	@Override
	public boolean isZeroItemPossible() {
		return true;
	}

	private static boolean isEuro200(ECRTool ecr) {
		// The match is exact and case-sensitive, so any other type string, including a different
		// spelling, gives false.
		String[] indexedFromZero = new String[]{"Euro-200TE", "26"};
		return Arrays.asList(indexedFromZero).contains(ecr.getType());
	}

	@Override
	public Map<String, Tax> getDPH() throws EcrException {
		LOG.debug("Loading TAX...");
		Map<String, Tax> dph = new HashMap<String, Tax>();
		try {
			ecr.action("TAX", CLOSE_TYPE.NONE);
			ecr.headRemoveAll();
			// Column names go in as one semicolon-separated string; other methods add one name per
			// call, and the tool is used with both forms.
			ecr.headAdd("TAX_ID;TVALUE;TYPE");

			// receive gives true while another row is available. Rows are keyed by their first
			// field, so a repeated tax ID keeps the values of the last row.
			while (ecr.receive()) {
				for (int i = 0; i < ecr.dataCount(); i++) {
					String taxId = ecr.dataGet(0);
					String value = ecr.dataGet(1);
					Double taxValue = Double.valueOf(value);
					String type = ecr.dataGet(2);
					TAX_TYPE taxTypePos = valueToTaxType(type);
					dph.put(taxId, new Tax(taxId, taxValue, taxTypePos));
				}
			}
		} finally {
			ecr.close();
		}
		LOG.debug("Loaded TAX: {}", dph);
		return dph;
	}

	/**
	 * "0" gives VAT, "1" gives TAXFREE, and any other code, including null, leaves the type null.
	 */
	private TAX_TYPE valueToTaxType(String value) {
		TAX_TYPE type = null;
		if ("0".equals(value)) {
			type = TAX_TYPE.VAT;
		} else if ("1".equals(value)) {
			type = TAX_TYPE.TAXFREE;
		}
		return type;
	}

	/**
	 * class represent DPT
	 */
	public static class DPT {

		String id;
		String name;

		public DPT(String id, String name) {
			this.name = name;
			this.id = id;
		}

		@Override
		public String toString() {
			return "DPT{" + "id='" + id + '\'' + ", name='" + name + '\'' + '}';
		}
	}

	/**
	 * class represent UNIT
	 */
	public static class UNIT {

		String unitId;
		String name;

		/**
		 * The name comes first and the ID second, which is the reverse of the field order.
		 * getUNITS therefore passes (unitName, unitId).
		 */
		public UNIT(String name, String unitId) {
			this.name = name;
			this.unitId = unitId;
		}

		public String getName() {
			return name;
		}

		public String getUnitId() {
			return unitId;
		}

		@Override
		public String toString() {
			return "UNIT{" + "unitId='" + unitId + '\'' + ", name='" + name + '\'' + '}';
		}
	}

	/**
	 * class represent Payment
	 */
	public static class Payment {

		BigDecimal amount;
		String cardNumber;
		PAYMENT_TYPE paymentType;

		public Payment(BigDecimal amount, String cardNumber, PAYMENT_TYPE paymentType) {
			this.amount = amount;
			this.cardNumber = cardNumber;
			this.paymentType = paymentType;
		}

		public BigDecimal getAmount() {
			return amount;
		}

		public void setAmount(BigDecimal amount) {
			this.amount = amount;
		}

		public String getCardNumber() {
			return cardNumber;
		}

		public void setCardNumber(String cardNumber) {
			this.cardNumber = cardNumber;
		}

		public PAYMENT_TYPE getPaymentType() {
			return paymentType;
		}

		public void setPaymentType(PAYMENT_TYPE paymentType) {
			this.paymentType = paymentType;
		}

		public boolean isZero() {
			// Uses compareTo, so an amount of 0.00 counts as zero; equals would treat 0.00 and 0
			// as different because their scales differ.
			return amount.compareTo(BigDecimal.ZERO) == 0;
		}

		@Override
		public String toString() {
			return "Payment{" + "amount=" + amount + ", cardNumber='" + cardNumber + '\'' + ", paymentType=" + paymentType + '}';
		}
	}

	/**
	 * class represent SaleItem - data of one line in receipt
	 */
	public static class SaleItem {

		String description;
		/**
		 * unitPrice and quantity must be set before total or isSale is called, or multiply throws
		 * NullPointerException.
		 */
		BigDecimal unitPrice;
		BigDecimal quantity;
		BigDecimal discount;
		Tax tax;
		ITEM_TYPE itemType = ITEM_TYPE.NORMALNI;
		UNIT unit;

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public BigDecimal getUnitPrice() {
			return unitPrice;
		}

		public void setUnitPrice(BigDecimal unitPrice) {
			this.unitPrice = unitPrice;
		}

		public BigDecimal getQuantity() {
			return quantity;
		}

		public void setQuantity(BigDecimal quantity) {
			this.quantity = quantity;
		}

		public BigDecimal getDiscount() {
			return discount;
		}

		public void setDiscount(BigDecimal discount) {
			this.discount = discount;
		}

		public Tax getTax() {
			return tax;
		}

		public void setTax(Tax tax) {
			this.tax = tax;
		}

		public ITEM_TYPE getItemType() {
			return itemType;
		}

		public void setItemType(ITEM_TYPE itemType) {
			this.itemType = itemType;
		}

		public UNIT getUnit() {
			return unit;
		}

		public void setUnit(UNIT unit) {
			this.unit = unit;
		}

		public boolean isSale() {
			// A zero total counts as a sale. Only a negative total makes saleItemOnline send the
			// item as a discount line, for example price -10 with quantity 2, total -20.
			return total().compareTo(BigDecimal.ZERO) >= 0;
		}

		public boolean isDiscountIncluded() {
			// A null discount and a zero discount are both treated as no discount.
			return discount != null && discount.compareTo(BigDecimal.ZERO) != 0;
		}

		public BigDecimal total() {
			// The scales add up: 12.50 × 3 gives 37.50.
			return unitPrice.multiply(quantity);
		}

		@Override
		public String toString() {
			return "SaleItem{"
					+ "description='" + description + '\''
					+ ", unitPrice='" + unitPrice + '\''
					+ ", quantity=" + quantity
					+ ", tax=" + tax
					+ ", itemType=" + itemType
					+ ", unit=" + unit
					+ '}';
		}
	}

	/**
	 * remove diacritical marks from text
	 *
	 * @param text - string to remove diacritics
	 * @return String without diacritical marks
	 */
	public static String removeDiacritics(String text) {
		// NFD splits an accented letter into its base letter and a combining mark, and the regex
		// drops the marks. For example "Žluťoučký" becomes "Zlutoucky"; letters with no
		// decomposition are left unchanged.
		String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
		return decomposed.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
	}

	/**
	 * asValue picks the map key. The name is used when writePLUs looks departments up by name, and
	 * the ID when receivePLUs turns DPT_ID values back into names. Departments sharing a key keep
	 * the last row received.
	 */
	public static Map<String, DPT> getDPT(ECRTool ecr, boolean asValue) throws EcrException {
		LOG.debug("Loading DPT...");
		Map<String, DPT> dpts = new HashMap<String, DPT>();
		try {
			ecr.action("DPT", CLOSE_TYPE.NONE);
			ecr.headRemoveAll();
			ecr.headAdd("DPT_ID;NAME");

			while (ecr.receive()) {
				for (int i = 0; i < ecr.dataCount(); i++) {
					String dptId = ecr.dataGet(0);
					String dptName = ecr.dataGet(1);
					dpts.put(asValue ? dptName : dptId, new DPT(dptId, dptName));
				}
			}

		} finally {
			ecr.close();
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("Loaded DPT: " + Arrays.toString(dpts.entrySet().toArray()));
		}
		return dpts;
	}

	@Override
	public Map<String, UNIT> getUNITS(boolean asValue) throws EcrException {
		LOG.debug("Loading UNITS...");
		// A LinkedHashMap keeps the order the register returned the rows in, so iterating the
		// result follows the register order.
		Map<String, UNIT> units = new LinkedHashMap<String, UNIT>();
		try {
			ecr.action("UNITS", CLOSE_TYPE.NONE);
			ecr.headRemoveAll();
			ecr.headAdd("UNIT_ID;NAME");

			while (ecr.receive()) {
				for (int i = 0; i < ecr.dataCount(); i++) {
					String unitId = ecr.dataGet(0);
					String unitName = ecr.dataGet(1);
					units.put(asValue ? unitName : unitId, new UNIT(unitName, unitId));
				}
			}

		} finally {
			ecr.close();
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("Loaded UNITS: " + Arrays.toString(units.entrySet().toArray()));
		}
		return units;
	}


	@Override
	public Map<String, String> getConfigs() throws EcrException {
		// No configuration is exposed; callers always get an empty, immutable map.
		return Collections.emptyMap();
	}

	
	/**
	 * The CSV header row becomes the action's columns unchanged, and every record is sent as one
	 * row with no limit (-1). The action is closed before the reader, and both are closed even on
	 * failure.
	 */
	public static void writeDPT(ECRTool ecr, InputStream in  ) throws EcrException, IOException {
		LOG.debug("Writing DPT...");
		CsvReader reader = new CsvReader(in, StandardCharsets.UTF_8);

		try {
			ecr.action("DPT", CLOSE_TYPE.NONE);

			setupHeaders(reader, ecr);
			writeRows(reader, ecr, -1);
		} finally {
			ecr.close();
			reader.close();
		}

	}

	@Override
	public void writeUNITs(Map<String, UNIT> units) throws EcrException {
		LOG.debug("Writing UNITS...");
		ecr.action("UNITS", CLOSE_TYPE.NONE);
		ecr.headRemoveAll();

		ecr.headAdd("Unit_id");
		ecr.headAdd("Name");

		for (UNIT unit : units.values()) {
			ecr.dataAdd(unit.getUnitId());
			ecr.dataAdd(unit.getName());
			ecr.send();
		}
	}

	/**
	 * Same flow as writeDPT, but for the UNITS action and without the debug log line.
	 */
	public static void writeUNITS(ECRTool ecr, InputStream in ) throws EcrException, IOException {

		CsvReader reader = new CsvReader(in, StandardCharsets.UTF_8);

		try {
			ecr.action("UNITS", CLOSE_TYPE.NONE);
			setupHeaders(reader, ecr);
			writeRows(reader, ecr, -1);
		} finally {
			ecr.close();
			reader.close();
		}
	}

	/**
	 * Same flow as writeDPT, but for the TAX action; the CSV columns must be ones the register
	 * accepts for TAX.
	 */
	public static void writeTAX(ECRTool ecr, InputStream in) throws EcrException, IOException {
		LOG.debug("Writing TAX...");
		CsvReader reader = new CsvReader(in, StandardCharsets.UTF_8);

		try {
			ecr.action("TAX", CLOSE_TYPE.NONE);

			setupHeaders(reader, ecr);
			writeRows(reader, ecr, -1);
		} finally {
			ecr.close();
			reader.close();
		}

	}

	/**
	 * Must run before writeRows on the same reader: readHeaders consumes the first CSV line and
	 * fixes the column order that writeRows follows. Any columns already set on the open action
	 * are removed first. The logged string ends with ";", for example "PLU_ID;NAME;".
	 */
	private static void setupHeaders(CsvReader reader, ECRTool ecr) throws EcrException, IOException {
		reader.readHeaders();
		ecr.headRemoveAll();

		String header = "";
		for (int i = 0; i < reader.getHeaderCount(); i++) {
			String h = reader.getHeader(i);
			ecr.headAdd(h);
			header += h + ";";
		}
		LOG.debug("Setting header: {}", header);
	}

	/**
	 * Adds each record's fields in header order and sends them as one row. A maxRows of zero or
	 * less means no limit. With maxRows 2, records 0 and 1 are sent; the third is read, then the
	 * loop breaks without sending it. The map only feeds the debug log.
	 */
	private static void writeRows(CsvReader reader, ECRTool ecr, int maxRows) throws EcrException, IOException {
		Map<String, String> plu = new HashMap<String, String>();
		int rows = 0;
		while ((reader.readRecord())) {
			plu.clear();
			plu.put("Row", String.valueOf(rows));

			if (maxRows > 0 && rows >= maxRows) {
				break;
			}
			for (int i = 0; i < reader.getHeaderCount(); i++) {
				String name = reader.getHeader(i);
				String value = reader.get(i);
				ecr.dataAdd(value);
				plu.put(name, value);
			}

			if (LOG.isDebugEnabled()) {
				LOG.debug(Arrays.toString(plu.entrySet().toArray()));
			}
			ecr.send();
			rows++;
		}
	}

	/**
	 * Null becomes "", and one leading "code:" is removed, for example "code:KS" becomes "KS". Any
	 * other text is returned unchanged.
	 */
	private static String stripCode(String value) {
		if (value == null) {
			value = "";
		}
		if (value.startsWith(CODE)) {
			value = value.substring(CODE.length());
		}
		return value;
	}

	/**
	 * Prefix that marks a value as a code reference. receivePLUs writes it in front of the
	 * document type and of department and unit names, and the import side strips it with
	 * stripCode.
	 */
	public static final String CODE = "code:";

	/**
	 * Works in three phases. First it collects the distinct units and departments from the catalog
	 * CSV, which must have UNIT_ID and DPT_ID columns. Then it writes them as fresh UNITS and DPT
	 * tables numbered from 1. Last, it reads the tables back and imports the PLU CSV, turning
	 * rates, department names and unit names into register IDs.
	 */
	public void writePLUs(InputStream pluIn, InputStream catalogIn, boolean storeVAT) throws EcrException, IOException {


		LOG.debug("Writing PLU...");

		CsvReader catalogReader = new CsvReader(catalogIn, StandardCharsets.UTF_8);

		Set<String> units = new HashSet<String>();
		Set<String> dpts = new HashSet<String>();
		try {
			catalogReader.readHeaders();
			// find distinct units and departments
			while (catalogReader.readRecord()) {
				// Values are upper-cased and trimmed before the set check, so "ks" and " KS "
				// become one unit, and empty values are skipped.
				String unit = stripCode(catalogReader.get("UNIT_ID")).toUpperCase().trim();
				if (!units.contains(unit) && !unit.isEmpty()) {
					units.add(unit);
				}
				String dpt = stripCode(catalogReader.get("DPT_ID")).toUpperCase().trim();
				if (!dpts.contains(dpt) && !dpt.isEmpty()) {
					dpts.add(dpt);
				}
			}
		} finally {
			catalogReader.close();
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("Saving UNITS: " + Arrays.toString(units.toArray()));
		}

		ecr.action("UNITS", CLOSE_TYPE.NONE);
		ecr.headRemoveAll();
		ecr.headAdd("UNIT_ID;NAME");
		// IDs are numbered from 1 in HashSet iteration order, which need not follow the catalog
		// order. If send throws ECRItemIndexWrongException, the error is logged and the remaining
		// entries are not written.
		int i = 1;
		for (String unitName : units) {
			ecr.dataAdd("" + (i++));
			ecr.dataAdd(removeDiacritics(unitName));
			try {
				ecr.send();
			} catch (ECRItemIndexWrongException e) {
				LOG.error(e.getMessage(), e);
				break;
			}

		}
		ecr.close();


		if (LOG.isDebugEnabled()) {
			LOG.debug("Saving DPT: " + Arrays.toString(dpts.toArray()));
		}

		ecr.action("DPT", CLOSE_TYPE.NONE);
		ecr.headRemoveAll();
		// Each department gets its number and name, followed by fixed values in the TAX_ID, SOLE
		// and SALE columns.
		ecr.headAdd("DPT_ID;NAME;TAX_ID;SOLE;SALE");
		i = 1;
		for (String dptName : dpts) {
			ecr.dataAdd("" + (i++));
			ecr.dataAdd(removeDiacritics(dptName));
			ecr.dataAdd("1");
			ecr.dataAdd("0");
			ecr.dataAdd("3");
			try {
				ecr.send();
			} catch (ECRItemIndexWrongException e) {
				LOG.error(e.getMessage(), e);
				break;
			}
		}

		ecr.close();
		final CsvReader pluReader = new CsvReader(pluIn, StandardCharsets.UTF_8);
		try {

			// The tables are read back after writing, so the maps hold the IDs the register
			// actually stores; DPT and UNITS are keyed by name for the lookups below. Each of
			// these readers closes its own action.
			Map<String, Tax> vats = getDPH();
			Map<String, DPT> dptMap = getDPT(ecr, true);
			Map<String, UNIT> unitMap = getUNITS(true);
			// Maps each rate to its Tax. If two tax IDs share a rate, the one iterated last wins.
			Map<Double, Tax> taxesByValue = new HashMap<Double, Tax>();

			for (Map.Entry<String, Tax> tax : vats.entrySet()) {
				taxesByValue.put(tax.getValue().taxValue, tax.getValue());
			}

			String cashType = ecr.configGet("ECR_TYPE");

			// Upper bound for both PLU numbers and imported rows, taken from the register type;
			// zero or less means no cap.
			int maxRows = ecr.ECR_GetPluMaxCount(cashType);
			LOG.info("Max PLU: {}", maxRows);

			ecr.action("PLU", CLOSE_TYPE.NONE);

			setupHeaders(pluReader, ecr);

			Map<String, String> plu = new HashMap<String, String>();
			int rows = 0;
			// Stops at the end of the CSV or once rows reaches maxRows. A skipped PLU jumps back
			// to the loop test through continue records without incrementing rows, so skipped PLUs
			// do not count toward the limit.
			records:
			while ((pluReader.readRecord())
					&& (maxRows <= 0 || rows < maxRows)) {
				String lastPlu = "";
				plu.clear();
				plu.put("Row", String.valueOf(rows));

				try {

					for (int col = 0; col < pluReader.getHeaderCount(); col++) {
						String name = pluReader.getHeader(col);
						String value = pluReader.get(col);
						plu.put(name, value);

						// DESC is passed through unchanged.
						if ("DESC".equalsIgnoreCase(name)) {
						} else if ("PLU_ID".equalsIgnoreCase(name)) {
							// PLU_ID must parse as an int; otherwise NumberFormatException is
							// caught below and the row is logged as not stored. With maxRows 500,
							// PLU 0 and PLU 501 are skipped, while 12 is accepted only if
							// typePluCorrect also agrees.
							int val = Integer.parseInt(value);
							lastPlu = value;
							if (!(maxRows > 0 && val > maxRows) && val > 0 && ecr.typePluCorrect(cashType, value, "")) {
								//ok PLU
							} else {
								System.err.println("Skipping PLU: " + value);
								LOG.debug("Skipping PLU: {}", value);
								continue records;
							}
						} else if ("TAX_ID".equalsIgnoreCase(name)) {
							// The CSV holds a rate, possibly with the "code:" prefix. For example
							// "code:21" becomes 21.0, which finds the Tax with that rate, and its
							// ID replaces the value. When storeVAT is false, the rate 0.0 is
							// always looked up. An unknown rate throws EcrException, which the
							// catch below turns into a logged skip.
							if (value != null && !value.isEmpty()) {
								value = stripCode(value);
								Double val = Double.valueOf(value);
								if (!storeVAT) {
									val = 0d;
								}
								Tax tax = taxesByValue.get(val);
								if (tax == null) {
									throw new EcrException("Zboží (PLU " + lastPlu + ") se odkazuje na sazbu DPH, která není v pokladně nastavena: '" + value + "'");
								}
								value = tax.taxId.toString();
							}
						} else if ("DPT_ID".equalsIgnoreCase(name)) {
							// The department is matched by name after the prefix and diacritics
							// are removed. A match gives its upper-cased ID, and an unknown name
							// becomes an empty value.
							if (value != null && !value.isEmpty()) {
								value = removeDiacritics(stripCode(value));
								DPT dpt = dptMap.get(value);
								if (dpt != null) {
									value = dpt.id.toUpperCase();
								} else {
									value = "";
								}
							}
						} else if ("UNIT_ID".equalsIgnoreCase(name)) {
							// Units are resolved the same way as departments; an unknown unit name
							// is sent as an empty value.
							if (value != null && !value.isEmpty()) {

								value = removeDiacritics(stripCode(value));
								UNIT unitObj = unitMap.get(value);
								if (unitObj != null) {
									value = unitObj.unitId.toUpperCase();
								} else {
									value = "";
								}
							}
						} else if ("NAME".equalsIgnoreCase(name)) {
							value = removeDiacritics(value);
						}
						// Every column, whether transformed or not, is added in header order so it
						// lines up with the headers set above.
						ecr.dataAdd(value);
					}

					ecr.send();
					if (LOG.isDebugEnabled()) {
						LOG.debug(Arrays.toString(plu.entrySet().toArray()));
					}
				} catch (ECRItemIndexWrongException e) {
					LOG.debug(Arrays.toString(plu.entrySet().toArray()));
					LOG.error(e.getMessage(), e);
					System.err.println("Can't store PLU: " + lastPlu + ", error " + e.getMessage());
				} catch (Exception ex) {
					LOG.debug(Arrays.toString(plu.entrySet().toArray()));
					LOG.error(ex.getMessage(), ex);
					System.err.println("Can't store PLU: " + lastPlu + ", error " + ex.getMessage());
				}
				rows++;
			}

		} finally {
			ecr.close();
			pluReader.close();
		}
	}

	/**
	 * Returns null when the register type does not support SERVICE, which lets receivePLUs fall
	 * back to getNumber. Otherwise header i is paired with data i for each row, and later rows
	 * overwrite earlier keys.
	 */
	public static Map<String, String> getService(ECRTool ecr) throws EcrException {
		LOG.debug("getService(ecr={})", ecr);


		if (!ecr.actionCorrect(ecr.configGet("ECR_TYPE"), "SERVICE")) {
			LOG.info("SETTINGS is not supported.");
			return null;
		}

		Map<String, String> settings = new HashMap<String, String>();
		try {
			ecr.action("SERVICE", CLOSE_TYPE.NONE);

			while (ecr.receive()) {
				for (int i = 0; i < ecr.headCount(); i++) {
					settings.put(ecr.headGet(i), ecr.dataGet(i));
				}
			}
		} finally {
			ecr.close();
		}
		LOG.debug("Read SERVICE: {}", settings);
		return settings;
	}

	/**
	 * A missing or empty key gives 0; text that is not a number throws NumberFormatException.
	 */
	private double getValue(String key, Map<String, String> daily) {
		String text = daily.get(key);
		if (text != null && !text.isEmpty()) {
			return Double.parseDouble(text);
		}
		return 0;
	}

	/**
	 * Writes one XML cash-movement document. Its item list holds every PLU row with a non-zero
	 * quantity, then deposit and withdrawal items from the DAILY counters. A Czech note
	 * summarising all non-zero daily counters follows. TAX, DPT and UNITS are read first, keyed by
	 * ID, so that PLU columns can be translated.
	 */
	public void receivePLUs(File outputFile) throws EcrException, IOException, XMLStreamException {
		LOG.debug("receivePLUs(outputFile={})", outputFile);


		try (OutputStream out = new FileOutputStream(outputFile)) {
			DataWriter writer = new XMLDataWriter(WSToXml.createXMLStreamWriter(out), null);
			writer.startObject("talretro");

			Map<String, Tax> vats = getDPH();
			Map<String, DPT> dpts = getDPT(ecr, false);
			Map<String, UNIT> units = getUNITS(false);
			Map<String, String> settings = getService(ecr);

			LOG.debug("Action PLU");
			ecr.action("PLU", CLOSE_TYPE.NONE);
			// Falls back to column 2 when the PLU header has no NAME column.
			int posOfName = 2;
			Map<Integer, String> headerNames = new HashMap<Integer, String>();
			for (int i = 0; i < ecr.headCount(); i++) {
				String name = ecr.headGet(i);
				headerNames.put(i, name);
				if ("NAME".equals(name)) {
					posOfName = i;
				}
			}
			writer.startArray(null, "pokladni-pohyb");
			writer.startObject("pokladni-pohyb");
			writer.value("typPohybuK", "typPohybu.prijem");
			writer.value("formaUhrK", "formaUhr.hotove");

			// The register number comes from SERVICE settings when they exist, otherwise from the
			// tool. If the settings lack ECR_NUMBER, or the number is empty, "#" is used and an
			// error is logged.
			String ecrNumber = (settings != null ? settings.get("ECR_NUMBER") : ecr.getNumber());
			if (StringUtils.isEmpty(ecrNumber)) {
				LOG.error("Missing CashDesk number.");
				ecrNumber = "#";
			}

			writer.value("typDokl", CODE + "REG-POKLADNA " + ecrNumber);
			writer.startArray("polozkyIntDokladu", "pokladni-pohyb-polozka");

			while (ecr.receive()) {
				String pluName = ecr.dataGet(posOfName);
				if (pluName == null || pluName.isEmpty()) {
					continue;
				}

				// Case-insensitive keys let "Name" and "NAME" match; columns not removed below are
				// written in alphabetical order.
				Map<String, String> map = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
				for (int i = 0; i < ecr.dataCount(); i++) {
					String name = ecr.headGet(i);
					String value = ecr.dataGet(i);
					map.put(name, value);
				}

				if (LOG.isDebugEnabled()) {
					LOG.debug("Loaded PLU: " + Arrays.toString(map.entrySet().toArray()));
				}
				double number = 0;
				// A missing or empty NUMBER or AMOUNT counts as 0, and rows whose NUMBER is 0 are
				// skipped.
				String value = map.get("NUMBER");
				if (value != null && !value.isEmpty()) {
					number = Double.valueOf(value);
				}
				map.remove("NUMBER");
				double price = 0;
				value = map.get("AMOUNT");
				if (value != null && !value.isEmpty()) {
					price = Double.valueOf(value);
				}
				map.remove("AMOUNT");

				if (number == 0) {
					continue;
				}
				writer.startObject("pokladni-pohyb-polozka");
				writer.value("typPolozkyK", "typPolozky.katalog");
				writer.value("typCenyDphK", "typCeny.sDph");
				if (number == 0) {
					number = 1;
				}
				writer.value("mnozMj", number);
				// AMOUNT is the row total, so the unit price is AMOUNT divided by NUMBER, for
				// example 150 / 3 = 50.0.
				writer.value("cenaMj", (price) / number);

				String id = "";
				value = map.get("PLU_ID");
				if (value != null && !value.isEmpty()) {
					writer.value("kodPlu", value);
					id += "[plu:" + value + "]";
					// The price-list key lists both forms of the PLU, for example "12" gives
					// "[plu:12][plu:0012]", and a barcode adds "[ean:…]". The PLU must parse as a
					// long after trimming.
					id += "[plu:" + String.format("%04d", new Long(value.trim())) + "]";
				}
				map.remove("PLU_ID");

				value = map.get("BARCODE");
				if (value != null && !value.isEmpty()) {
					writer.value("eanKod", value);
					id += "[ean:" + value + "]";
				}
				map.remove("BARCODE");

				if (!id.isEmpty()) {
					writer.value("cenik", id);
				}

				value = map.get("NAME");
				if (value != null && !value.isEmpty()) {
					writer.value("poznam", value);
				}
				map.remove("NAME");

				value = map.get("TAX_ID");
				// A TAX_ID of "0" or an empty one writes no szbDph. Any other ID must exist in the
				// TAX table, or EcrException aborts the whole export.
				if (value != null && !value.isEmpty() && !"0".equals(value)) {
					Tax tax = vats.get(value);
					if (tax == null) {
						throw new EcrException("Unknown tax: " + value);
					}
					value = tax.taxValue.toString();
					writer.value("szbDph", value);
				}
				map.remove("TAX_ID");

				// Department and unit IDs are replaced by "code:" plus the upper-cased name and
				// written later with the leftover columns.
				value = map.get("DPT_ID");
				if (value != null && !value.isEmpty()) {
					value = CODE + dpts.get(value).name.toUpperCase();
					map.put("DPT_ID", value);
				}

				value = map.get("UNIT_ID");
				if (value != null && !value.isEmpty()) {
					value = CODE + units.get(value).name.toUpperCase();
					map.put("UNIT_ID", value);
				}

				// Keys already handled were removed above, so the remaining columns are written
				// once each, as element names holding their raw values.
				for (Map.Entry<String, String> e : map.entrySet()) {
					writer.value(e.getKey(), e.getValue());
				}

				writer.endObject();
			}


			// The PLU action is closed before DAILY is opened on the same tool.
			ecr.close();
			LOG.debug("Action DAILY");

			ecr.action("DAILY", CLOSE_TYPE.NONE);
			Map<String, String> daily = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
			// Gathers header/value pairs from every DAILY row; a later row overwrites earlier
			// keys.
			while (ecr.receive()) {
				for (int i = 0; i < ecr.headCount(); i++) {
					daily.put(ecr.headGet(i), ecr.dataGet(i));
				}
			}
			LOG.debug("Loaded DAILY: {}", daily);

			// Each non-zero counter adds a Czech line "label: value\n". For example CASH 1250 with
			// NUM_CASH 14 gives "Prodejů v hotovosti (14x): 1250.0". Counts are inserted raw, so a
			// missing count prints as "null".
			String poznamka = "";
			double cashDrawer = getValue("CASH_DRAWER", daily);
			if (cashDrawer != 0) {
				String msg = "Celkem hotovost v pokladně";
				poznamka += msg + ": " + cashDrawer + "\n";
			}
			double checkDrawer = getValue("CHECK_DRAWER", daily);
			if (checkDrawer != 0) {
				String msg = "Celkem šeků v pokladně";
				poznamka += msg + ": " + checkDrawer + "\n";
			}

			double netto = getValue("NETTO", daily);
			if (netto != 0) {
				String msg = "Celkový obrat bez daně";
				poznamka += msg + ": " + netto + "\n";
			}

			double tax = getValue("TAX", daily);
			if (tax != 0) {
				String msg = "Celková daň";
				poznamka += msg + ": " + tax + "\n";
			}

			double numVoid = getValue("NUM_VOID", daily);
			if (numVoid != 0) {
				String msg = "Celkem zrušených prodejů (hodnota " + daily.get("RVOID") + ")";
				poznamka += msg + ": " + numVoid + "\n";
			}

			double cashSales = getValue("CASH", daily);
			if (cashSales != 0) {
				String msg = "Prodejů v hotovosti (" + daily.get("NUM_CASH") + "x)";
				poznamka += msg + ": " + cashSales + "\n";
			}
			double creditSales = getValue("CREDIT", daily);
			if (creditSales != 0) {
				String msg = "Prodejů na kreditní karty (" + daily.get("NUM_CREDIT") + "x)";
				poznamka += msg + ": " + creditSales + "\n";
			}
			double checkSales = getValue("CHECK", daily);
			if (checkSales != 0) {
				String msg = "Prodejů šekem (" + daily.get("NUM_CHECK") + "x)";
				poznamka += msg + ": " + checkSales + "\n";
			}

			double discount = getValue("DISCOUNT", daily);
			if (discount != 0) {
				String msg = "Celkem slev (" + daily.get("NUM_DISCOUNT") + "x)";
				poznamka += msg + ": " + discount + "\n";
			}
			double addOn = getValue("ADD-ON", daily);
			if (addOn != 0) {
				String msg = "Celkem přirážek (" + daily.get("NUM_DISCOUNT") + "x)";
				poznamka += msg + ": " + addOn + "\n";
			}

			double numBill = getValue("NUM_BILL", daily);
			if (numBill != 0) {
				String msg = "Počet účtenek";
				poznamka += msg + ": " + numBill + "\n";
			}
			double numBillFiscal = getValue("NUM_BILL_FISCAL", daily);
			if (numBillFiscal != 0) {
				String msg = "Počet fiskálních účtenek";
				poznamka += msg + ": " + numBillFiscal + "\n";
			}
			// Cash and check deposits and withdrawals also become general items with VAT 0 and
			// quantity 1. Withdrawals are negated, so PO_CASH 200 gives cenaMj -200.0.
			double raCash = getValue("RA_CASH", daily);
			if (raCash != 0) {
				String msg = "Vklad hotovosti (" + daily.get("NUM_RA_CASH") + "x)";
				poznamka += msg + ": " + raCash + "\n";

				writer.startObject("pokladni-pohyb-polozka");
				writer.value("typPolozkyK", "typPolozky.obecny");
				writer.value("typCenyDphK", "typCeny.sDph");
				writer.value("szbDph", "0");
				writer.value("cenaMj", raCash);
				writer.value("mnozMj", "1");
				writer.value("nazev", msg);
				writer.endObject();


			}
			double poCash = getValue("PO_CASH", daily);
			if (poCash != 0) {
				String msg = "Výběr hotovosti (" + daily.get("NUM_PO_CASH") + "x)";
				poznamka += msg + ": " + poCash + "\n";
				writer.startObject("pokladni-pohyb-polozka");
				writer.value("typPolozkyK", "typPolozky.obecny");
				writer.value("typCenyDphK", "typCeny.sDph");
				writer.value("szbDph", "0");
				writer.value("cenaMj", -poCash);
				writer.value("mnozMj", "1");
				writer.value("nazev", msg);
				writer.endObject();

			}
			double raCheck = getValue("RA_CHECK", daily);
			if (raCheck != 0) {
				String msg = "Vklad šekem (" + daily.get("NUM_RA_CHECK") + "x)";
				poznamka += msg + ": " + raCheck + "\n";
				writer.startObject("pokladni-pohyb-polozka");
				writer.value("typPolozkyK", "typPolozky.obecny");
				writer.value("typCenyDphK", "typCeny.sDph");
				writer.value("szbDph", "0");
				writer.value("cenaMj", raCheck);
				writer.value("mnozMj", "1");
				writer.value("nazev", msg);
				writer.endObject();

			}
			double poCheck = getValue("PO_CHECK", daily);
			if (poCheck != 0) {
				String msg = "Výběr šekem (" + daily.get("NUM_PO_CHECK") + "x)";
				poznamka += msg + ": " + poCheck + "\n";

				writer.startObject("pokladni-pohyb-polozka");
				writer.value("typPolozkyK", "typPolozky.obecny");
				writer.value("typCenyDphK", "typCeny.sDph");
				writer.value("szbDph", "0");
				writer.value("cenaMj", -poCheck);
				writer.value("mnozMj", "1");
				writer.value("nazev", msg);
				writer.endObject();
			}
			double refund = getValue("REFUND", daily);
			if (refund != 0) {
				String msg = "Vrácení zboží (" + daily.get("NUM_REFUND") + "x)";
				poznamka += msg + ": " + refund + "\n";
			}

			// The item array is closed before the note is written, because the note is only
			// complete after all DAILY counters are read. The movement, the outer array and the
			// root object are then closed in reverse order of opening.
			writer.endArray();
			writer.value("poznam", poznamka);
			writer.endObject();

			writer.endArray();

			writer.endObject();
		} finally {
			// The tool is closed even if the export fails; the file stream is closed by
			// try-with-resources.
			ecr.close();
		}
	}

	public static Collection<String> getTypes(ECRTool ecr) throws EcrException {
		// Lists the register type names the tool reports, in index order.
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < ecr.typeCount(); i++) {
			String name = ecr.typeGet(i);
			list.add(name);
		}
		return list;
	}

	@Override
	public void closeDailySummary() throws EcrException {

		// Does nothing when the register type lacks DAILY_CLR. The PRINT column is always
		// declared, but the value "1" is sent only for types not matched by isEuro200.
		if (ecr.actionCorrect(ecr.configGet("ECR_TYPE"), "DAILY_CLR")) {
			try {
				boolean isPrintSettable = !isEuro200(ecr);
				LOG.debug("Action DAILY_CLR");
				ecr.action("DAILY_CLR", CLOSE_TYPE.NONE);
				ecr.headRemoveAll();

				ecr.headAdd("PRINT");
				if (isPrintSettable) {
					ecr.dataAdd("1"); // print value is not sent for Euro-200
				}
				ecr.send();
			} finally {
				ecr.close();
			}
		}
	}

	private static void makeMonthlySummary(ECRTool ecr) throws EcrException, IOException {

		// Sends MONTHLY_CLR with PRINT set to "1", only when the register type supports it.
		if (ecr.actionCorrect(ecr.configGet("ECR_TYPE"), "MONTHLY_CLR")) {
			try {

				LOG.debug("Action MONTHLY_CLR");
				ecr.action("MONTHLY_CLR", CLOSE_TYPE.NONE);
				ecr.headRemoveAll();

				ecr.headAdd("PRINT");
				ecr.dataAdd("1");

				ecr.send();
			} finally {
				ecr.close();
			}
		}
	}

	public static void makePLUClose(ECRTool ecr) throws EcrException, IOException {

		// Sends PLU_CLR with PRINT and ONLINE_PLU both set to "1", only when the register type
		// supports it.
		if (ecr.actionCorrect(ecr.configGet("ECR_TYPE"), "PLU_CLR")) {
			try {

				LOG.debug("Action PLU_CLR");
				ecr.action("PLU_CLR", CLOSE_TYPE.NONE);
				ecr.headRemoveAll();

				ecr.headAdd("PRINT");
				ecr.headAdd("ONLINE_PLU");
				ecr.dataAdd("1");
				ecr.dataAdd("1");

				ecr.send();
			} finally {
				ecr.close();
			}
		}
	}

	public void makeDailyClose(CLOSE_TYPE closeType) throws EcrException, IOException {
		// Runs the daily summary close, then the PLU close.
		closeDailySummary();

		synchronized (ECR.class ) {
			try {
				// Waits up to 30 seconds on the ECR.class monitor, returning early if another
				// thread notifies it, before the PLU close. An interruption is logged, and the PLU
				// close still runs.
				ECR.class.wait(30000);
			} catch (InterruptedException ex) {
				LOG.error(ex.getMessage(), ex);
			}
		}
		makePLUClose(ecr);
	}

	public static void makeMonthlyClose(ECRTool ecr, CLOSE_TYPE closeType) throws EcrException, IOException {

		// Delegates to makeMonthlySummary, which does nothing when MONTHLY_CLR is not supported.
		makeMonthlySummary(ecr);

	}

	public static void getDailySummary(ECRTool ecr, OutputStream out, CLOSE_TYPE closeType) throws EcrException, IOException {
		// Writes comma-separated CSV: the first record holds the action's header names, then one
		// record per received DAILY row. Nothing is written when DAILY is unsupported.
		if (ecr.actionCorrect(ecr.configGet("ECR_TYPE"), "DAILY")) {

			CsvWriter writer = new CsvWriter(out, ',', StandardCharsets.UTF_8);
			try {

				ecr.action("DAILY", closeType);

				for (int i = 0; i < ecr.headCount(); i++) {
					String name = ecr.headGet(i);
					writer.write(name);
				}
				writer.endRecord();

				while (ecr.receive()) {
					for (int i = 0; i < ecr.dataCount(); i++) {
						String value = ecr.dataGet(i);
						writer.write(value);
					}
					writer.endRecord();
				}
			} finally {
				ecr.close();
				writer.close();
			}
		}
	}

	public static void downloadTextJournal(ECRTool ecr, File outputFile) throws EcrException, IOException {
		// Downloads the journal without any close mode.
		downloadTextJournal(ecr, outputFile, CLOSE_TYPE.NONE);
	}

	public static void downloadTextJournal(ECRTool ecr, File outputFile, CLOSE_TYPE closeType) throws EcrException, IOException {

		// Returns without creating the file when JOURNAL is unsupported.
		if (!ecr.actionCorrect(ecr.configGet("ECR_TYPE"), "JOURNAL")) {
			return;
		}
		try (Writer out = new OutputStreamWriter(new FileOutputStream(outputFile), StandardCharsets.UTF_8)) {
			LOG.debug("Action JOURNAL");
			ecr.action("JOURNAL", closeType);
			ecr.headRemoveAll();

			ecr.headAdd("LINE");
			while (ecr.receive()) {

				for (int i = 0; i < ecr.dataCount(); i++) {
					// Field 0 is the LINE column; each write is flushed, so the lines already
					// received stay in the file if the download fails.
					String line = ecr.dataGet(0);
					if (out != null) {
						out.append(line).append('\n');
						out.flush();
					}
				}
			}
		} finally {
			ecr.close();
		}



	}

	public static void downloadBinaryJournal(ECRTool ecr, File outputFile, CLOSE_TYPE closeType) throws EcrException, IOException {

		// Same flow as the text journal, but for the RECEIPT action; nothing is created when
		// RECEIPT is unsupported.
		if (!ecr.actionCorrect(ecr.configGet("ECR_TYPE"), "RECEIPT")) {
			return;
		}
		try (Writer out = new OutputStreamWriter(new FileOutputStream(outputFile), StandardCharsets.UTF_8)) {
			LOG.debug("Action RECEIPT");
			ecr.action("RECEIPT", closeType);
			ecr.headRemoveAll();

			ecr.headAdd("LINE");
			while (ecr.receive()) {

				for (int i = 0; i < ecr.dataCount(); i++) {
					String line = ecr.dataGet(0);
					if (out != null) {
						out.append(line).append('\n');
						out.flush();
					}
				}
			}

		} finally {
			ecr.close();
		}

	}

	/**
	 * test only function to read headers for action
	 *
	 * @param action name of action like PLU, DPT, UNIT, SETTINGS
	 * @param out - outputStream where to put result ...System.out for example
	 * @throws EcrException
	 * @throws IOException
	 */
	public static void readHeaderForAction(ECRTool ecr, String action, PrintStream out) throws EcrException, IOException {

		// Closing this PrintWriter in finally also closes the PrintStream passed in, for example
		// System.out.
		PrintWriter ps = null;
		try {
			ps = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
			ps.write("\nReading header for " + action + " :\n");
			ecr.action(action, CLOSE_TYPE.NONE);
			for (int i = 0; i < ecr.headCount(); i++) {
				String name = ecr.headGet(i);
				ps.write(name + ";");
			}
		} finally {
			ecr.close();
			if (ps != null) {
				ps.close();
			}
		}
	}

	/**
	 * test only function to read values for action
	 *
	 * @param action name of action like SETTINGS
	 * @param out - outputStream where to put result ...System.out for example
	 * @throws EcrException
	 * @throws IOException
	 */
	public void readValuesForAction(String action, PrintStream out) throws EcrException, IOException {
		PrintWriter ps = null;
		try {
			// Each received row is printed as "name:value;" lines followed by a blank line.
			// Closing the writer also closes the stream passed in.
			ps = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
			ps.write("\nReading values for " + action + " :\n");
			ecr.action(action, CLOSE_TYPE.NONE);
			while (ecr.receive()) {
				for (int i = 0; i < ecr.dataCount(); i++) {
					String name = ecr.headGet(i);
					String value = ecr.dataGet(i);
					ps.write(name + ":" + value + ";\n");
				}
				ps.write("\n");
			}
		} finally {
			ecr.close();
			if (ps != null) {
				ps.close();
			}
		}
	}

	/**
	 * Payment lines of receipt, card payments include the card number
	 *
	 * @param payments - payments to send
	 * @throws EcrException
	 */
	public void paymentOnline(List<Payment> payments) throws EcrException {

		// In testing mode, a fixed Type 13 row is first sent in its own ONLINE action.
		if (ecr.isTestingMode()) {
			ecr.action("ONLINE", CLOSE_TYPE.NONE);
			ecr.headRemoveAll();
			ecr.headAdd("Type;PLU_id");
			ecr.dataAdd("13");
			ecr.dataAdd("1");

			ecr.send();
		}
		/*
		 * writing payment information at the end of receipt
		 */
		ecr.action("ONLINE", CLOSE_TYPE.NONE);
		ecr.headRemoveAll();
		// Every payment row starts with Type "5". A card payment puts the trimmed card number in
		// NAME (null becomes empty) and "2" in DPT_ID; a cash payment puts an empty NAME and "0".
		// TAX_ID "0" and the absolute amount follow, so -300 is sent as 300.
		ecr.headAdd("Type;NAME;DPT_ID;TAX_ID;PRICE;");

		for (Payment p : payments) {

			ecr.dataAdd("5");
			switch (p.paymentType) {
				case CARD:
					String cisloKarty=StringUtils.trimToEmpty(p.getCardNumber());
					ecr.dataAdd(cisloKarty);
					ecr.dataAdd("2");

					break;
				case CASH:
					ecr.dataAdd("");
					ecr.dataAdd("0");
					break;
				case CHECK:
					break;
			}

			ecr.dataAdd("0");
			ecr.dataAdd("" + p.getAmount().abs());

			ecr.send();
		}
	}

	@Override
	public void saleItemOnline(List<SaleItem> items, List<Payment> payments) throws EcrException {
		// Items are sent first; payments are sent only when the list is not empty.
		saleItemOnline(items);
		if (!payments.isEmpty()) {
			paymentOnline(payments);
		}
	}

	public void saleItemOnline(List<SaleItem> items) throws EcrException {

		if (ecr.isTestingMode()) {
			ecr.action("ONLINE", CLOSE_TYPE.NONE);
			ecr.headRemoveAll();
			ecr.headAdd("Type;PLU_id");
			ecr.dataAdd("13");
			ecr.dataAdd("1");
			ecr.send();
		}

		/*
		 * items with negative total are sent as separate discount lines
		 */
		List<SaleItem> discountItems = new ArrayList<SaleItem>();
		// Removing through the iterator changes the caller's list, leaving only sale items in it;
		// an unmodifiable list throws UnsupportedOperationException here.
		Iterator<SaleItem> it = items.iterator();
		while (it.hasNext()) {
			SaleItem i = it.next();
			if (!i.isSale()) {
				discountItems.add(i);
				it.remove();
			}
		}

		ecr.action("ONLINE", CLOSE_TYPE.NONE);
		ecr.headRemoveAll();
		// Each sale row sends Type "1", the description, the absolute price, the absolute
		// quantity, the tax ID and the unit ID, so tax and unit must both be set.
		ecr.headAdd("Type;Name;Price;Number;TAX_id;Unit_id");

		for (SaleItem i : items) {

			ecr.dataAdd("1");
			ecr.dataAdd(i.getDescription());
			ecr.dataAdd("" + i.getUnitPrice().abs());
			ecr.dataAdd("" + i.getQuantity().abs());
			ecr.dataAdd(i.getTax().getTaxId());
			ecr.dataAdd(i.getUnit().getUnitId());

			ecr.send();
		}

		// The discount header is set only when there are discounts. Each discount row sends Type
		// "7", then "1" for PLU_id, Unit_id, DPT_id and TAX_id, and |price × quantity| as Number,
		// for example -10 × 2 gives 20.
		if (!discountItems.isEmpty()) {
			ecr.action("ONLINE", CLOSE_TYPE.NONE);
			ecr.headRemoveAll();
			ecr.headAdd("Type;PLU_id;Unit_id;DPT_id;TAX_id;Number");
		}

		for (SaleItem i : discountItems) {
			BigDecimal discount = i.getUnitPrice().multiply(i.getQuantity()).abs();
			ecr.dataAdd("7");
			ecr.dataAdd("1");
			ecr.dataAdd("1");
			ecr.dataAdd("1");
			ecr.dataAdd("1");
			ecr.dataAdd("" + discount);

			ecr.send();
		}
	}

	@Override
	public void refundItemOnline(List<SaleItem> items, String refId) throws EcrException {

		// Refund rows use Type "2" and have no unit column. Price and quantity are sent as
		// absolute values, so their sign in the input does not matter.
		if (ecr.isTestingMode()) {
			ecr.action("ONLINE", CLOSE_TYPE.NONE);
			ecr.headRemoveAll();
			ecr.headAdd("Type;PLU_id");
			ecr.dataAdd("13");
			ecr.dataAdd("1");
			ecr.send();
		}

		ecr.action("ONLINE", CLOSE_TYPE.NONE);
		ecr.headRemoveAll();
		ecr.headAdd("Type;Name;Price;Number;TAX_id");

		for (SaleItem i : items) {

			ecr.dataAdd("2");
			ecr.dataAdd(i.getDescription());
			ecr.dataAdd("" + i.getUnitPrice().abs());
			ecr.dataAdd("" + i.getQuantity().abs());
			ecr.dataAdd(i.getTax().getTaxId());

			ecr.send();
		}
	}

	@Override
	public void closeSale() throws EcrException {
		// Sends a single Type "3" row to end the receipt, then closes the tool.
		ecr.action("ONLINE", CLOSE_TYPE.NONE);
		ecr.headRemoveAll();
		ecr.headAdd("Type");
		ecr.dataAdd("3");
		ecr.send();
		ecr.close();
	}

	/**
	 * Splits the input into blocks of an action line, a header line and data lines. A block ends
	 * at an empty line, which is kept as a data line, or at the last input line. For example
	 * "PLU", "PLU_ID;NAME", "1;Bread", "" gives one block with two data lines. A trailing block
	 * with no data line is dropped.
	 */
	public static void processCommandsFromCsv(ECRTool ecr, InputStream in, PrintStream out) throws EcrException, IOException {
		PrintWriter ps = null;
		try {
			ps = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
			ps.println("\nPrinting online test from CSV:");

			List<String> lines = WSFileUtil.readAllLines(in, StandardCharsets.UTF_8);
			List<ActionData> actionDatas = new ArrayList<ActionData>();
			List<String> data = new ArrayList<String>();
			ActionData actionData = new ActionData();
			int linesSize = lines.size();

			for (int i = 0; i < linesSize; i++) {
				String line = lines.get(i);
				// In each new block, the first line names the action and the second is the CSV
				// header.
				if (actionData.getAction() == null) {
					actionData.setAction(line);
				} else if (actionData.getHeader() == null) {
					actionData.setHeader(line);
				} else {
					data.add(line);

					if (line.isEmpty() || i == linesSize - 1) { // empty line or end of input closes the block
						actionData.setData(data);
						actionDatas.add(actionData);
						actionData = new ActionData();
						data = new ArrayList<String>();
					}
				}
			}
			for (ActionData ad : actionDatas) {
				ps.println("Processing action " + ad.getAction() + " with header: " + ad.getHeader() + ", data lines count: " + ad.getDataSize());
				if (LOG.isDebugEnabled()) {
					LOG.debug("{}", ad);
				}
				ecr.action(ad.getAction(), CLOSE_TYPE.NONE);
				// The header and data are joined back into CSV bytes, then sent through the same
				// setupHeaders and writeRows path used for file imports.
				byte[] bytes = ArrayUtils.addAll(ad.getHeaderBytes(), ad.getDataBytes());
				ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
				CsvReader reader = new CsvReader(bais, StandardCharsets.UTF_8);
				setupHeaders(reader, ecr);
				writeRows(reader, ecr, -1);
			}

		} finally {
			ecr.close();
			if (ps != null) {
				ps.close();
			}
		}
	}

	@Override
	public void close() throws EcrException {
		// Closes the shared tool.
		ecr.close();
	}

	@Override
	public String getDeviceInfo() throws EcrException {
		// Always throws: this register offers no communication test.
		throw new EcrException("ECR nepodporuje test komunikace.");
	}

	public ECRTool getEcrTool() {
		// Exposes the shared tool, so the static helpers can run on the same session.
		return ecr;
	}

	/* action, header and data lines read from CSV */
	public static class ActionData {

		/**
		 * Holds one block parsed by processCommandsFromCsv; data stays null until the block is
		 * complete.
		 */
		private String action;
		private String header;
		private List<String> data;

		public String getAction() {
			return action;
		}

		public void setAction(String action) {
			this.action = action;
		}

		public String getHeader() {
			return header;
		}

		public byte[] getHeaderBytes() {
			if (header == null) {
				return null;
			}
			// The newline is appended so that header bytes followed by data bytes form a header
			// line and then the data lines.
			return (header + "\n").getBytes(StandardCharsets.UTF_8);
		}

		public void setHeader(String header) {
			this.header = header;
		}

		public List<String> getData() {
			return data;
		}

		public void setData(List<String> data) {
			this.data = data;
		}

		public byte[] getDataBytes() {
			if (data == null) {
				return null;
			}
			// Lines are joined with "\n" and no trailing newline; a null list gives null bytes.
			return StringUtils.join(data, "\n").getBytes(StandardCharsets.UTF_8);
		}

		public int getDataSize() {
			if (data == null) {
				return 0;
			}
			return data.size();
		}

		@Override
		public String toString() {
			return "ActionData{" + "action='" + action + '\'' + ", header='" + header + '\'' + ", data=" + StringUtils.join(data, ";") + '}';
		}
	}
}
