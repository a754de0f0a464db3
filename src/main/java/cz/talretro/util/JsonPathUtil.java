package cz.talretro.util;

import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.JsonPathException;
import com.jayway.jsonpath.Predicate;

import java.util.List;

public final class JsonPathUtil {

	private JsonPathUtil() {
	}

    /**
     * Vrátí hodnotu z contextu; pokud path nelze přečíst, vyhodí exception jen při strict.
     * @param strict vyhodit exception, pokud path nelze přečíst
     * @return null pokud path nelze přečíst a strict je false
     */
    public static <T> T read(DocumentContext context, String path, Class<T> valueClass, boolean strict) {
        try {
            return context.read(path, valueClass, new Predicate[0]);
        } catch (JsonPathException e) {
            if (strict) {
                throw e;
            } else {
                return null;
            }
        }
    }

    /**
     * Vrátí první hodnotu z contextu; pokud path nelze přečíst, vyhodí exception jen při strict.
     * @param strict vyhodit exception, pokud path nelze přečíst
     * @return null pokud je výsledek prázdný nebo path nelze přečíst a strict je false
     */
    public static <T> T readItem(DocumentContext context, String path, boolean strict) {
        try {
            List<T> items = context.read(path, new Predicate[0]);
            return items != null && !items.isEmpty() ? items.get(0) : null;
        } catch (JsonPathException e) {
            if (strict) {
                throw e;
            } else {
                return null;
            }
        }
    }
}
