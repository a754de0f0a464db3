/*
 * Keeps the current instance id and company id per thread and mirrors them into the logging MDC.
 * Both ids live in inheritable thread locals, so a thread created later starts with its parent's
 * values. The stack of saved company ids is a plain thread local and stays with its own thread.
 * Each setCompanyId over an existing id pushes the old one, and each removeCompanyId pops it back,
 * so these calls must come in pairs. Every setter and remover refreshes the MDC entry.
 */
package cz.talretro.api;

import java.util.ArrayDeque;
import java.util.Deque;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

/**
 * Pomocná třída pro zpřístupnění informace o identifikátoru instance a firmy.
 * Poskytuje statické metody pro jednoduchý přístup k těmto informacím. </br>
 * Přenositelnost informací mezi vlákny je zajištěna {@link java.lang.InheritableThreadLocal}.
 * Pro možnosti rekurze v jednom vlákně je navíc připraven zásobník.
 */
public final class CurrentInstanceCompanyKeys {
	public static final String INSTANCE_COMPANY_MDC_KEY = "instanceCompany";

	private static final Logger LOG = LoggerFactory.getLogger(CurrentInstanceCompanyKeys.class);

	private static final ThreadLocal<String> COMPANY_KEY_THREAD_LOCAL = new InheritableThreadLocal<String>();

	private static final ThreadLocal<String> INSTANCE_ID_THREAD_LOCAL = new InheritableThreadLocal<String>();

	/**
	 * Not inheritable, so a child thread gets its parent's current company id but none of the
	 * saved ones; removing the id in the child clears it outright.
	 */
	private static final ThreadLocal<Deque<String>> STACK = new ThreadLocal<Deque<String>>();

	private CurrentInstanceCompanyKeys() {
	}

	public static String getCompanyId() {
		return COMPANY_KEY_THREAD_LOCAL.get();
	}

	public static void setCompanyId(final String companyId) {
		Deque<String> stack = null;
		// Only a non-null current id is saved, so the first set on a clean thread pushes nothing.
		// For example, set A then set B leaves B current and the stack as [A].
		if (COMPANY_KEY_THREAD_LOCAL.get() != null) {
			stack = STACK.get();
			if (stack == null) {
				stack = new ArrayDeque<String>(2);
				STACK.set(stack);
			}
			stack.push(COMPANY_KEY_THREAD_LOCAL.get());
		}
		COMPANY_KEY_THREAD_LOCAL.set(companyId);
		if (LOG.isDebugEnabled()) {
			LOG.debug(getCompanyIdDebugInfo(stack));
		}
		refreshLog4jPrefix();
	}

	public static void removeCompanyId() {
		COMPANY_KEY_THREAD_LOCAL.remove();
		Deque<String> stack = STACK.get();
		// Removal restores the saved id: with stack [A], removing B makes A current again and
		// drops the emptied stack. With no stack, the id is simply cleared.
		if (stack != null && !stack.isEmpty()) {
			COMPANY_KEY_THREAD_LOCAL.set(stack.pop());
			if (stack.isEmpty()) {
				stack = null; // pro LOGGING kod
				STACK.remove();
			}
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug(getCompanyIdDebugInfo(stack));
		}
		refreshLog4jPrefix();
	}

	protected static String getCompanyIdDebugInfo(final Deque<String> stack) {
		String stackInfo = stack == null ? "" : String.format(" (STACK=%s)", StringUtils.join(stack, ", "));
		return String.format("Current companyId: %s%s", getCompanyId(), stackInfo);
	}

	public static String getInstanceId() {
		return INSTANCE_ID_THREAD_LOCAL.get();
	}

	/**
	 * The instance id has no stack, so a second set just overwrites the first.
	 */
	public static void setInstanceId(final String instanceId) {
		INSTANCE_ID_THREAD_LOCAL.set(instanceId);
		refreshLog4jPrefix();
	}

	public static void removeInstanceId() {
		INSTANCE_ID_THREAD_LOCAL.remove();
		refreshLog4jPrefix();
	}

	public static void setAll(final InstanceCompanyKeys instanceCompanyKeys) {
		setAll(instanceCompanyKeys.getInstanceId(), instanceCompanyKeys.getCompanyId());
	}

	/**
	 * The instance is set first, so the company set's debug log and MDC refresh already see the
	 * new instance.
	 */
	public static void setAll(final String instanceId, final String companyId) {
		setInstanceId(instanceId);
		setCompanyId(companyId);
	}

	public static void removeAll() {
		removeInstanceId();
		removeCompanyId();
	}

	/**
	 * The saved company ids are dropped first, so removeAll clears the current company id instead
	 * of restoring an older one.
	 */
	public static void clearAll() {
		STACK.remove();
		removeAll();
	}

	/**
	 * Builds instance, "$" and company followed by a space, as "i1$c1 ". When one id is null, only
	 * the present id and a space are used, as "i1 ". With both null, the key is removed from the
	 * MDC.
	 */
	private static void refreshLog4jPrefix() {
		if (getInstanceId() == null && getCompanyId() == null) {
			MDC.remove(INSTANCE_COMPANY_MDC_KEY);
		} else {
			final boolean bothAvailable = (getInstanceId() != null && getCompanyId() != null);
			String instanceCompany = StringUtils.join(new String[] { StringUtils.defaultString(getInstanceId()),//
					bothAvailable ? "$" : "", StringUtils.defaultString(getCompanyId()), " " });
			MDC.put(INSTANCE_COMPANY_MDC_KEY, instanceCompany);
		}
	}

	/**
	 * Captures both ids at call time, so later changes on this thread do not alter the returned
	 * object, which setAll can apply on another thread.
	 */
	public static InstanceCompanyKeys getAll() {
		final String instanceIdFinal = getInstanceId();
		final String companyIdFinal = getCompanyId();
		return new InstanceCompanyKeys() {
			@Override
			public String getInstanceId() {
				return instanceIdFinal;
			}

			@Override
			public String getCompanyId() {
				return companyIdFinal;
			}

			@Override
			public String toString() {
				return instanceIdFinal + "/" + companyIdFinal;
			}
		};
	}

}
