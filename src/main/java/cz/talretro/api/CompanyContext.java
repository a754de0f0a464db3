package cz.talretro.api;

import cz.talretro.net.connector.CompanySession;
import cz.talretro.service.WSBusinessException;
import cz.talretro.stapler.export.DataWriter;
import cz.talretro.vo.OpaqueId;
import cz.talretro.vo.UserInfo;
import cz.talretro.vo.license.License;

import java.io.IOException;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

public interface CompanyContext {

	public RequestContextProvider createStandaloneRequestContextProvider();

	public UserContext login(UserInfo userInfo, String langCode, License license, CompanySession companySession, boolean superUser);

	/**
	 * Convenience form that never logs in as super user.
	 */
	public default UserContext login(UserInfo userInfo, String langCode, License license, CompanySession companySession) {
		return login(userInfo, langCode, license, companySession, false);
	}

	public Evidence getEvidence(EvidenceType evidenceType, String schema);

	/**
	 * Looks up by type; an overload further down looks up by property name instead.
	 */
	public VirtualEvidence getVirtualEvidence(VirtualEvidenceType virtualEvidenceType);

	/**
	 * id ActionEvidenceType pro inicializaci interni fixni evidence v portletu pro ziskani id formulare
	 */
	public int getActionEvidenceFormId(ActionEvidenceType actionEvidenceType);

	/**
	 * Form ids come from getActionEvidenceFormId or getFormIdForEvidenceType.
	 */
	public String getFormTitle(int formId);

	/**
	 * Metoda vrací evidenci pro zvolenou property descriptor, číselník jako parametr
	 *
	 * @param property
	 *            PropertyDescriptor pro kterou chceme evidenci
	 * @param userContext
	 *            UserContext ke sprave uzivatelu
	 * @return Vraci objekt implementujici interface Evidence
	 */
	public Evidence getEvidenceForFk(PropertyDescriptor property, Object userContext);

	/**
	 * Metoda vrací, zda má číselník jako parametr před ukládáním zkontrolovat mandatory
	 *
	 * @param property
	 *            PropertyDescriptor pro kterou chceme evidenci
	 * @param userContext
	 *            UserContext
	 */
	public Boolean isLokCisMandatory(PropertyDescriptorDeveloper property, Object userContext);

	/**
	 * Vraci listok moznych mandatory hodnot, ci null, ak su vsetky mozne mandatory hodnoty povolene
	 */
	public List<LokCisDescriptor> getLokCisPossibleValues(PropertyDescriptorDeveloper property, Object userContext);

	/**
	 * Metoda vrací virtualní evidenci pro typ
	 *
	 * @param icPropName
	 *            Jmeno Property
	 * @return Vraci objekt implementujici interface VirtualEvidenci
	 */
	public VirtualEvidence getVirtualEvidence(String icPropName);

	/**
	 * Metoda vrací id jádra k CS skupině
	 *
	 * @return ID kontextu
	 */
	public String getCompanyId();

	/**
	 * Metoda vrací id jádra (id fyzické instance)
	 *
	 * @return ID kontextu
	 */
	public String getInstanceId();

	/**
	 * Metoda vrací klíč jádra
	 *
	 * @return Vraci klic
	 */
	public String getKey();

	/**
	 * Metoda vrací ID skupiny Companies
	 *
	 * @return id kompany
	 */
	public OpaqueId getCompanyIdCsSkupina();

	/**
	 * Metoda diposuje cely kontext
	 */
	public void dispose();

	public EvidenceType getEvidenceTypeForTagName(String tagName);

	public int getFormIdForEvidenceType(EvidenceType evidenceType);

	public EvidenceInfo getInfoForEvidence(UserContext userContext, EvidenceType evidenceType);

	/**
	 * Overloaded for regular and virtual evidence types; use the one matching the type held.
	 */
	public boolean canAccessEvidence(UserContext userContext, EvidenceType evidenceType);

	public boolean canAccessEvidence(UserContext userContext, VirtualEvidenceType virtualEvidenceType);

	public boolean canAccessDashboard(UserContext userContext, int formId);

	public boolean canCreateEvidence(UserContext userContext, EvidenceType evidenceType);

	public EvidenceDescriptor getEvidenceDescriptor(UserContext userContext, EvidenceType evidenceType, boolean propertiesOnly);

	public VirtualEvidenceDescriptor getVirtualEvidenceDescriptor(UserContext userContext, VirtualEvidenceType virtualEvidenceType, boolean propertiesOnly);

	public EvidenceInfo getInfoForVirtualEvidence(UserContext userContext, VirtualEvidenceType virtualEvidenceType);

	public String getLang(UserContext userContext, String key, String defaultValue);

	public String getUrlForHelp(UserContext userContext, EvidenceTypeContract evidenceType, boolean wiki);

	/**
	 * The result is typed Object, so callers must cast it to the concrete settings type.
	 */
	public Object getSettingsForDate(UserContext userContext, Calendar date) throws WSBusinessException;

	public ProjectHelper getProjectHelper(UserContext userContext);

	/**
	 * Output goes to the writer, not a return value, and a writer failure surfaces as IOException.
	 */
	public void getMetadata(DataWriter dataWriter, UserContext userContext, boolean propertiesOnly) throws IOException, WSBusinessException;

	public String getConfig(ConfigType configType, UserContext userContext) throws WSBusinessException;

	/**
	 * Also typed Object; callers need the concrete type to use it.
	 */
	public Object getWorkflowManager() throws WSBusinessException;

	public Collection<UserContext> getUserContexts();

	/**
	 * Looks up one user context by session id, while getUserContexts returns all of them.
	 */
	public UserContext getUserContext(String sessionId);

	public CustomButtonProvider getCustomButtonProvider();

	public List<DashboardDescriptor> getDashboards();

	public Object getPermissions(UserContext userContext, int formId);

	/**
	 * Overload by evidence name and function name; unlike the form-id form, it can throw
	 * WSBusinessException.
	 */
	public Object getPermissions(UserContext userContext, String evidenceName, String function) throws WSBusinessException;

	public void loadDashboards(UserContext userContext);

	/**
	 * A nested enum is implicitly public and static. KCOLLECT is its only value, used with
	 * getConfig.
	 */
	enum ConfigType {
		KCOLLECT
	}

	/**
	 * Metoda vrací metadata export ReportResultu
	 */
	public String getMetadataForReport(UserContext userContext, String reportGuid) throws Exception;

	/**
	 * Metoda vrací konfigurace ReportResultu
	 */
	public String getConfigurationForReport(UserContext userContext, String reportGuid) throws Exception;

	/**
	 * Metoda ukládá konfigurace ReportResultu
	 */
	public void saveConfigurationForReport(UserContext userContext, String reportGuid, byte[] config) throws Exception;

	/**
	 * Metoda vrací název ReportResultu
	 */
	public String getLocalizationForReport(UserContext userContext, String reportGuid) throws Exception;

	/**
	 * Metoda ukládá název ReportResultu
	 */
	public void saveLocalizationForReport(UserContext userContext, String reportGuid, byte[] localization) throws Exception;

	/**
	 * Metoda zjišťuje, zda je uživatel blokován
	 */
	public boolean isUserBlocked(UserContext userContext);

	/**
	 * Metoda vrací reporty vhodne pro zobrazení konfigurace
	 */
	public Collection<ReportDescriptorSimple> getConfigurableReports(UserContext context) throws Exception;

	/**
	 * Fetches all reports configurable from designer associated with the evidence type
	 */
	public Collection<ReportDescriptorSimple> getConfigurableReports(UserContext context, String evidenceName) throws Exception;
}
