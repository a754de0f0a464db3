package cz.talretro.api;

/**
 * The trailing notes give each status's import effect; the enum itself carries no logic.
 */
public enum ImportStatus {
    DISALLOWED,       // softwarova restrikce na NEZOBRAZOVAT zobr -> import disallowed for evidence
    NOT_DOCUMENTED,   // je v import-export dokumentaci -> import disallowed for evidence
    NOT_DIRECT,       // existuje evidence vestavene v jinych (ruby) -> import allowed for evidence
    SUPPORTED         // normalni stav -> import allowed for property
}
