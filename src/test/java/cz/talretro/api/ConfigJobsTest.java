/*
 * Unit tests of configuration types. They cover how SmtpConf maps to JavaMail properties and JSON,
 * and that ServerConfiguration's text hides passwords. They also cover ServerAuthConf's check of
 * credentials and URLs, path aliases in EvidenceType, and the CustomDetail parser for nested field
 * lists. Each test builds its objects directly, with no shared state.
 */
package cz.talretro.api;

import static org.junit.jupiter.api.Assertions.*;

import cz.talretro.api.SmtpConf.EncryptionMode;
import cz.talretro.service.WSBusinessException;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class ConfigJobsTest {

    @Test
    void smtpSettingsBecomeJavaMailProperties() throws Exception {
        SmtpAuthenticator auth = new SmtpAuthenticator("mailer", "pw");
        // The sender is given with a display name; only its address part must reach
        // mail.smtp.from.
        SmtpConf tls = new SmtpConf("localhost", "2525", "Účtárna <ucto@example.org>", EncryptionMode.TLS, auth);
        Properties p = tls.asJavaMailProperties();
        assertEquals("localhost", p.get("mail.smtp.host"));
        assertEquals("2525", p.get("mail.smtp.port"));
        assertEquals("ucto@example.org", p.get("mail.smtp.from"));
        // TLS mode must set both starttls.required and starttls.enable.
        assertEquals("true", p.get("mail.smtp.starttls.required"));
        assertEquals("true", p.get("mail.smtp.starttls.enable"));
        assertEquals("true", p.get("mail.smtp.auth"));

        // A blank port and an unparsable address leave out those properties, and a null
        // authenticator leaves out mail.smtp.auth. SSL mode sets the SSL socket factory and no
        // STARTTLS.
        Properties ssl = new SmtpConf("localhost", " ", "bad address@", EncryptionMode.SSL, null).asJavaMailProperties();
        assertEquals("javax.net.ssl.SSLSocketFactory", ssl.get("mail.smtp.socketFactory.class"));
        assertNull(ssl.get("mail.smtp.port"));
        assertNull(ssl.get("mail.smtp.from"));
        assertNull(ssl.get("mail.smtp.auth"));
        assertNull(ssl.get("mail.smtp.starttls.enable"));

        // A null port is left out of the JSON, a null mode is written as NONE, and a missing
        // authenticator gives an empty user name.
        JSONObject json = new SmtpConf("localhost", null, "a@b.cz", null, null).toJSONObject();
        assertFalse(json.has(SmtpConf.PORT));
        assertEquals("NONE", json.getString(SmtpConf.ENCRYPTION_MODE));
        assertEquals("", json.getString(SmtpConf.USERNAME));
    }

    @Test
    void serverConfigurationHidesItsPasswords() {
        ServerConfiguration conf = new ServerConfiguration();
        conf.setDbPassword("db-secret");
        conf.setDbStatsPassword("stats-secret");
        String text = conf.toString();
        // The field name dbStatsUser is listed, but neither password value nor the CHANGE_ME text
        // may appear.
        assertTrue(text.contains("dbStatsUser"), text);
        assertFalse(text.contains("secret") || text.contains("CHANGE_ME"), text);
    }

    @Test
    void serverAuthAllowsOnlyListedUrls() {
        ServerAuthConf conf = new ServerAuthConf("admin", "0123456789abcdef");
        // With the last argument true, only statistics.json and status/api-usage.json pass, the
        // latter with a query string. status.json and evidence URLs fail. With false, any URL
        // passes if the credentials match, but a null URL still fails.
        assertTrue(conf.authenticate("admin", "0123456789abcdef", "/c/demo/statistics.json", true));
        assertTrue(conf.authenticate("admin", "0123456789abcdef", "/status/api-usage.json?from=1", true));
        assertFalse(conf.authenticate("admin", "0123456789abcdef", "/status.json?x", true));
        assertFalse(conf.authenticate("admin", "0123456789abcdef", "/c/demo/faktura-vydana.json", true));
        assertTrue(conf.authenticate("admin", "0123456789abcdef", "/c/demo/faktura-vydana.json", false));
        assertFalse(conf.authenticate("admin", "wrong-password-x", "/status", true));
        assertFalse(conf.authenticate("admin", "0123456789abcdef", null, false));
        assertThrows(IllegalArgumentException.class, () -> new ServerAuthConf("admin", "short"));
        // toString shows only the user name.
        assertEquals("admin", conf.toString());
    }

    @Test
    void evidencePathsMatchAliasesAndTranslate() {
        // matchesPath accepts the Czech path in another capitalisation, but not the English alias.
        // translatePath maps the English alias to the Czech path and returns unknown paths
        // unchanged.
        assertTrue(EvidenceType.FAKTURA_OUT.matchesPath("Faktury-Vydane"));
        assertFalse(EvidenceType.FAKTURA_OUT.matchesPath("invoice-issued"));
        assertFalse(EvidenceType.FAKTURA_OUT.matchesPath(null));
        assertEquals("faktura-vydana", EvidenceType.translatePath("invoice-issued"));
        assertEquals("unknown", EvidenceType.translatePath("unknown"));
    }

    @Test
    void parsesCustomDetails() throws Exception {
        // A name followed by parentheses is both a selected field of its parent and the key of a
        // nested CustomDetail. cenik is selected only inside polozky, so it is not enabled at the
        // top level, while FIRMA matches firma regardless of case.
        CustomDetail d = CustomDetail.parse("kod,polozky(cenik(kod,nazev),mnozMj),firma");
        assertEquals(List.of("kod", "polozky", "firma"), d.selectedFields);
        assertEquals(List.of("cenik", "mnozMj"), d.relations.get("polozky").selectedFields);
        assertEquals(List.of("kod", "nazev"), d.relations.get("polozky").relations.get("cenik").selectedFields);
        assertTrue(d.isFieldEnabled("FIRMA"));
        assertFalse(d.isFieldEnabled("cenik"));
        assertEquals(Map.of(), d.relations.get("polozky").relations.get("cenik").relations);

        WSBusinessException e = assertThrows(WSBusinessException.class, () -> CustomDetail.parse("kod,polozky(cenik"));
        // The input has 17 characters, so position 18 is just past its end, where the missing ')'
        // is expected.
        assertEquals("Bad custom detail format: error in 'kod,polozky(cenik' at position 18, expected ')'", e.getMessage());
        // An empty name between commas, a stray ')' and blank input are each rejected.
        assertThrows(WSBusinessException.class, () -> CustomDetail.parse("kod,,nazev"));
        assertThrows(WSBusinessException.class, () -> CustomDetail.parse("kod)nazev"));
        assertThrows(WSBusinessException.class, () -> CustomDetail.parse(" "));
    }
}
