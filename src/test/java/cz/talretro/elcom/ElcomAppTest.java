/*
 * Runs ElcomApp against an ElcomDevice over a socat pseudo-terminal pair. The device thread reads
 * and writes one end, and ElcomApp opens the other. The logger keeps each response trimmed, with
 * tabs turned into '|', so tests can compare the exact replies of the protocol. Every test gets a
 * new socat process, device thread and app, and the teardown closes them. The last test only
 * checks that constructing the native ECR fails.
 */
package cz.talretro.elcom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.elcom.ElcomDevice;

/** ElcomApp against the stand-in register on one end of a socat pseudo-terminal pair. */
class ElcomAppTest {

	@TempDir
	Path dir;
	private Process socat;
	private ElcomApp ecr;
	/**
	 * Filled by logResponse during a call; tests clear it or read its last entries.
	 */
	private final List<String> replies = new ArrayList<String>();

	@BeforeEach
	void start() throws Exception {
		Path device = dir.resolve("device");
		Path app = dir.resolve("app");
		// raw and echo=0 pass bytes through unchanged and without echo; link= creates symlinks at
		// the two paths.
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + device, "pty,raw,echo=0,link=" + app).start();
		// Waits up to 100 × 50 ms = 5 seconds for socat to create both links.
		for (int i = 0; i < 100 && !(Files.exists(device) && Files.exists(app)); i++) {
			Thread.sleep(50);
		}
		Thread t = new Thread(new ElcomDevice(new FileInputStream(device.toFile()), new FileOutputStream(device.toFile()), null));
		// A daemon thread does not keep the JVM running after the tests.
		t.setDaemon(true);
		t.start();
		ecr = new ElcomApp(app.toString(), false);
		ecr.setLogger(new ECRLogger() {
			public void logRequest(String message) {
			}
			public void logResponse(String message) {
				replies.add(message.trim().replace('\t', '|'));
			}
			public void logError(String message) {
			}
		});
	}

	@AfterEach
	void stop() throws Exception {
		// The app is closed before socat is killed and awaited.
		ecr.close();
		socat.destroy();
		socat.waitFor();
	}

	private static ECR.SaleItem item(String price, String quantity, ECR.Tax tax) {
		ECR.SaleItem item = new ECR.SaleItem();
		item.setDescription("Rohlík");
		item.setUnitPrice(new BigDecimal(price));
		item.setQuantity(new BigDecimal(quantity));
		item.setTax(tax);
		item.setUnit(new ECR.UNIT("ks", "1"));
		return item;
	}

	private static ECR.Payment payment(String amount, ECR.PAYMENT_TYPE type) {
		return new ECR.Payment(new BigDecimal(amount), "1234", type);
	}

	@Test
	void taxTableAndConfigs() throws Exception {
		Map<String, ECR.Tax> dph = ecr.getDPH();
		// Three rates keyed "1" to "3": "2" is 12 percent and "3" is tax free. The unit price
		// scale is 2 decimals.
		assertEquals(3, dph.size());
		assertEquals(12.0, dph.get("2").getTaxValue());
		assertEquals(ECR.TAX_TYPE.TAXFREE, dph.get("3").getType());
		assertEquals("2", ecr.getConfigs().get(ElcomApp.UNITPRICE_SCALE));
	}

	@Test
	void saleWithItemDiscountSubtotalDiscountAndTwoPayments() throws Exception {
		Map<String, ECR.Tax> dph = ecr.getDPH();
		ECR.SaleItem milk = item("19.90", "1", dph.get("2"));
		milk.setDiscount(new BigDecimal("1.90"));
		// Mutable lists are needed because the call shrinks them. Expected replies: 4 × 2.50 =
		// 10.00; milk 19.90 less 1.90 gives 28.00; the −1.00 item has no SALEITEM reply and
		// becomes an adjustment after the subtotal, 28.00 − 1.00 = 27.00.
		List<ECR.SaleItem> items = new ArrayList<ECR.SaleItem>(List.of(item("2.50", "4", dph.get("1")), milk, item("-1.00", "1", dph.get("1"))));
		List<ECR.Payment> payments = new ArrayList<ECR.Payment>(List.of(payment("10", ECR.PAYMENT_TYPE.CARD), payment("0", ECR.PAYMENT_TYPE.CHECK), payment("20", ECR.PAYMENT_TYPE.CASH)));
		replies.clear();
		ecr.saleItemOnline(items, payments);
		// Card 10 leaves 17.00; the zero check payment gets no reply; cash 20 − 17.00 leaves 0.00
		// with 3.00 over.
		assertEquals(List.of("BEGINRECEIPT|RSP|0|1", "SALEITEM|RSP|0|10.00", "SALEITEM|RSP|0|19.90", "PRICEADJUST|RSP|0|28.00",
				"SUBTOTAL|RSP|0|28.00", "PRICEADJUST|RSP|0|27.00", "PAYMENT|RSP|0|17.00|0.00", "PAYMENT|RSP|0|0.00|3.00"), replies);
		// The negative item and the zero payment were removed from the caller's lists.
		assertEquals(2, items.size());
		assertEquals(2, payments.size());
	}

	@Test
	void fiscalInfoAfterSaleRefundAndDailyReport() throws Exception {
		ECR.Tax tax = ecr.getDPH().get("1");
		ecr.saleItemOnline(new ArrayList<ECR.SaleItem>(List.of(item("12.35", "2", tax))), new ArrayList<ECR.Payment>());
		FiscalInfo sale = ecr.readFiscalInfo();
		// After a sale, the register reports R with the receipt uid, no okp, and no open receipt.
		assertEquals("GETFISCALINFO|RSP|0|R|1|" + sale.getUid(), replies.get(replies.size() - 1));
		assertNull(sale.getOkp());
		assertFalse(sale.isOpened());

		// A refund is one item at 5 with quantity −1, linked to the sale's uid; it gets a new uid
		// of its own.
		ecr.refundItemOnline(new ArrayList<ECR.SaleItem>(List.of(item("5", "-1", tax))), sale.getUid());
		assertNotEquals(sale.getUid(), ecr.readFiscalInfo().getUid());

		ecr.closeDailySummary();
		// Sales 2 × 12.35 = 24.70, refunds 5.00, net 24.70 − 5.00 = 19.70.
		assertTrue(replies.contains("MAKEREPORT|RSP|0|1|24.70|5.00|19.70"), replies.toString());
		FiscalInfo report = ecr.readFiscalInfo();
		assertNull(report.getUid());
		// After the report, the register answers with S and an okp instead of a uid.
		assertEquals("GETFISCALINFO|RSP|0|S|1|" + report.getOkp(), replies.get(replies.size() - 1));
	}

	@Test
	void refusedItemRaisesEcrExceptionAndLeavesTheRegisterUsable() throws Exception {
		ECR.Tax tax = ecr.getDPH().get("1");
		// 1.005 has three decimals, beyond the scale of 2, so the device refuses it with code 3.
		EcrException e = assertThrows(EcrException.class,
				() -> ecr.saleItemOnline(new ArrayList<ECR.SaleItem>(List.of(item("1.005", "1", tax))), new ArrayList<ECR.Payment>()));
		assertEquals("3", e.getMessage());
		// The same sale at 1.01 must still go through afterwards.
		ecr.saleItemOnline(new ArrayList<ECR.SaleItem>(List.of(item("1.01", "1", tax))), new ArrayList<ECR.Payment>());
		assertNotNull(ecr.readFiscalInfo().getUid());
	}

	@Test
	void nativeLibraryStopsAtTheArchitectureCheckOnThis64BitJvm() {
		// The native ECR is refused on a 64-bit JVM before any port is opened.
		assertThrows(ECRUnsupportedJavaArchitectureException.class,
				() -> new ECR(ECRTool.TYPE_EURO_200TE, ECRTool.TYPE_EURO_200TE_NUM, "/dev/ttyS0", true, "CZ", true));
	}
}
