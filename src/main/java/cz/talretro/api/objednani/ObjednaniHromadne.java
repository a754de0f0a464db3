package cz.talretro.api.objednani;

/**
 * Návrh objednávky pro nákupy hromadně.
 */
public class ObjednaniHromadne
        extends Objednani
{

    /**
     * Adds no fields; it is told apart only by its element name in ObjednaniWrapper.
     */
    private static final long serialVersionUID = 1L;

}
