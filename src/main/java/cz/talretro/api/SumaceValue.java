/*
 * Pairs an id, a msg and a map of extra string fields with one SumaceGroupedValue that holds the
 * numbers, to which the value getters and setters delegate. The map carries the currency under
 * CURRENCY and optionally a unit under UNIT, which getLabel prefers. The deprecated double
 * constructors convert through BigDecimal.valueOf and forward to their BigDecimal counterparts.
 */
package cz.talretro.api;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class SumaceValue implements Serializable, Cloneable {
	
	private static final long serialVersionUID = 1L;
	
	public static final String CURRENCY = "currency";
	public static final String UNIT =  "unit";

	private String id;
	private String msg;
	/**
	 * Never null after construction; constructors put into it and getFields returns it directly,
	 * so changes made through that getter show up in this instance.
	 */
	private Map<String, String> fields = new HashMap<String, String>(); // currency - EUR; unit - ks; ...
	private SumaceGroupedValue value;
	private boolean showMena = true;
	
	/**
	 * Leaves value null, so getValue and the value setters need setGroupedValue first.
	 */
	public SumaceValue() {
	}
	
	public SumaceValue(String id, BigDecimal value) {
		this.id = id;
		this.value = new SumaceGroupedValue(value);
	}
	
	@Deprecated
	public SumaceValue(String id, double value) {
		// BigDecimal.valueOf goes through the double's string form, so 0.1 becomes 0.1 rather than
		// its exact binary expansion.
		this(id, BigDecimal.valueOf(value));
	}

	public SumaceValue(String id, String msg, BigDecimal value) {
		this.id = id;
		this.msg = msg;
		this.value = new SumaceGroupedValue(value);
	}

	@Deprecated
	public SumaceValue(String id, String msg, double value) {
		this(id, msg, BigDecimal.valueOf(value));
	}
	
	public SumaceValue(String id, String msg, BigDecimal value, boolean withBalances) {
		this.id = id;
		this.msg = msg;
		this.value = new SumaceGroupedValue(value, withBalances);
	}
	
	public SumaceValue(String id, String msg, BigDecimal value, String mena) {
		this.id = id;
		this.msg = msg;
		this.fields.put(CURRENCY, mena);
		this.value = new SumaceGroupedValue(value);
	}
	
	@Deprecated
	public SumaceValue(String id, String msg, double value, String mena) {
		this(id, msg, BigDecimal.valueOf(value), mena);
	}
	
	public SumaceValue(String id, String msg, BigDecimal value, Map<String, String> fields) {
		this.id = id;
		this.msg = msg;
		// The entries of the given map are copied, so later changes to that map do not reach this
		// instance.
		this.fields.putAll(fields);
		this.value = new SumaceGroupedValue(value);
	}
	
	@Deprecated
	public SumaceValue(String id, String msg, double value, Map<String, String> fields) {
		this(id, msg, BigDecimal.valueOf(value), fields);
	}
	
	public SumaceValue(String id, String msg, boolean withBalances) {
		this.id = id;
		this.msg = msg;
		// Starts at zero; with withBalances set, both balances start at zero too.
		this.value = new SumaceGroupedValue(BigDecimal.ZERO, withBalances);
	}

	public String getId() {
		return id;
	}

	public String getMena() {
		return fields.get(CURRENCY);
	}
	
	public String getLabel() {
		// The unit wins whenever the UNIT key exists, even if mapped to null: {currency=EUR,
		// unit=ks} gives ks, while {currency=EUR} gives EUR.
		return fields.containsKey(UNIT) ? fields.get(UNIT) : fields.get(CURRENCY);
	}
	
	public String getMsg() {
		return msg;
	}
	
	public SumaceGroupedValue getGroupedValue() {
		return this.value;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public void setMena(String mena) {
		this.fields.put(CURRENCY, mena);
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	public BigDecimal getValue() {
		return value.getValue();
	}
	
	public void setValue(BigDecimal value) {
		this.value.setValue(value);
	}
	
	/**
	 * The given object is stored, not copied, so it is shared with the caller.
	 */
	public void setGroupedValue(SumaceGroupedValue value) {
		this.value = value;
	}
	
	public void setValueIncome(BigDecimal income) {
		this.value.setValueIncome(income);
	}
	
	public void setValueOutcome(BigDecimal outcome) {
		this.value.setValueOutcome(outcome);
	}
	
	public Map<String, String> getFields() {
		return fields;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		SumaceValue sv = (SumaceValue) super.clone();
		
		sv.id = this.id;
		// The map and the grouped value are duplicated so edits to the clone stay separate from
		// this instance; id and msg are immutable strings, and showMena is already copied by
		// super.clone.
		sv.fields = new HashMap<String, String>(this.fields);
		sv.msg = this.msg;
		sv.value = (SumaceGroupedValue) this.value.clone();
		
		return sv;
	}

	public boolean isShowMena() {
		return showMena;
	}

	public void setShowMena(boolean showMena) {
		this.showMena = showMena;
	}
	
}
