package cz.talretro.api;

import cz.talretro.net.connector.Authenticator;
import cz.talretro.service.WSBusinessException;
import cz.talretro.stapler.export.DataWriter;
import cz.talretro.stapler.export.ImportResultWriter;
import cz.talretro.vo.Dictionary;
import cz.talretro.vo.WSIdable;

import java.net.URI;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Request;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

/**
 * Contract for one evidence as served by the API: listing, detail, import, delete, actions,
 * reports and workflow. Most methods take the per-request arguments, so their results may differ
 * between requests.
 */
public interface Evidence extends RequestContextProvider
{
	/**
	 * Implicitni velikost strany
	 */
	public static final int DEFAULT_PAGE_SIZE = 20;

	/**
	 * Maximalni povoleny limit na jednu stranu v pagingu
	 */
	public static final long DEFAULT_PAGING_LIMIT = 20;
	/**
	 * Prefix, ktery pouzivame na urceni custom buttonu pro section
	 */
	public static final String CUSTOM_BUTTON_PREFIX = "cstBtn-";

	/**
	 * Typ tridy prislusejici k evidenci
	 * 
	 * @return
	 */
	EvidenceType getEvidenceType();

	/**
	 * Autentifikator
	 * 
	 * @return
	 */
	Authenticator getAuthenticator();

	/**
	 * Struktura evidenci pro vystup
	 * 
	 * @return
	 */
	EvidenceTypeTree getEvidenceTypeExportTree(RequestArgs args);

	/**
	 * Struktura evidenci pro vstup
	 * 
	 * @return
	 */
	EvidenceTypeTree getEvidenceTypeImportTree(RequestArgs requestArgs) throws WSBusinessException;

	/**
	 * Je povolen import zaznamu dane evidence?
	 * 
	 * @return
	 */
	boolean isImportAllowed();

	/**
	 * Je evidence zahrnuta ve ficech podporujici BFullText?
	 * 
	 * @param args
	 * @return
	 */
	boolean supportsSuggest(RequestArgs args);

	/**
	 * Jsou pro tuto evidenci vracene vytransformovane texty?
	 * 
	 * @param args
	 * @return
	 */
	boolean supportsFullText(RequestArgs args);

	/**
	 * Je evidence dokladem?
	 * 
	 * @param args 
	 * @return
	 */
	boolean getIsDoklad(RequestArgs args);
	
	/**
	 * Vraci odpovidajici formularovy kod
	 * 
	 * @return
	 */
	int getFormId();

	/**
	 * Obsahuje evidence subevidence? Kdyz ano, jak se jmenuje, aby byla kolekce objektu nacitena
	 * pro serializaci v Stapleru (pouze pro hierarchicke evidence - napr. Saldo)
	 * 
	 * @return
	 */
	String getSubEvidenceCollectionName() throws WSBusinessException;

	/**
	 * These three name forms each take the request arguments, so callers should not cache them
	 * across requests.
	 */
	String getTagName(RequestArgs context);

	String getDbName(RequestArgs context);

	String getName(RequestArgs args);

	/**
	 * Pokud v zadosti bylo o vystup pro upravu, pak vraci data pro upravitelna pole
	 * 
	 * @param o
	 * @return
	 */
	Map<String, EditInfo> getEditInfo(RequestArgs args, Object o) throws WSBusinessException;

	/**
	 * Vrati kontext pristupu ucetni jednotky, pokud exituje. Jinak null.
	 * 
	 * @return
	 */
	CompanyContext getCompanyContext();

	/**
	 * Prelozene popisky k evidenci
	 * 
	 * @param context 
	 * @return
	 */
	TranslationData getTranslationDataForEvidence(RequestArgs context);

	/**
	 * Vrati interni id zaznamu dane evidence zname pod danym externim id
	 * 
	 * @param context 
	 * @param extId
	 * @return
	 */
	Integer getIdForExtId(RequestArgs context, String extId) throws WSBusinessException;

	/**
	 * Importuje zaznam/y dane evidence
	 * 
	 * Pro jednotlive evidence zde je ulozen strom moznych normalizacnich schemat Klic camelNameTransformation - implicitni vstupni transformace z
	 * elements na camelCase propertyNames
	 */
	ImportResultWrapper importData(RequestArgs context, UriInfo uriInfo, ParametersHolder parameters, boolean overwrite, boolean ignoreErrors,
			Long talretroId, DataType inputType, DataType outputType, byte[] xml) throws WSBusinessException;

	/**
	 * Vypise zaznamy dane evidence
	 * 
	 * @param start
	 * @param limit
	 * @return
	 * @throws WSBusinessException
	 */
	Object list(RequestArgs requestArgs, Long start, Long limit, DataType type, ParametersHolder parameters) throws WSBusinessException;
	
	/**
	 * Zjisti pocet celkem vracenych zaznamu.
	 * @param requestArgs
	 * @param parameters
	 * @return
	 * @throws WSBusinessException
	 */
	int getRowCount(RequestArgs requestArgs, ParametersHolder parameters) throws WSBusinessException;

	/**
	 * Zjisti zaznam dane evidence - na vstupu je interni id zaznamu
	 * 
	 * @param context 
	 * @param id
	 * @param type
	 * @return
	 * @throws WSBusinessException
	 */
	Object getItem(RequestArgs context, Long id, DataType type, ParametersHolder parameters) throws WSBusinessException;

	/**
	 *
	 * Zjisti prazdny zaznam dane evidence s nacitanymi reporty (a jejich param.) a workflow. Kontrola oprav. K evidenci.
	 */
	Object getEmptyItem(RequestArgs args, DataType type, ParametersHolder parameters) throws WSBusinessException;

	/**
	 * Kopirovani daneho zaznamu - nacitano ze serveru - zkopirovano a vraceno
	 * 
	 * @param context 
	 * @param id
	 * @param type
	 * @return
	 * @throws WSBusinessException
	 */
	Object copyItem(RequestArgs context, Long id, DataType type, ParametersHolder parameters) throws WSBusinessException;

	/**
	 * Spusta danou akci nad danym zaznamem
	 * 
	 * @param context 
	 * @param actionName
	 * @param id
	 * @return
	 * @throws WSBusinessException
	 */
	Object processAction(RequestArgs context, String actionName, Long id, DataType type) throws WSBusinessException;

	/**
	 * Provadi smazani daneho zaznamu
	 * 
	 * @param context 
	 * @param id
	 * @throws WSBusinessException
	 */
	void delete(RequestArgs context, Long id) throws WSBusinessException;

	/**
	 * Lokalizuje ucebni filtr. Vraci string ve pro jazyk, ve kterem je instalace vystavovana
	 * 
	 * @param context 
	 * @param filter
	 * @return
	 * @throws WSBusinessException
	 */
	String localizeFilter(RequestArgs context, String filter) throws WSBusinessException;

	/**
	 * Vraci postupne partnery a v jejich ramci firmu
	 * 
	 * @param tag
	 * @return
	 */
	BundleAccessor getBundleAccesor(String tag);

	/**
	 * Popise keys objektu na vystupu detailu (vraci kod property tagu, jeho lokalizovany popis, typ property a zda je property urceny do upravy)
	 * 
	 * @param context 
	 * @param type
	 * @param customizedDetail objekt definiujici zmenenou definici detailu
	 * @param edit
	 * @return
	 * @throws WSBusinessException
	 */
	Collection<PropertyDescriptor> describeItem(RequestArgs context, ListParameters.Info type, CustomDetail customizedDetail, boolean edit)
			throws WSBusinessException;

	/**
	 * Metoda vraci nazvy property neviditelnych ve vystupech
	 * 
	 * @param args 
	 * @return
	 */
	PropertyNames getInvisiblePropertyNames(RequestArgs args) throws WSBusinessException;

	/**
	 * Vraci dictionary k evidenci pro beh tohoto vlakna
	 * 
	 * @param context 
	 * @return
	 */
	Dictionary getDictionary(RequestArgs context);

	/**
	 * Vraci dostupne reporty
	 * 
	 * @param returnUrlEncoded 
	 * @param context 
	 * @return
	 */
	Collection<ReportDescriptor> getReports(RequestArgs context, String returnUrlEncoded) throws WSBusinessException;

	/**
	 * Vraci dostupne workflow
	 * 
	 * @param context 
	 * @return
	 */
	Collection<WorkflowDescriptor> getWorkflows(RequestArgs context) throws WSBusinessException;

	/**
	 * Vraci dostupne named filtry
	 * 
	 * @return
	 */
	Collection<WSNamedFilterDescriptor> getNamedFilters(RequestArgs context) throws WSBusinessException;

	/**
	 * Spusti workflow, nad danou sestavou a identifikaci workflow
	 * 
	 * @param requestArgs
	 * @param o Objekt, ktery je vstupem procesu. Pokud je to RW klient v connectAPI, bude vstupem workflow objekt urceny ID, ktere prijde v return
	 *            key. Toto spousteni samozrejmne nemusi fungovat bezchybne v kontextu rodicovske a podrizene evidence.
	 * @param workflowCode
	 */
	void startWorkflow(RequestArgs requestArgs, Object o, String workflowCode, Map<String, Object> parameters) throws WSBusinessException;

	/**
	 * The workflow methods below address the target through overridedPK or o rather than through a
	 * workflow code, and report failures as WSBusinessException.
	 */
	void workflowSignal(RequestArgs requestArgs, Object overridedPK, String parentId, Map<String, Object> parameters)
			throws WSBusinessException;

	void workflowMessage(RequestArgs requestArgs, Object overridedPK, String message, Map<String, Object> parameters)
			throws WSBusinessException;

	void workflowClaimTask(RequestArgs requestArgs, Object o) throws WSBusinessException;

	void workflowAddCommentToTask(RequestArgs requestArgs, Object overridedPK, String string) throws WSBusinessException;

	void workflowUnclaimTask(RequestArgs requestArgs, Object o) throws WSBusinessException;

	void workflowAssignTask(RequestArgs requestArgs, Object overridedPK, String personCode) throws WSBusinessException;

	/**
	 * Parameters are passed as a plain map of names to values, the same shape as in startWorkflow.
	 */
	void workflowCompleteTask(RequestArgs requestArgs, Object overridedPK, Map<String, Object> parameters)
			throws WSBusinessException;
	
	/**
	 * Zjisti vychoziho tiskovku pro danou evidencni tridu. Pokud definovani vychoziho report neni mozne, vraci NULL
	 * 
	 * @param requestArgs
	 * @return
	 */
	ReportDescriptor getDefaultReport(RequestArgs requestArgs) throws WSBusinessException;

	/**
	 * Jsou k dispozici reporty?
	 * 
	 * @return
	 */
	boolean getHasReports(RequestArgs requestArgs);

	/**
	 * Jsou k dispozici workflow?
	 * 
	 * @return
	 */
	boolean getHasWorkflows(RequestArgs requestArgs);
	
	/**
	 * Vraci akce, ktere je mozne u dane evidence provest.
	 * @param context
	 * @param o
	 * @return
	 * @throws WSBusinessException
	 */
	Collection<ActionDescriptor> getActions(RequestArgs context, Object o) throws WSBusinessException;
	
	/**
	 * Vraci subevidence
	 * @param context
	 * @param o
	 * @return
	 * @throws WSBusinessException
	 */
	Collection<Evidence> getSubEvidences(RequestArgs context, Object o) throws WSBusinessException;
	
	/**
	 * Vraci diskriminovanou subevidenci. Pouzito pro externi sestavove toky.
	 * @param context
	 * @param params
	 * @return
	 * @throws WSBusinessException
	 */
	Evidence getSubEvidence(RequestArgs context, SubEvidenceParams params) throws WSBusinessException;

	/**
	 * 
	 * @throws WSBusinessException
	 */
	boolean supportPaging(RequestArgs requestArgs) throws WSBusinessException;

	/**
	 * @throws WSBusinessException
	 */
	List<? extends WSIdable> list(RequestArgs requestArgs, Long page, Long limit) throws WSBusinessException;

	/**
	 * Vraci exporter serializovaneho objektu
	 * 
	 * @param context
	 * @return
	 */
	Object getExporter(RequestArgs context) throws WSBusinessException;

	/**
	 * Vraci skupiny filtru
	 * 
	 * @param context
	 * @param params
	 * @return
	 */
	List<? extends EvidenceFilterGroup> getFilterGroups(RequestArgs context, Map<String, String> params) throws WSBusinessException;

	/**
	 * Vraci, zda je z dokumentu stevidence povoleno vytvareni novych dokladu
	 * @return
	 */
	boolean newProhibited();
	
	/**
	 * Vraci, zda je z dokumentu evidence povoleno kopirovani
	 * @return
	 */
	boolean copyProhibited();
	
	/**
	 * Vraci, zda je z dokumentu evidence povoleno editovani
	 * @return
	 */
	boolean editProhibited();
	
	/**
	 * Vraci, zda je povoleno mazat doklady z teto evidence
	 * @return
	 */
	boolean deleteProhibited();

	/**
	 * Vraci, zda je povoleno vytvorit pozadovanou evidenci
	 * @return
	 */
	boolean canCreate(RequestArgs context);
	
	/**
	 * Vraci popisek evidence, pokud se v danem rezimu vystupu nachazi.
	 * 
	 * @return
	 */
	ObjectTitle getObjectTitle(RequestArgs args);
	
	/**
	 * Vraci evidenci podle jmena jeji Java tridy
	 * @param requestArgs
	 * @param string
	 * @return
	 */
	EvidenceType getEvidenceTypeFor(RequestArgs requestArgs, String string);

	/**
	 * Vraci odpovidajici tagName, formSCode a definice cstBtn (spocita pro kazdy vysledek thumbnail podle id)
	 * 
	 * @param context 
	 * @param o 
	 * @param uri 
	 * 
	 * @return
	 */
	Collection<ActionDescriptor> getCustomButtons(RequestArgs context, Object o, URI uri, String customButtons)
			throws WSBusinessException;

	/**
	 * Vraci talretro id objektu zadaneho pomoci instance id (longID) kvuli instance object id (omezeno na startupLink a customButtons):
	 * {tagName}/{tagId}?instance={longId}
	 * 
	 * @param instanceId
	 * @param request
	 * @return
	 */
	Object getInstanceObjectId(String instanceId, Request request, UriInfo uriInfo, boolean objectContainedInPartner,
			RequestArgs context) throws WSBusinessException;

	/**
	 * Builds the writer that serialises the given import results into writer. The xml flag chooses
	 * the output form, and importStats travels with the results.
	 */
	ImportResultWriter createResultWriter(boolean xml, List<ImportResult> results, DataWriter writer, boolean outward,
			ImportStats importStats, RequestArgs context) throws WSBusinessException;

	/**
	 * Result of importData. It carries either the ready text in xmlOrJson or the list of
	 * ImportResult, depending on which constructor built it.
	 */
	public static class ImportResultWrapper
	{
		/**
		 * id and success are final and set by every constructor. The other fields may stay null or
		 * false.
		 */
		private final Integer id;
		private boolean internalError;
		private final boolean success;
		private String xmlOrJson;
		private List<ImportResult> results;
		private MediaType contentType;
		private Integer statusCode;

		/**
		 * results and statusCode stay null here. internalError and xmlOrJson come from the
		 * arguments.
		 */
		public ImportResultWrapper(Integer talretroId, boolean internalError, boolean success,
									String xml, MediaType contentType)
		{
			this.id = talretroId;
			this.internalError = internalError;
			this.success = success;
			this.xmlOrJson = xml;
			this.contentType = contentType;
		}

		/**
		 * statusCode is derived from results, but the list itself is not stored, so getResults
		 * returns null for objects built here. results must not be null.
		 */
		public ImportResultWrapper(Integer talretroId, boolean internalError, boolean success,
									String xml, MediaType contentType, List<ImportResult> results)
		{
			// Delegation has to come first so that the fields are set before the status code is
			// derived.
			this(talretroId, internalError, success, xml, contentType);
			setStatusCode(results);
		}

		/**
		 * internalError stays false and xmlOrJson and statusCode stay null. Only the results list
		 * is kept.
		 */
		public ImportResultWrapper(final Integer importedId, final boolean success,
				final List<ImportResult> list, final MediaType contentType)
		{
			this.id = importedId;
			this.success = success;
			this.results = list;
			this.contentType = contentType;
		}

		public Integer getId()
		{
			return id;
		}

		public List<ImportResult> getResults()
		{
			return results;
		}

		public boolean isSuccess()
		{
			return success;
		}

		public boolean isInternalError()
		{
			return internalError;
		}

		public String getXmlOrJson()
		{
			return xmlOrJson;
		}

		public MediaType getContentType()
		{
			return contentType;
		}

		/**
		 * Null unless the results constructor found an ImportResult with a status code.
		 */
		public Integer getStatusCode()
		{
			return statusCode;
		}

		/**
		 * Alespon jeden import result musi nest statusCode
		 * @param results
		 */
		private void setStatusCode(List<ImportResult> results) {
			// The first non-null status code in list order wins and later ones are ignored. An
			// empty list leaves statusCode null.
			results.stream()
					.filter(ir -> ir.getStatusCode() != null)
					.findFirst()
					.ifPresent(importResult -> statusCode = importResult.getStatusCode());
		}

		/**
		 * Prints every field through reflection, including the whole results list when present.
		 */
		@Override
		public String toString()
		{
			return ReflectionToStringBuilder.toString(this);
		}
	}
}
