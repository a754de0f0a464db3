/*
 * Base description of one evidence as exposed by the API, where each subclass supplies its
 * evidence type and the tag name, code and client name all derive from that type's path. The
 * constructor fixes the name, import status, form code and translation key, and takes the path
 * from ApiHelper for the given contract.
 */
package cz.talretro.api;

import cz.talretro.vo.WebDavObj;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

public abstract class AbstractEvidenceDescriptor implements Serializable, WebDavObj {

  private static final long serialVersionUID = 7599425892591421041L;

  public String evidenceName;

  public String evidencePath;

  public ImportStatus importStatus;

  public String formCode;

  // Serializuje se jen pres getter getTranslationKey
  @XmlTransient
  public String translationKey;

  public AbstractEvidenceDescriptor() { }

  public AbstractEvidenceDescriptor(EvidenceTypeContract evidenceTypeContract, String evidenceName, ImportStatus importStatus, String formCode, String translationKey) {
    this.evidenceName = evidenceName;
    // The path comes from ApiHelper for the contract, not from the evidenceName argument.
    evidencePath = ApiHelper.getEvidencePath(evidenceTypeContract);
    this.importStatus = importStatus;
    this.formCode = formCode;
    this.translationKey = translationKey;
  }

  public abstract EvidenceTypeContract getEvidenceType();

  public String getTagName() {
    return getEvidenceType().getPath();
  }

  @Override
  public String getKod() {
    return getEvidenceType().getPath();
  }

  /**
   * Hyphens become underscores, so a path like "faktura-vydana" yields "faktura_vydana".
   */
  public String getSenchaName() {
    return getEvidenceType().getPath().replace('-', '_');
  }

  public String getEvidenceName() {
    return evidenceName;
  }

  public String getEvidencePath() {
    return evidencePath;
  }

  public ImportStatus getImportStatus() {
    return importStatus;
  }

  public String getFormCode() {
    return formCode;
  }

  @Override
  public String getNazev() {
    return evidenceName;
  }

  @Override
  public Date getLastUpdate() {
    // No update time is tracked here, so this always returns null.
    return null;
  }

  // Vypisuje se jen pro API v2
  @XmlElement
  public String getTranslationKey() {
    // The field itself is excluded from XML binding, so this getter is its only output, and
    // outside API v2 it yields null.
    return ApiHelper.isV2() ? translationKey : null;
  }

}
