/*
 * Describes one evidence for serialization, keeping the concrete evidence type, bean keys, class
 * name, database name, filter and whether external ids are supported next to the values passed to
 * the parent descriptor. The tag name, code and Sencha name are all derived from the evidence
 * type's path. That means evidenceType must be set before those getters run, and the no-argument
 * constructor leaves it null.
 */
package cz.talretro.api;

import java.util.Set;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class EvidenceDescriptor extends AbstractEvidenceDescriptor
{
	private static final long serialVersionUID = -2133094356543229350L;

	public EvidenceType evidenceType;

	public String beanKey;

	/**
	 * Serialized as one wrapper element holding a langBeanName child for each entry of the set.
	 */
	@XmlElementWrapper
	@XmlElement(name = "langBeanName")
	public Set<String> langBeanNames;

	public String className;

	public boolean extIdSupported;

	public String dbName;

	public String evidenceFilter;

	public EvidenceDescriptor() {
		super();
	}

	public EvidenceDescriptor(EvidenceType evidenceType, String evidenceName, ImportStatus importStatus,
							  String formCode, String beanKey, Set<String> langBeanNames, String className,
							  boolean extIdSupported, String dbName, String evidenceFilter, String translationKey) {
		super(evidenceType, evidenceName, importStatus, formCode, translationKey);

		this.evidenceType = evidenceType;
		this.beanKey = beanKey;
		this.langBeanNames = langBeanNames;
		this.className = className;
		this.extIdSupported = extIdSupported;
		this.dbName = dbName;
		this.evidenceFilter = evidenceFilter;
	}

	@Override
	public String getTagName()
	{
		return evidenceType.getPath();
	}

	@Override
	public String getKod()
	{
		return evidenceType.getPath();
	}

	@Override
	public EvidenceTypeContract getEvidenceType() {
		return evidenceType;
	}

	@Override
	public String getSenchaName() {
		// Hyphens become underscores, so a path of "faktura-vydana" yields "faktura_vydana".
		return evidenceType.getPath().replace('-', '_');
	}

	public boolean isExtIdSupported() {
		return extIdSupported;
	}

	public String getDbName() {
		return dbName;
	}

	public String getBeanKey() {
		return beanKey;
	}

	public Set<String> getLangBeanNames() {
		return langBeanNames;
	}

	public String getClassName() {
		return className;
	}

}
