package cz.talretro.api;

/*
 * Evidence for purpose definitions.
 */
public interface DefiniceUceluEvidence extends Evidence {
}
