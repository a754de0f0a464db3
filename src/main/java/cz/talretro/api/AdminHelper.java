package cz.talretro.api;

import cz.talretro.api.changes.HooksHelper;
import cz.talretro.dao.WSDaoException;
import cz.talretro.service.WSBusinessException;
import cz.talretro.service.WSServerException;
import cz.talretro.service.WSServerRTException;
import cz.talretro.system.FlexiBeeDaemons;
import cz.talretro.vo.CompanyInfo;
import cz.talretro.vo.DatabaseInfo;
import cz.talretro.vo.TypOrgInfo;
import cz.talretro.vo.UserInfo;

import java.sql.Connection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * Administration contract for the server: readiness checks, admin and company users, new database
 * setup, demo and test data, backups, upgrade hooks and password reset mail. Failures are mostly
 * reported through the declared WSBusinessException or WSServerException.
 */
public interface AdminHelper {

    /**
     * Restore flags are passed as strings, not booleans. "1" means the named feature is disabled
     * or skipped, "0" leaves it enabled.
     */
    public static final String RESTORE_PARAM_DISABLE_VALUE = "1";
    public static final String RESTORE_PARAM_ENABLE_VALUE = "0";
    /**
     * Restore parameter names. forTesting, disableEet, disableAutoSendMail, disableWebHooks,
     * skipZurnal and skipChangelog each take one of the two values above.
     */
    public static final String RESTORE_PARAM_FOR_TESTING = "forTesting";
    public static final String RESTORE_PARAM_DISABLE_EET = "disableEet";
    String RESTORE_PARAM_DISABLE_AUTO_SEND_MAIL = "disableAutoSendMail";
    String RESTORE_PARAM_DISABLE_WEB_HOOKS = "disableWebHooks";
    String RESTORE_PARAM_SKIP_ZURNAL = "skipZurnal";
    String RESTORE_PARAM_SKIP_CHANGELOG = "skipChangelog";

    /**
     * Zjisti, zda mame adresar jiz pripraveny nebo neni.
     * @return true - adresar je pripraven, false - je treba adresar nejdrive pripravit
     */
    boolean isServerInitialized() throws Exception;

    /**
     * Metoda vrati, jestli je uzivateli dovoleno vytvareni zaloh.
     */
    boolean canUserBackup(UserContext uctx);

    /**
     * Pridani admin loginu.
     */
    void addAdminUser(String user, String passwd) throws Exception;

    /** Inicializace nastaveni dat noveho adresare.
     * @param databaseInfo informace o databazi.
     * @param companyInfo informace o firme.
     */
    void initializeFirmaNastaveni(DatabaseInfo databaseInfo, CompanyInfo companyInfo) throws WSBusinessException;

    /**
     * Spravuje uzivatele v nove databazi.
     * @param userInfo údaj potrebné pro vytvoření uživatele
     * @param uctx usercontext zde jen v podstatě pro vytažení userName - jména administrátora
     */
    void manageUsersInNewDatabase(DatabaseInfo databaseInfo, UserInfo userInfo, UserContext uctx) throws WSBusinessException, WSServerException;

    /** Provadi nastaveni datovych souboru pro test.
     */
    void initializeTesting(HttpServletRequest request, HooksHelper hooksHelper) throws WSBusinessException;

    /** Inicializace dat noveho adresare.
     * @param databaseInfo informace o databazi.
     */
    void initializeDemoData(final DatabaseInfo databaseInfo, final CompanyInfo companyInfo) throws WSBusinessException, WSServerException;

    /**
     * Vrati uzivatele dane databaze.
     */
    List<UserInfo> findUsersInDatabase(DatabaseInfo databaseInfo, UserContext uctx) throws WSBusinessException;

    /**
     * Vytvoří či aktualizuje zadaného uživatele administrátorem
     * @param userInfo údaj potrebné pro vytvoření či update uživatele
     * @param userName login uživatele, kterého chceme vytvořit či updatovat
     * @param uctx usercontext zde jen v podstatě pro vytažení userName - jména administrátora
     * @param createHash vytváří statickou autentifikaci
     */
    void createOrUpdateCompanyUser(UserInfo userInfo, String userName, UserContext uctx, Boolean createHash) throws WSBusinessException, WSServerException;

    /** Vrati systemoveho uzivatele pro daemona.
     */
    UserInfo getSystemUser(FlexiBeeDaemons daemon) throws WSServerException;

    /**
     * Kontrola, zda lze pro databázi či společnost použít zadaný login.
     *
     * @param username login použivaný uživatelem pro přístup k dané databázi či společnosti
     */
    String canUseUsername(String username);

    /**
     * Metoda co se spusti kdyz je dokoncen upgrade skript.
     */
    void upgradeScriptPerformed(Connection conn, DatabaseInfo dbInfo, int fromVersion) throws WSServerRTException;

    /**
     * The locale picks the language. resetExpiration is the time passed in by the caller for when
     * the token stops being valid. Problems are reported as WSBusinessException.
     */
    void sendResetTokenEmail(Locale loc, String email, String name, String url, String token, Date resetExpiration) throws WSBusinessException;

    /**
     * Reads the company name from the settings of database dbName. Data-access and server failures
     * surface as the two declared checked exceptions.
     */
    void setCompanyNameFromSettings(String dbName, UserContext uctx) throws WSDaoException, WSServerException;

    /**
     * Získání typů organizací pro nastavení při založení databáze.
     */
    List<TypOrgInfo> getTypOrgInfos(Locale loc);
}
