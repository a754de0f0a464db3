/*
 * Builds the response body for import operations, choosing XML or JSON from the request's media
 * type and streaming through a DataWriter. createJsonOrXmlResult picks the writer, then either an
 * evidence-specific subclass or the shared no-content writer runs convertToResult. That method
 * emits a root with version, success, optional stats and one result per ImportResult, each with
 * its ids, reference, messages and unanswered questions. Subclasses supply generateXml to write a
 * result's content object, which is emitted only in some modes. Every start call is paired with an
 * end call on the same writer, and codes from errors and warnings are logged after the document is
 * complete.
 */
package cz.talretro.stapler.export;

import cz.talretro.api.Answer;
import cz.talretro.api.ApiHelper;
import cz.talretro.api.Evidence;
import cz.talretro.api.ImportResult;
import cz.talretro.api.ImportResultMessage;
import cz.talretro.api.ImportResultsStats;
import cz.talretro.api.ImportStats;
import cz.talretro.api.Question;
import cz.talretro.api.RequestArgs;
import cz.talretro.api.actions.Action;
import cz.talretro.service.WSBusinessException;
import cz.talretro.util.WSToXml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Request;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Variant;
import javax.xml.stream.XMLStreamException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ImportResultWriter {
    private static final Logger LOG = LoggerFactory.getLogger(ImportResultWriter.class);

    /**
     * Shared writer with no content. convertToResult also checks identity against this instance,
     * so it never reaches the content branch.
     */
    private static final ImportResultWriter SIMPLE_WRITER = new ImportResultWriter() {
        @Override
        public final void generateXml(DataWriter writer, int formId, Object content, String outputParameters, List<Action> actions) throws WSBusinessException {
            // writes no content
        }
    };

    /**
     * The order here is the set of candidates offered to Request.selectVariant when matching the
     * client's Accept header.
     */
    public static final List<Variant> JSON_OR_XML_VARIANTS =
            Variant.mediaTypes(MediaType.APPLICATION_XML_TYPE, MediaType.TEXT_XML_TYPE, MediaType.APPLICATION_JSON_TYPE)
                    .add().build();

    public static MediaType getJsonOrXmlType(Request request) {
        Variant v = request.selectVariant(JSON_OR_XML_VARIANTS);

        // When no candidate variant is acceptable, XML is the default.
        return v != null ? v.getMediaType() : MediaType.APPLICATION_XML_TYPE;
    }

    /**
     * Wraps a single result whose ref is the URI path plus the media subtype as an extension. For
     * example, path "/c/demo/faktura/5" with application/json gives "/c/demo/faktura/5.json". The
     * id is narrowed with intValue, and a null id leaves it unset.
     */
    public static List<ImportResult> uriIdResult(Long id, URI uri, MediaType resultType) {
        final List<ImportResult> results = new ArrayList<>();
        final ImportResult result = new ImportResult();

        if (id != null) {
            result.setId(id.intValue());
        }

        result.setRef(uri.getPath() + "." + resultType.getSubtype());

        results.add(result);
        return results;
    }

    public static Response onlyJsonOrXmlAcceptable() {
        return Response.notAcceptable(JSON_OR_XML_VARIANTS).build();
    }

    public static String createJsonOrXmlResult(boolean success, List<ImportResult> results, ImportStats stats, MediaType resultType)
            throws UnsupportedEncodingException, IOException, XMLStreamException, WSBusinessException
    {
        return createJsonOrXmlResult(success, results, stats, resultType, null, null);
    }

    /**
     * A subclass result writer from the evidence is used, with dryRun true, only when both e and
     * ra are given. Otherwise the no-content writer runs with dryRun false. close runs in finally
     * so that an exception does not leave open elements. The bytes are decoded as UTF-8, the
     * charset the JSON writer is built with.
     */
    public static String createJsonOrXmlResult(boolean success, List<ImportResult> results, ImportStats stats, MediaType resultType, Evidence e, RequestArgs ra)
            throws IOException, XMLStreamException, WSBusinessException
    {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataWriter writer = isJson(resultType) ? new JSONDataWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8), null) :
                new XMLDataWriter(WSToXml.createXMLStreamWriter(out), null);
        try {
            if (e != null && ra != null) {
                e.createResultWriter(success, results, writer, true, stats, ra).convertToResult(success, results, writer, true, stats);
            } else {
                SIMPLE_WRITER.convertToResult(success, results, writer, false, stats);
            }
        } finally {
            // upon error we might have unclosed nodes
            writer.close();
        }
        return out.toString("utf-8");
    }

    /**
     * MediaType equality compares type, subtype and parameters, so application/json with a charset
     * parameter does not count as JSON here.
     */
    public static boolean isJson(MediaType resultType) {
        return MediaType.APPLICATION_JSON_TYPE.equals(resultType);
    }

    /**
     * Return json or xml variant of a response.
     * @param success Response success value
     * @param irs Import results
     * @param resultType Requested result type
     * @return Response in requested result type
     * @throws WSBusinessException
     */
    public static String createJsonOrXmlResult(boolean success,
                                               ImportResultsStats irs, MediaType resultType) throws WSBusinessException {
        // Every checked failure, including a WSBusinessException from the inner call, is wrapped
        // in a new WSBusinessException.
        try {
            return createJsonOrXmlResult(success, irs.getResults(), irs.getImportStats(), resultType);
        } catch (IOException | XMLStreamException | WSBusinessException e) {
            throw new WSBusinessException(e);
        }
    }

    public abstract void generateXml(DataWriter writer, int formId, Object contentObject, String outputParams, List<Action> actions) throws WSBusinessException;

    /**
     * Writes one complete document. The root must be opened before writeAttribute so the version
     * attaches to it. Stats are written only when they are non-null. The results array is always
     * present, even when it is empty. Error and warning codes are gathered in sets, so a code
     * repeated across results is logged once.
     */
    public void convertToResult(boolean success, List<ImportResult> results,
            DataWriter writer, boolean dryRun, ImportStats stats)
            throws WSBusinessException, XMLStreamException, IOException {
        // set to keep error codes for logging purpose
        Set<String> warningCodes = new HashSet<>();
        Set<String> errorCodes = new HashSet<>();

        writer.startObject("talretro");
        writer.writeAttribute("version", DataWriter.TALRETRO_XML_VERSION);
        writer.value("success", success);

        if (stats != null) {
            writer.startObject("stats");
            writer.value("created", stats.getCreated());
            writer.value("updated", stats.getUpdated());
            writer.value("deleted", stats.getDeleted());
            writer.value("skipped", stats.getSkipped());
            writer.value("failed", stats.getFailed());
            writer.endObject();
        }

        writer.startArray("results", "result");
        for (ImportResult result : results) {
            writer.startObject("result");
            // An id of 0 or less is left out of the output.
            if (result.getId() > 0) {
                writer.value("id", result.getId());
            }
            if (result.getKod() != null) {
                writer.value("code", result.getKod());
            }

            if (result.getRequestIds() != null && !result.getRequestIds().isEmpty()) {
                for (String id : result.getRequestIds()) {
                    writer.value("request-id", id);
                }
            }

            if (result.getRef() != null && !result.getRef().isEmpty()) {
                writer.value("ref", result.getRef());
            }

            writeMessages(writer, result.getInfosOrNull(), "info", "infos");
            writeMessages(writer, result.getWarningsOrNull(), "warning", "warnings");
            writeMessages(writer, result.getErrorsOrNull(), "error", "errors");
            writeQuestions(writer, result.getQuestions());

            // Content is written only by a subclass writer, only in API version 2 or a dry run,
            // and only when the result has a content object. It is wrapped in a "content" object.
            if (this != SIMPLE_WRITER && (ApiHelper.isV2() || dryRun) && result.getContent() != null) {
                writer.startObject("content");
                generateXml(writer, result.getFormId(), result.getContent(), result.getOutputParameters(), result.getActions());
                writer.endObject();
            }
            writer.endObject(); // result

            // get error and warning messages from current result
            errorCodes.addAll(result.getErrors().stream().map(x -> x.getMessageCode()).collect(Collectors.toSet()));
            warningCodes.addAll(result.getWarnings().stream().map(x -> x.getMessageCode()).collect(Collectors.toSet()));
        }
        writer.endArray();

        writer.endObject();

        // write warning and error codes
        if (!warningCodes.isEmpty()) {
            LOG.info("[IMPORT-WARNING] {} warning codes: {}", warningCodes.size(), String.join(", ", warningCodes));
        }
        if (!errorCodes.isEmpty()) {
            LOG.info("[IMPORT-ERROR] {} error codes: {}", errorCodes.size(), String.join(", ", errorCodes));
        }
    }

    /**
     * Skips the whole array when there are no messages. The LinkedHashMap keeps attributes in
     * insertion order: for, path, value, code, messageCode, urgent. Empty strings are left out.
     * "for" is also left out in API version 2.
     */
    private void writeMessages(DataWriter writer, Collection<ImportResultMessage> messages, String title, String titlePlural)
            throws IOException, WSBusinessException {
        if (messages != null && !messages.isEmpty()) {
            writer.startArray(titlePlural, title);
            for (ImportResultMessage msg : messages) {
                Map<String,Object> attrs = new LinkedHashMap<>();
                if ((msg.getFor()!=null) && (msg.getFor().length()>0) && !ApiHelper.isV2()) {
                    attrs.put("for",msg.getFor());
                }
                if ((msg.getPath()!=null) && (msg.getPath().length()>0)) {
                    attrs.put("path",msg.getPath());
                }
                if ((msg.getValue()!=null) && (msg.getValue().length()>0)) {
                    attrs.put("value",msg.getValue());
                }

                if ((msg.getMachineReadableMessage()!=null) && (msg.getMachineReadableMessage().length()>0)) {
                    attrs.put("code",msg.getMachineReadableMessage());
                }

                if ((msg.getMessageCode()!=null) && (msg.getMessageCode().length()>0)) {
                    attrs.put("messageCode",msg.getMessageCode());
                }

                if (msg.isUrgent()) {
                    attrs.put("urgent", "true");
                }

                // A writer without attribute support gets each message as an object, with
                // "message", optional translation info and then every attribute as a plain field.
                // continue skips the attribute form below.
                if (!writer.supportsAttributes()) {
                    writer.startObject(title);
                    writer.value("message", msg.getMessage());
                    if (ApiHelper.isTranslationMode()) {
                        msg.writeTranslationInfo(writer);
                    }
                    for (String key : attrs.keySet()) {
                        writer.value(key, attrs.get(key));
                    }
                    writer.endObject();
                    continue;
                }
                //end handling supportAttributes mode
                writer.valueWithAttribute(title, msg.getMessage(), attrs);
            }
            writer.endArray();
        }
    }

    /**
     * Only questions whose answer is null are written. If every question is answered, no array is
     * emitted at all.
     */
    private void writeQuestions(DataWriter writer, Collection<Question> questions) throws IOException {
        if (questions != null && !questions.isEmpty()) {

            List<Question> notAnsweredQuestions = questions.stream().filter(q -> q.getAnswer() == null).collect(Collectors.toList());;
            if (notAnsweredQuestions.isEmpty()) {
                return;
            }

            writer.startArray("questions", "question");
            for (Question question : notAnsweredQuestions) {
                    writer.startObject("question");
                    if (writer.supportsAttributes()) {
                        // Map.of rejects null values, so a null message code throws
                        // NullPointerException here.
                        writer.valueWithAttribute("message", question.getMessage(), Map.of("messageCode", question.getMessageCode()));
                    } else {
                        writer.value("message", question.getMessage());
                        writer.value("messageCode", question.getMessageCode());
                    }
                    writer.value("type", question.getType());
                    writePossibleValues(writer, question);
                    // Closes the possibleValues array that writePossibleValues opened and left
                    // open.
                    writer.endArray();
                writer.endObject(); // question
            }
            writer.endArray();
        }
    }

    /**
     * Opens the possibleValues array but does not close it. The caller must call endArray
     * afterwards.
     */
    private void writePossibleValues(DataWriter writer, Question question)
            throws IOException {
        writer.startArray("possibleValues", "possibleValue");
        for (Answer answer : question.getType().getPossibleAnswers()) {
            if (writer.supportsAttributes()) {
                writer.valueWithAttribute("possibleValue", answer.getAnswer(), Map.of("key", answer.getKey()));
            } else {
                writer.startObject("possibleValue");
                writer.value("message", answer.getAnswer());
                writer.value("key", answer.getKey());
                writer.endObject();
            }
        }
    }

    /**
     * For example, ("update", "cena", "id", "5") gives "update(cena)[id=5]". If idKey or idValue
     * is null, the bracket part is dropped and the result is "update(cena)".
     */
    public static String enhancePropertyName(String action, String propertyName, String idKey, String idValue) {
        // action(propertyName)[idKey=idValue]
        String name = action + "(" + propertyName + ")";
        if (idKey != null && idValue != null) {
            name += "[" + idKey + "=" + idValue + "]";
        }
        return name;
    }
}
