/*
 * Message payload for API responses, written both by JAXB, with the text as element value and the
 * code as messageCode attribute, and by Jackson. Besides the shown text it holds the original
 * text, original sub-messages and a raw map of message data. These stay out of output, except that
 * in ApiHelper translation mode the original text and raw map appear as read-only messageParts and
 * messagesRaw. createMessagesRawJson converts the raw map into an org.json object with one level
 * of nesting. Fields are final, but the passed list and map are kept by reference.
 */
package cz.talretro.vo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import cz.talretro.api.ApiHelper;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlValue;

import org.json.JSONException;
import org.json.JSONObject;

@XmlRootElement(name = "message")
public class MessageCode implements Serializable {
    private final String message;
    private final String code;
    private final List<String> originalSubMessages;
    private final String originalMessage;

    /**
     * Values are either plain objects or nested maps of string to string, the two shapes
     * createMessagesRawJson handles.
     */
    private final Map<String, Object> messagesRawMap;

    public MessageCode() {
    	this.message = null;
        this.code = null;
        this.originalSubMessages = Collections.emptyList();
        this.originalMessage = null;
        // Empty collections rather than null keep the collection getters non-null for instances
        // built without data.
        this.messagesRawMap = Collections.emptyMap();
    }

    public MessageCode(String message) {
        this.message = message;
        this.code = null;
        this.originalSubMessages = Collections.emptyList();
        this.originalMessage = null;
        this.messagesRawMap = Collections.emptyMap();
    }

    /**
     * Stores the list and map as given, without copying; a null map makes getValidMessagesRawMap
     * and createMessagesRawJson return null.
     */
    public MessageCode(String message, String code, List<String> originalSubMessages, String originalMessage, Map<String, Object> messagesRawMap) {
    	this.message = message;
        this.code = code;
        this.originalSubMessages = originalSubMessages;
        this.originalMessage = originalMessage;
        this.messagesRawMap = messagesRawMap;
    }

    @JsonProperty("message")
    @XmlValue
    public String getMsg() { return this.message; }

    /**
     * Jackson writes the code under the literal key "message@messageCode", while XML uses the
     * attribute messageCode.
     */
    @JsonProperty("message@messageCode")
    @XmlAttribute(name = "messageCode")
    public String getCode() { return this.code; }

    /**
     * Je-li v češtine, tak originální podzprávy
     */
    @JsonIgnore
    @XmlTransient
    public List<String> getOriginalSubMessages() { return originalSubMessages; }

    @JsonIgnore
    @XmlTransient
    public String getOriginalMessage() { return originalMessage; }

    @JsonIgnore
    @XmlTransient
    public Map<String, Object> getMessagesRawMap() { return messagesRawMap; }
    /**
     * Originalni text chyby
     */
    @JsonProperty(value = "messageParts", access = JsonProperty.Access.READ_ONLY)
    @XmlTransient
    public String getMessageParts() { return (ApiHelper.isTranslationMode()) && hasDistinctMessage() ? getOriginalMessage() : null; }

    /**
     * Outside translation mode returns null; inside it returns the map as is, even when empty.
     */
    @JsonProperty(value = "messagesRaw", access = JsonProperty.Access.READ_ONLY)
    @XmlTransient
    public Object getMessagesRawJson() { return ApiHelper.isTranslationMode() ? getMessagesRawMap() : null; }

    /**
     * Example: message "Chyba" with original "Error" gives true; equal texts or a null original
     * give false.
     */
    public boolean hasDistinctMessage() {
        return originalMessage != null && !originalMessage.equals(message);
    }

    public Map<String, Object> getValidMessagesRawMap() {
        // Collapses null and empty into null, so callers test a single case.
        return messagesRawMap != null && !messagesRawMap.isEmpty() ? messagesRawMap : null;
    }

    /**
     * Returns null when there is no raw data, not an empty JSON object.
     */
    @JsonIgnore
    public JSONObject createMessagesRawJson() throws JSONException {
        Map<String, Object> messagesMap = getValidMessagesRawMap();
        if (messagesMap == null) return null;

        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : messagesMap.entrySet()) {
            // Map values become nested JSON objects, read as string-to-string; deeper levels are
            // not walked.
            if (entry.getValue() instanceof Map) {
                @SuppressWarnings("unchecked") Map<String, String> messageInfo = (Map<String, String>) entry.getValue();
                JSONObject nestedJson = new JSONObject();
                for (Map.Entry<String, String> nestedEntry : messageInfo.entrySet()) {
                    nestedJson.put(nestedEntry.getKey(), nestedEntry.getValue());
                }
                json.put(entry.getKey(), nestedJson);
            } else {
                // Any other value is put as it is.
                json.put(entry.getKey(), entry.getValue());
            }
        }
        return json;
    }

    @Override
    public String toString() {
        // Leaves out originalMessage and the raw map.
        return "MessageCode{" +
                "message='" + message + '\'' +
                ", code='" + code + '\'' +
                ", originalSubMessages=" + originalSubMessages +
                '}';
    }
}
