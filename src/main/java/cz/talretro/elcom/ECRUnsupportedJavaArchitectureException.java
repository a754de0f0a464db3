package cz.talretro.elcom;

/**
 * It is required to use 32 bits Java, use other architecture throws this exception
 */
public class ECRUnsupportedJavaArchitectureException extends EcrException {
}
