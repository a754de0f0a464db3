/*
 * Lists each supported data format with its description, file suffix, content type and two flags.
 * findByMediaType and toMediaType convert between a constant and a JAX-RS MediaType, using the
 * "type/subtype" content type string as the link. Each content type contains exactly one slash.
 */
package cz.talretro.api;

import java.util.Arrays;
import java.util.Optional;

import javax.ws.rs.core.MediaType;

/**
 * Available data types.
 */
public enum DataType {
	object("JOBJ", ".jobj", "application/x-java-serialize", false, true),
	xml("XML", ".xml", "application/xml", false, true),
	xls("XLS", ".xls", "application/ms-excel", false, false), 
	xlsx("XLSX", ".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", false, false), 
	pdf("PDF", ".pdf", "application/pdf", true, false),
	isdoc("ISDOC", ".isdoc", "application/x-isdoc", true, false),
	isdocx("ISDOC", ".isdocx", "application/x-isdocx", true, false),
	icalendar("iCAL", ".ical", "text/calendar", true, false),
	json("JSON", ".json", "application/json", false, true),
	vcard("VCARD", ".vcf", "text/vcard", true, false),
	csv("CSV", ".csv", "text/csv", false, false),
	dbf("DBF", ".dbf", "application/dbf", false, false),
	rss("RSS", ".rss", "application/rss+xml", false, false),
	edi("EDI", ".edi", "application/x-edi-inhouse", false, false),
	post("POST",  "", "application/x-www-form-urlencoded",false, true),
	atom("ATOM", ".atom", "application/atom+xml", false, false),
	jasper("JASPER", ".jasper",  "application/x-java-serialized-object", false, true),
	jrxml("JRXML", ".jrxml",  "application/jrxml", false, true),
	txt("TXT", ".txt", "text/plain", false, false),
	png("PNG", ".png", "image/png", false, false);

	/** The suffix. */
	private final String suffix;

	/** The name. */
	private final String name;

	/** The contentType */
	private final String contentType;

	/** Is machine */
	private final boolean isMachine;

	/** Is important */
	private final boolean isImportant;

	/**
	 * Arguments come in the order name, suffix, contentType, isImportant, isMachine. So pdf(...,
	 * true, false) is important but not machine, and json(..., false, true) is the reverse.
	 */
	DataType(String name, String suffix, String contentType, boolean isImportant, boolean isMachine) {
		this.name = name;
		this.contentType = contentType;
		this.suffix = suffix;
		this.isImportant = isImportant;
		this.isMachine = isMachine;
	}

	/**
	 * Gets the suffix.
	 * 
	 * @return the suffix
	 */
	public String getSuffix() {
		return this.suffix;
	}

	/**
	 * Gets the description.
	 * 
	 * @return the description
	 */
	public String getDescription() {
		// Returns the first constructor argument, not the enum constant name: icalendar gives
		// "iCAL", and both isdoc and isdocx give "ISDOC".
		return name;
	}

	public boolean getIsImportant() {
		return this.isImportant;
	}

	public String getContentType() {
		return contentType;
	}

	public boolean getIsMachine() {
		return this.isMachine;
	}

	public static Optional<DataType> findByMediaType(MediaType mediaType) {
		// Rebuilds "type/subtype" and compares it exactly, case included; media type parameters
		// such as charset are not compared. The first match in declaration order wins.
		return Arrays.stream(values())
				.filter(dataType -> dataType.getContentType().equals(mediaType.getType() + "/" + mediaType.getSubtype()))
				.findFirst();
	}

	public MediaType toMediaType() {
		// "application/rss+xml" splits into "application" and "rss+xml".
		String[] contentTypeParts = getContentType().split("/");
		return new MediaType(contentTypeParts[0], contentTypeParts[1]);
	}
}
