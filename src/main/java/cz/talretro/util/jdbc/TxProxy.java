/*
 * A cglib interceptor: the create methods build a subclass of targetClass whose method calls go
 * through intercept. Each call to a method without SkipTxProxy runs the real implementation inside
 * txManager.getInTransaction. Because TxManager keeps the connection per thread, a proxied method
 * calling another proxied method joins the same transaction. A throwable from the method is
 * wrapped so it passes through getInTransaction, forcing a rollback. It is then handed to the
 * optional handler and rethrown as the original throwable.
 */
package cz.talretro.util.jdbc;

import java.lang.reflect.Method;

import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Proxy that executes each method call in a transaction, except methods marked with {@link SkipTxProxy}
 */
public final class TxProxy implements MethodInterceptor {

    private static final Logger LOG = LoggerFactory.getLogger(TxProxy.class);

    private final TxManager txManager;
    private final TxProxyExceptionHandler exceptionHandler;

    public TxProxy(TxManager txManager, TxProxyExceptionHandler exceptionHandler) {
        // Fails at construction instead of at the first intercepted call; exceptionHandler may be
        // null, meaning no handler.
        if (txManager == null) throw new NullPointerException();
        this.txManager = txManager;
        this.exceptionHandler = exceptionHandler;
    }

    public Object intercept(final Object obj, final Method method, final Object[] args, final MethodProxy proxy) throws Throwable {
        try {
            // Skipped methods run with no transaction of their own, and their exceptions bypass
            // the handler because they are never wrapped.
            if (method.getAnnotation(SkipTxProxy.class) != null) {
                return proxy.invokeSuper(obj, args);
            }
            return txManager.getInTransaction(jdbc -> {
                try {
                    return proxy.invokeSuper(obj, args);
                } catch (Throwable throwable) {
                    // A JdbcException is logged here but still propagates like any other
                    // throwable.
                    if (throwable instanceof JdbcException) {
                        LOG.error("SQL error", throwable);
                    }
                    // getInTransaction treats this RuntimeException as its allowed type, so it
                    // comes back out unchanged and is caught below.
                    throw new WrappingException(throwable);
                }
            });
        } catch (WrappingException wrapper) {
            // If the handler throws, its throwable replaces the original; otherwise the method's
            // own throwable is rethrown.
            if (exceptionHandler != null) {
                exceptionHandler.handle(wrapper.wrapped, method);
            }
            throw wrapper.wrapped;
        }
    }

    /**
     * Create new instance of {@code targetClass} with proxy on its methods
     */
    public static <T> T create(final Class<T> targetClass, final TxManager txManager) {
        return create(targetClass, txManager, null);
    }

    /**
     * This Enhancer.create form instantiates the subclass through targetClass's no-argument
     * constructor.
     */
    public static <T> T create(final Class<T> targetClass, final TxManager txManager, TxProxyExceptionHandler exceptionHandler) {
        return (T) Enhancer.create(targetClass, new TxProxy(txManager, exceptionHandler));
    }

    public static <T> T create(final Class<T> targetClass, final TxManager txManager, Class[] ctorArgumentsTypes, Object... ctorArguments) {
        return create(targetClass, txManager, null, ctorArgumentsTypes, ctorArguments);
    }

    /**
     * ctorArgumentsTypes picks which targetClass constructor the generated subclass calls, and
     * ctorArguments are passed to it.
     */
    public static <T> T create(final Class<T> targetClass, final TxManager txManager, TxProxyExceptionHandler exceptionHandler, Class[] ctorArgumentsTypes, Object... ctorArguments) {
        Enhancer e = new Enhancer();
        e.setSuperclass(targetClass);
        e.setCallback(new TxProxy(txManager, exceptionHandler));

        return (T) e.create(ctorArgumentsTypes, ctorArguments);
    }
}
