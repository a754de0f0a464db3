package cz.talretro.util.jdbc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * marks methods that {@link TxProxy} invokes directly, without wrapping them in {@link TxManager#getInTransaction(TxManagerFunction)}
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SkipTxProxy {}
