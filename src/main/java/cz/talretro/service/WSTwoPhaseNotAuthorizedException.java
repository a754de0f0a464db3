/*
 * Not-authorized exception with no message or fields; the type alone identifies the case.
 */
package cz.talretro.service;

public class WSTwoPhaseNotAuthorizedException extends WSNotAuthorizedException {

    public WSTwoPhaseNotAuthorizedException() {

    }
}
