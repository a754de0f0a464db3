/*
 * Holds one summed BigDecimal value with optional income and outcome parts and, when withBalances
 * is set, an initial and a final balance. Setting income or outcome recomputes value as income
 * minus outcome, and each change to value or the initial balance recomputes finalBalance as
 * initial plus value when withBalances is set and both are non-null; finalBalance has no setter.
 * The add, subtract and negate methods return new instances and need both operands to share
 * withBalances, and clone copies each BigDecimal.
 */
package cz.talretro.api;

import java.io.Serializable;
import java.math.BigDecimal;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class SumaceGroupedValue implements Cloneable, Serializable {
	
	private static final long serialVersionUID = -7075909336629808729L;

	private BigDecimal value;
	private BigDecimal valueIncome;
	private BigDecimal valueOutcome;
	
	private BigDecimal initialBalance;
	private BigDecimal finalBalance;
	
	/**
	 * Set only by the constructor taking a boolean and copied by clone; it gates updateBalances
	 * and decides which instances add and subtract accept.
	 */
	private boolean withBalances = false;
	
	/**
	 * Leaves withBalances false and every other field null, so hasValues returns false for such an
	 * instance.
	 */
	public SumaceGroupedValue(BigDecimal value) {
		this.value = value;
	}
	
	public SumaceGroupedValue(BigDecimal value, boolean withBalances) {
		this.value = value;
		this.withBalances = withBalances;
		
		if (withBalances) {
			// Zůstatky se nastaví na nulu a konečný zůstatek se přepočte z hodnoty.
			this.initialBalance = BigDecimal.ZERO;
			this.finalBalance = BigDecimal.ZERO;
			// Example: value 150 gives initialBalance 0 and finalBalance 0 + 150 = 150.
			updateBalances();
		}
	}
	
	public SumaceGroupedValue(BigDecimal value, BigDecimal valueIncome, BigDecimal valueOutcome) {
		this.value = value;
		this.valueIncome = valueIncome;
		this.valueOutcome = valueOutcome;
		// The value argument is overwritten at once, so only income and outcome count: income 100
		// and outcome 30 give value 70. withBalances stays false, so no balances are computed.
		updateValue();
	}
	
	private void updateValue() {
		// A missing side counts as zero: income 50 with a null outcome gives value 50, and both
		// null give 0 rather than null.
		final BigDecimal income = valueIncome == null ? BigDecimal.ZERO : valueIncome;
		final BigDecimal outcome = valueOutcome == null ? BigDecimal.ZERO : valueOutcome;
		value = income.subtract(outcome);
		updateBalances();
	}
	
	private void updateBalances() {
		// With no balances, a null value or a null initial balance, finalBalance keeps its
		// previous value instead of being cleared.
		if (withBalances) {
			if (value != null && initialBalance != null) {
				finalBalance = initialBalance.add(value);
			}
		}
	}

	public BigDecimal getValue() {
		return value;
	}
	
	public Double getValueAsDouble() {
		return value.doubleValue();
	}

	public void setValue(BigDecimal value) {
		this.value = value;
		updateBalances();
	}

	public BigDecimal getValueIncome() {
		return valueIncome;
	}
	
	public Double getValueIncomeAsDouble() {
		return valueIncome.doubleValue();
	}

	public void setValueIncome(BigDecimal valueIncome) {
		this.valueIncome = valueIncome;
		updateValue();
	}

	public BigDecimal getValueOutcome() {
		return valueOutcome;
	}
	
	public Double getValueOutcomeAsDouble() {
		return valueOutcome.doubleValue();
	}

	public void setValueOutcome(BigDecimal valueOutcome) {
		this.valueOutcome = valueOutcome;
		updateValue();
	}

	/**
	 * getDifference and setDifference act on value; like setValue, setDifference refreshes the
	 * final balance but leaves income and outcome untouched, so value may then differ from income
	 * minus outcome.
	 */
	public BigDecimal getDifference() {
		return value;
	}

	public void setDifference(BigDecimal difference) {
		this.value = difference;
		updateBalances();
	}
	
	public BigDecimal getInitialBalance() {
		return initialBalance;
	}

	/**
	 * Updates current {@link SumaceGroupedValue#initialBalance} by adding parameter current value.
	 * @param initialBalance value to be added to current {@link SumaceGroupedValue#initialBalance}.
	 */
	public void addInitialBalance(BigDecimal initialBalance) {
		// The first call adopts the argument as is and later calls accumulate: adding 100 then -40
		// leaves initialBalance 60, and with value 10 and withBalances set, finalBalance 70.
		if (this.initialBalance == null) {
			this.initialBalance = initialBalance;
		}
		else {
			this.initialBalance = this.initialBalance.add(initialBalance);
		}
		updateBalances();
	}
	
	/**
	 * Set current {@link SumaceGroupedValue#initialBalance} by passed parameter value.
	 * @param initialBalance value to be set to current {@link SumaceGroupedValue#initialBalance}.
	 */
	public void setInitialBalance(BigDecimal initialBalance) {
		this.initialBalance = initialBalance;
		updateBalances();
	}

	public BigDecimal getFinalBalance() {
		return finalBalance;
	}
	
	/**
	 * An instance built with withBalances already counts here, because its balances start at zero
	 * rather than null.
	 */
	public boolean hasValues() {
		// If any income, outcome or any balance is present.
		return valueIncome != null || valueOutcome != null || initialBalance != null || finalBalance != null;
	}
	
	public SumaceGroupedValue add(SumaceGroupedValue augend) {
		// A null argument is rejected with the same message as a withBalances mismatch.
		if(augend == null || augend.withBalances != this.withBalances) {
			throw new IllegalArgumentException("Argument withBalances se neshoduje.");
		}
		
		// The sum is built through the balance constructor and then setInitialBalance, so its
		// final balance is recomputed: initials 10 and 5 with values 3 and 2 give initial 15,
		// value 5, final 20. Income and outcome are not carried into the result.
		SumaceGroupedValue result = new SumaceGroupedValue(this.value.add(augend.getValue()), this.withBalances);
		if (this.withBalances) {
			result.setInitialBalance(this.initialBalance.add(augend.getInitialBalance()));
		}
		
		return result;
	}
	
	public SumaceGroupedValue subtract(SumaceGroupedValue subtrahend) {
		if(subtrahend == null || subtrahend.withBalances != this.withBalances) {
			throw new IllegalArgumentException("Argument withBalances se neshoduje.");
		}
		
		SumaceGroupedValue result = new SumaceGroupedValue(this.value.subtract(subtrahend.getValue()), this.withBalances);
		if (this.withBalances) {
			result.setInitialBalance(this.initialBalance.subtract(subtrahend.getInitialBalance()));
		}
		
		return result;
	}
	
	public SumaceGroupedValue negate() {
		// Flips the sign of value and initial balance and recomputes the rest: value 5 with
		// initial 10 gives value -5, initial -10 and final -15.
		SumaceGroupedValue result = new SumaceGroupedValue(this.value.negate(), this.withBalances);
		if (this.withBalances) {
			result.setInitialBalance(this.initialBalance.negate());
		}
		
		return result;
	}
	
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		SumaceGroupedValue sgv = (SumaceGroupedValue) super.clone();
		
		// super.clone copies fields shallowly; each BigDecimal is then rebuilt from its string
		// form, giving new objects with the same value and scale.
		sgv.finalBalance = finalBalance == null ? null : new BigDecimal(finalBalance.toString());
		sgv.initialBalance = initialBalance == null ? null : new BigDecimal(initialBalance.toString());
		sgv.value = value == null ? null : new BigDecimal(value.toString());
		sgv.valueIncome = valueIncome == null ? null : new BigDecimal(valueIncome.toString());
		sgv.valueOutcome = valueOutcome == null ? null : new BigDecimal(valueOutcome.toString());
		sgv.withBalances = withBalances;
		
		return sgv;
	}
}
