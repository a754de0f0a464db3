/*
 * Holds the outcome of one imported record. The message and question lists are created empty and
 * are never replaced, so callers fill them through the getters. The OrNull getters turn an empty
 * list into null, while the plain getters always return the live list.
 */
package cz.talretro.api;

import cz.talretro.api.actions.Action;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of importing one record: its id, code and reference, the messages raised for it,
 * open questions and the content written back.
 */
public class ImportResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String kod;
	private String ref;
	private final List<String> requestIds = new ArrayList<>();
	private final List<ImportResultMessage> infos = new ArrayList<>();
	private final List<ImportResultMessage> warnings = new ArrayList<>();
	private final List<ImportResultMessage> errors = new ArrayList<>();
	private final List<Question> questions = new ArrayList<>();
	private Object content;
	private int formId;
	private String outputParameters;
	/**
	 * Unlike the lists above, actions starts as null, so getActions may return null.
	 */
	private List<Action> actions;
	/**
	 * An Integer rather than an int, so it stays null until it is set.
	 */
	private Integer statusCode;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getKod() {
		return kod;
	}

	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public List<String> getRequestIds() {
		return requestIds;
	}

	/**
	 * Returns null rather than an empty list, so a caller can leave the element out; infos has no
	 * plain getter here, so this is the only way to read it.
	 */
	public List<ImportResultMessage> getInfosOrNull() {
		return infos.isEmpty() ? null : infos;
	}

	public List<ImportResultMessage> getWarningsOrNull() {
		return warnings.isEmpty() ? null : warnings;
	}

	public List<ImportResultMessage> getErrorsOrNull() {
		return errors.isEmpty() ? null : errors;
	}

	public List<ImportResultMessage> getWarnings() {
		return warnings;
	}

	public List<ImportResultMessage> getErrors() {
		return errors;
	}

	public List<Question> getQuestions() {
		return questions;
	}

	public Object getContent() {
		return content;
	}

	public int getFormId() {
		return formId;
	}

	public String getOutputParameters() {
		return outputParameters;
	}

	public List<Action> getActions() {
		return actions;
	}

	public Integer getStatusCode() {
		return statusCode;
	}
}
