/*
 * Receives a method's throwable from TxProxy just before it is rethrown.
 */
package cz.talretro.util.jdbc;

import java.lang.reflect.Method;

@FunctionalInterface
public interface TxProxyExceptionHandler {
    void handle(Throwable throwable, Method method) throws Throwable;
}
