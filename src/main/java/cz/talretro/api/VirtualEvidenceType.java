/*
 * Enumerates virtual evidences, each carrying a path, an alias path array and two fully qualified
 * class names, one for a resource and one for a helper. Implementing EvidenceTypeContract lets
 * these constants stand wherever that contract's path, alias paths and resource class are read.
 * Class names are plain strings and are not checked here; they only matter to code that loads
 * them.
 */
package cz.talretro.api;

public enum VirtualEvidenceType implements EvidenceTypeContract {

    /**
     * Every constant uses the four-argument constructor, so pathEn is null for all of them.
     */
    BANKOVNI_KNIHA("bankovni-kniha", new String[]{"bankovni-knihas"},
    "cz.talretro.net.server.evidence.BankovniKnihaEvidenceResource",
    "cz.talretro.server.BankovniKnihaEvidenceHelper"),

    PAROVANI_UHRAD("parovani-uhrad", new String[]{"parovani-uhrads"},
    "cz.talretro.net.server.evidence.ParovaniUhradEvidenceResource",
    "cz.talretro.server.ParovaniUhradEvidenceHelper"),

    POKLADNI_KNIHA("pokladni-kniha", new String[]{"pokladni-knihas"},
    "cz.talretro.net.server.evidence.PokladniKnihaEvidenceResource",
    "cz.talretro.server.PokladniKnihaEvidenceHelper"),

    PRIZNANI_DPH("priznani-dph", new String[]{"priznani-dphs"},
    "cz.talretro.net.server.evidence.PriznaniDphEvidenceResource",
    "cz.talretro.server.PriznaniDphEvidenceHelper"),

    SOUHRNNE_HLASENI("souhrnne-hlaseni", new String[]{"souhrnne-hlasenis"},
    "cz.talretro.net.server.evidence.SouhrnneHlaseniVirtualEvidenceResource",
    "cz.talretro.server.SouhrnneHlaseniVirtualEvidenceHelper"),

    KONTROLNI_HLASENI("kontrolni-hlaseni", new String[]{"kontrolni-hlasenis"},
    "cz.talretro.net.server.evidence.KonVykDphVirtualEvidenceResource",
    "cz.talretro.server.KonVykDphVirtualEvidenceHelper"),

    /**
     * Its alias ends in -vykazy rather than adding s to the path, and it names the PriznaniDanPo
     * classes.
     */
    ROZVAHA_VYKAZ("rozvaha-vykaz", new String[]{"rozvaha-vykazy"},
    "cz.talretro.net.server.evidence.PriznaniDanPoEvidenceResource",
    "cz.talretro.server.PriznaniDanPoEvidenceHelper"),

    OBJEDNANI("objednani", new String[]{"objednanis"},
    "cz.talretro.net.server.evidence.ObjednaniEvidenceResource",
    "cz.talretro.server.ObjednaniEvidenceHelper");

    private String pathEn;
    private String path;
    private String[] aliasPaths;
    private String resourceClass;
    private String implClass;

    /**
     * Delegates with pathEn set to null, so callers of getPathEn must expect null.
     */
    private VirtualEvidenceType(String path, String[] aliasPaths, String resourceClass, String implClass) {
        this(path, null, aliasPaths, resourceClass, implClass);
    }

    private VirtualEvidenceType(String path, String pathEn, String[] aliasPaths, String resourceClass, String implClass) {
        this.path = path;
        this.pathEn = pathEn;
        this.resourceClass = resourceClass;
        this.aliasPaths = aliasPaths;
        this.implClass = implClass;
    }

    @Override
    public String getResourceClass() {
        return resourceClass;
    }

    public String getImplClass() {
        return implClass;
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
        // Returns the stored array itself, so a caller that modifies it changes the alias list for
        // every user of the constant.
        return aliasPaths;
    }

    /**
     * Yields the path, e.g. BANKOVNI_KNIHA prints as bankovni-kniha, so logging and string
     * concatenation show the path, not the constant name.
     */
    @Override
    public String toString() {
        return getPath();
    }
}
