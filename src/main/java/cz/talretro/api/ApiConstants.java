/*
 * Shared API names: the reload-project parameter and the row index for generated document items.
 */
package cz.talretro.api;

public interface ApiConstants {

    //------------------------------------------------------------------------------
    // PARAMETRY NAZVY
    //------------------------------------------------------------------------------

  String RELOAD_PROJECT = "reload-project";

  /**
   * Index cisla radky pro generovane polozky dokladu.
   */
  int GENERATED_POLDOKL_CISLO_RADKY_INDEX = 9984;
  /**
   * Name under which the generated row index above is passed.
   */
  String GENERATED_POLDOKL_CISLO_RADKY_INDEX_NAME = "generatedPoldoklCisloRadkyIndex";
}
