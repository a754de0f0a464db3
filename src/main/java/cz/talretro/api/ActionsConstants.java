/*
 * Names of actions, properties and parameters for cost allocation, payment, contract valorisation
 * and tag and validity filtering, each in a Czech and an English form. A static dictionary links
 * every Czech name to its English one, and ActionDescriptor uses it to translate English input
 * back to Czech. A name that the dictionary does not hold makes it throw UnknownPropertyException.
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;
import cz.talretro.vo.Dictionary;
import cz.talretro.vo.UnknownPropertyException;

public final class ActionsConstants {

  public static final String ACTION_ROZUCTUJ_NAKLADY = "rozuctuj";

  public static final String PROPERTY_VEDLEJSI_NAKLADY = "vedlejsiNaklady";

  public static final String PROPERTY_PODLE_CENY = "podleCeny";

  /**
   * Holds the same value as ActionDescriptor.ACTION_ZAMKNOUT_UCETNI, so both classes must change
   * together.
   */
  public static final String ACTION_ZAMKNOUT_UCETNI = "lock-for-ucetni";

  public static final String ACTION_ZAPLAT = "zaplat";

  public static final String PROPERTY_POKLADNA = "pokladna";

  public static final String PROPERTY_TYP_DOKL = "typDokl";

  public static final String ACTION_VALORIZUJ_SMLOUVY = "valorizuj-smlouvy";

  public static final String PROPERTY_ROK = "rok";

  public static final String PROPERTY_FILTR = "filtr";

  public static final String PROPERTY_PROCENTO_VALORIZACE = "procentoValorizace";

  public static final String PARAM_FILTROVAT_PLATNOST = "filtrovat-platnost";

  public static final String PARAM_STITKY_AS_IDS = "stitky-as-ids";

  public static final String PARAM_SKUPINA_STITKU = "skupina-stitku";

  /**
   * Taken from the settings evidence path, so renaming that path also renames this parameter.
   */
  public static final String PARAM_EXPORT_SETTINGS = EvidenceType.NASTAVENI.getPath();

  public static final String ACTION_ROZUCTUJ_NAKLADY_EN = "allocate";

  public static final String PROPERTY_VEDLEJSI_NAKLADY_EN = "otherCosts";

  public static final String PROPERTY_PODLE_CENY_EN = "perPrice";

  public static final String ACTION_ZAMKNOUT_UCETNI_EN = "lock-for-accountant";

  public static final String ACTION_ZAPLAT_EN = "pay";

  public static final String PROPERTY_POKLADNA_EN = "cashDesk";

  public static final String PROPERTY_TYP_DOKL_EN = "documentType";

  public static final String ACTION_VALORIZUJ_SMLOUVY_EN = "contract-valorization";

  public static final String PROPERTY_ROK_EN = "year";

  public static final String PROPERTY_FILTR_EN = "filter";

  public static final String PROPERTY_PROCENTO_VALORIZACE_EN = "valorizationPercent";

  public static final String PARAM_FILTROVAT_PLATNOST_EN = "validity-filtering";

  public static final String PARAM_STITKY_AS_IDS_EN = "tags-as-ids";

  public static final String PARAM_SKUPINA_STITKU_EN = "tags-group";

  /**
   * The English form likewise follows the English path of the settings evidence.
   */
  public static final String PARAM_EXPORT_SETTINGS_EN = EvidenceType.NASTAVENI.getPathEn();

  /**
   * Initialised before the static block below because static fields and blocks run in textual
   * order; without that order, insert would act on a null reference.
   */
  public static final Dictionary ACTIONS_DICTIONARY = new Dictionary() {
    @Override
    protected void throwUnknownTextException(String translatedText) throws WSBusinessException {
      // Unknown text is reported as UnknownPropertyException, which
      // ActionDescriptor.translateLockingAction catches as a WSBusinessException, keeping the
      // input name.
      throw new UnknownPropertyException(translatedText);
    }
  };

  static {
    // Each call pairs a Czech name with its English form. Plain "lock" and "unlock" are not added,
    // so only the accountant lock variant has a translation.
    ACTIONS_DICTIONARY.insert(ACTION_ROZUCTUJ_NAKLADY, ACTION_ROZUCTUJ_NAKLADY_EN);

    ACTIONS_DICTIONARY.insert(PROPERTY_VEDLEJSI_NAKLADY, PROPERTY_VEDLEJSI_NAKLADY_EN);
    ACTIONS_DICTIONARY.insert(PROPERTY_PODLE_CENY, PROPERTY_PODLE_CENY_EN);

    ACTIONS_DICTIONARY.insert(ACTION_ZAMKNOUT_UCETNI, ACTION_ZAMKNOUT_UCETNI_EN);

    ACTIONS_DICTIONARY.insert(ACTION_ZAPLAT, ACTION_ZAPLAT_EN);

    ACTIONS_DICTIONARY.insert(PROPERTY_POKLADNA, PROPERTY_POKLADNA_EN);
    ACTIONS_DICTIONARY.insert(PROPERTY_TYP_DOKL, PROPERTY_TYP_DOKL_EN);

    ACTIONS_DICTIONARY.insert(ACTION_VALORIZUJ_SMLOUVY, ACTION_VALORIZUJ_SMLOUVY_EN);
    ACTIONS_DICTIONARY.insert(PROPERTY_ROK, PROPERTY_ROK_EN);
    ACTIONS_DICTIONARY.insert(PROPERTY_FILTR, PROPERTY_FILTR_EN);
    ACTIONS_DICTIONARY.insert(PROPERTY_PROCENTO_VALORIZACE, PROPERTY_PROCENTO_VALORIZACE_EN);

    ACTIONS_DICTIONARY.insert(PARAM_FILTROVAT_PLATNOST, PARAM_FILTROVAT_PLATNOST_EN);
    ACTIONS_DICTIONARY.insert(PARAM_STITKY_AS_IDS, PARAM_STITKY_AS_IDS_EN);
    ACTIONS_DICTIONARY.insert(PARAM_SKUPINA_STITKU, PARAM_SKUPINA_STITKU_EN);
    ACTIONS_DICTIONARY.insert(PARAM_EXPORT_SETTINGS, PARAM_EXPORT_SETTINGS_EN);
  }

  /**
   * Only constants and the dictionary live here, so the class cannot be instantiated.
   */
  private ActionsConstants() {
  }
}
