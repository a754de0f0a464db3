/*
 * Carries any Throwable through code that lets only unchecked exceptions escape; catchers rethrow
 * wrapped.
 */
package cz.talretro.util.jdbc;

final class WrappingException extends RuntimeException {

    final Throwable wrapped;

    WrappingException(Throwable wrapped) {
        this.wrapped = wrapped;
    }
}
