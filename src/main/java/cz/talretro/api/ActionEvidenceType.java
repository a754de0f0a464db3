/*
 * Evidence types that stand for actions, each with a Czech path, an English path and optional
 * alias paths.
 */
package cz.talretro.api;

public enum ActionEvidenceType implements EvidenceTypeContract {

  /**
   * The Czech path is built by concatenating the period evidence with a suffix; the English path
   * uses that evidence's English path instead.
   */
  INICIALIZACE_OBDOBI(EvidenceType.UCETNI_OBDOBI + "/inicializace-noveho-obdobi", EvidenceType.UCETNI_OBDOBI.getPathEn() + "/init-new-period", "inicializace-obdobi"),
  VYTVORENI_ZALOHY("backup", "backup");

  private final String path;
  private final String pathEn;
  private final String[] aliasPaths;

  ActionEvidenceType(String path, String pathEn, String... aliasPaths) {
    this.path = path;
    this.pathEn = pathEn;
    this.aliasPaths = aliasPaths;
  }

  @Override
  public String getPath() {
    return path;
  }

  @Override
  public String getPathEn() {
    return pathEn;
  }

  @Override
  public String[] getAliasPaths() {
    return aliasPaths;
  }

  @Override
  public String getResourceClass() {
    // These types have no resource class, so any call throws.
    throw new UnsupportedOperationException();
  }

  @Override
  public String toString() {
    // Returns the Czech path, so string concatenation with this enum yields that path.
    return getPath();
  }
}
