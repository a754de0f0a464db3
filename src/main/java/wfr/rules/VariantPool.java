package wfr.rules;

import java.sql.ResultSet;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

public class VariantPool {

	//Valor default para o pool.
	public static final int INITIAL_POOL_SIZE = 1000;

	//Valor Máximo permitido para o pool, utilizando como chave objetos dos tipos: double, date e long.
	public static final int MAX_POOL_SIZE = 10000;

	//Habilita o pool
	public static final boolean ENABLED = true;

	public static final int MAX_SIZE_STRING = 100;

	//Pool para variantes do tipo double.
	private final static Map<Double, Variant> doublePool = 
			new Hashtable<Double, Variant>(INITIAL_POOL_SIZE);

	//Pool para variantes do tipo date.
	private final static Map<Date, Variant> datePool = 
			new Hashtable<Date, Variant>(INITIAL_POOL_SIZE);

	//Pool para variantes do tipo long.
	private final static Map<Long, Variant> longPool = 
			new Hashtable<Long, Variant>(INITIAL_POOL_SIZE);

	//============================================================
	/**
	 * @param value
	 * @return
	 */
	public static final Variant get(Object value) {
		if (value == null) return Variant.VARIANT_NULL;
		else if (value instanceof Variant) return (Variant)value;
		else return new Variant(value);
	}

	//============================================================
	/**
	 * @param value
	 */
	public static final void remove(Double value) {
		if (doublePool != null) doublePool.remove(value);
	}

	//============================================================
	/**
	 * @param value
	 * @return
	 */
	public static final Variant get(Boolean value) {
		if (value == null) return Variant.VARIANT_NULL;
		return value.booleanValue() ? Variant.VARIANT_TRUE : Variant.VARIANT_FALSE;
	}

	//============================================================
	/**
	 * @param value
	 * @return
	 */
	public static final Variant get(StringBuffer value) {
		if (value == null) return Variant.VARIANT_NULL;
		return new Variant(new StringBuilder(value));
	}

	//============================================================
	/**
	 * @param value
	 * @return
	 */
	public static final Variant get(long value) {
		return get(Long.valueOf(value));
	}

	//============================================================
	/**
	 * @param value
	 * @return
	 */
	public static final Variant get(float value) {
		return get(Float.valueOf(value));
	}

	//============================================================
	/**
	 * @param value
	 * @return
	 */
	public static final Variant get(StringBuilder value) {
		if (value == null) return Variant.VARIANT_NULL;
		return new Variant(value);
	}

	//============================================================
	/**
	 * @param value
	 * @return
	 */
	public static final Variant get(double value) {
		return get(Double.valueOf(value));
	}

	//============================================================
	/**
	 * @param value
	 * @return
	 */
	public static final Variant get(Date value) {
		if (value == null) return Variant.VARIANT_NULL;

		//recupera caso ele jah esteja.
		Variant variant = datePool.get(value);

		//verifica se ele jah existe.
		if (variant == null) {
			variant = new Variant(value);
			if (datePool.size() <= MAX_POOL_SIZE) {
				datePool.put(value, variant);
			}
		}

		return variant;
	}

	//============================================================
	/**
	 * @param value
	 * @return
	 */
	public static final Variant get(Variant value) {
		if (value == null) return Variant.VARIANT_NULL;
		return value;
	}

	//============================================================
	/**
	 * @param value
	 */
	public static final void remove(String value) {
	}

	//============================================================
	/**
	 * @param value
	 * @return
	 */
	public static final Variant get(Float value) {
		if (value == null) return Variant.VARIANT_NULL;
		return get(value.doubleValue());
	}

	//============================================================
	/**
	 * @param value
	 */
	public static final void remove(Date value) {
		if (datePool != null) datePool.remove(value);
	}

	//============================================================
	/**
	 * @param value
	 * @return
	 */
	public static final Variant get(ResultSet value) {
		if (value == null) return Variant.VARIANT_NULL;
		return new Variant(value);
	}

	//============================================================
	/**
	 * @param value
	 * @return 
	 */
	public static final Variant get(String value) {
		if (value == null) return Variant.VARIANT_NULL;
		return new Variant(value);
	}

	//============================================================
	/**
	 * @param value
	 * @return
	 */
	public static final Variant get(Double value) {
		if (value == null) return Variant.VARIANT_NULL;

		//recupera caso ele jah esteja.
		Variant variant = doublePool.get(value);

		//verifica se ele jah existe.
		if (variant == null) {
			variant = new Variant(value);
			if (doublePool.size() <= MAX_POOL_SIZE) {
				doublePool.put(value, variant);
			}
		}

		return variant;
	}

	//============================================================
	/**
	 * @param value
	 */
	public static final void remove(Long value) {
		if (longPool != null) longPool.remove(value);
	}

	//============================================================
	/**
	 * @param character
	 * @return
	 */
	public static final Variant get(char character) {
		return new Variant(String.valueOf(character));
	}

	//============================================================
	/**
	 * @param value
	 * @return
	 */
	public static final Variant get(Long value) {
		if (value == null) return Variant.VARIANT_NULL;

		//recupera caso ele jah esteja.
		Variant variant = longPool.get(value);

		//verifica se ele jah existe.
		if (variant == null) {
			variant = new Variant(value);
			if (longPool.size() <= MAX_POOL_SIZE) {
				longPool.put(value, variant);
			}
		}

		return variant;
	}

	//============================================================
	/**
	 * @param value
	 * @return
	 */
	public static final Variant get(boolean value) {
		return get(Boolean.valueOf(value));
	}
}
