/*
 * Base entity carrying a Long id plus query settings (constraints, limit, page) that Jackson skips
 * when serializing. Equality and hash code depend only on the id and the exact runtime class. It
 * also has BigDecimal helpers: refactorValue cuts or zero-pads a value to a given count of
 * fraction digits, and scaleValue left-justifies a value's text in a field of given width.
 */
package com.brisavik.development.core.commons.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.List;
import java.util.Optional;

public class AbstractEntity {
	protected Long id;
	@JsonIgnore
	protected List<String> constraints;
	@JsonIgnore
	protected Integer limit;
	@JsonIgnore
	protected Integer page;
	
	public AbstractEntity() {
	}
	public AbstractEntity(Long id) {
		this.id = id;
	}
	public Long getId() {
		return id;
	}
	
	public Optional<Long> findId() {
		return Optional.ofNullable(id);
	}
	
	public void setId(Long id) {
		this.id = id;
	}
	public List<String> getConstraints() {
		return constraints;
	}
	public void setConstraints(List<String> constraints) {
		this.constraints = constraints;
	}
	public Integer getLimit() {
		return limit;
	}
	public Optional<Integer> findLimit() {
		return Optional.ofNullable(limit);
	}
	public void setLimit(Integer limit) {
		this.limit = limit;
	}
	/**
	 * Turns the one-based page into a zero-based index, so 1 gives 0 and 3 gives 2, while null, 0
	 * or negatives give null; findPage returns the raw value.
	 */
	public Integer getPage() {
		return page == null ? null : page < 1 ? null : page -1;	
	}
	public Optional<Integer> findPage() {
		return Optional.ofNullable(page);
	}
	public void setPage(Integer page) {
		this.page = page;
	}
	/**
	 * Puts a space before each constraint, so [a, b] gives " a b"; a null list throws
	 * NullPointerException.
	 */
	public String generateConstraints() {
		StringBuilder str = new StringBuilder();
		for(String constraint : constraints) {
			str.append(" ").append(constraint);
		}

		return str.toString();
	}
	
	/**
	 * Demonstration entry point that prints a value cut to 18 fraction digits and the same value
	 * left-justified in an 18-character field.
	 */
	public static void main(String[] args) {
		BigDecimal value = new BigDecimal(264180.417068613);
		Integer scale = 18;
		System.out.println("AbstractEntity.main() " + refactorValue(value, scale).toString());
		
		String numericFormatter = "%-" + scale + "s";
		System.out.println("numbericFormatter : " + numericFormatter);
		
		System.out.println(String.format(numericFormatter, value));
	}
	
	/**
	 * Here scale is a minimum field width, not a digit count: with 6, "3.5" gets three trailing
	 * spaces.
	 */
	public String scaleValue(BigDecimal value, Integer scale) {
		String numericFormatter = "%-" + scale + "s";
		
		return String.format(numericFormatter, value);
	}

	public static BigDecimal refactorValue(BigDecimal value, Integer scale) {
		// A null scale fails with NullPointerException when unboxed for this comparison.
		if(value == null) throw new IllegalStateException("Failed refactoring value. Bigdecimal is null.");
		else if(scale < 0) throw new IllegalStateException("Failed refactoring value. scale is negative.");
		
		// Rebuilding from the plain string removes exponent notation, so the scale is at least
		// zero and the text has at most one point.
		BigDecimal validate = new BigDecimal(value.toPlainString());
		BigDecimal refactoredValue = null;
		/* Truncates scale */
		if(validate.scale() > scale) {
			// For negatives the integer part includes the sign, so "-12.3456" keeps 6 characters,
			// giving "-12.34".
			String precision = validate.toPlainString().split("\\.")[0];
			Integer refactoredValueSize;
			refactoredValueSize = precision.length() + scale;
			
			if(validate.scale() <= 0) refactoredValueSize = validate.precision() + scale;
			else refactoredValueSize++; //includes the decimal point character.
			
			refactoredValue = new BigDecimal(validate.toPlainString().toCharArray(), 0, refactoredValueSize, new MathContext(refactoredValueSize, RoundingMode.DOWN));
		} else {
			// Padding path: 12.3 with scale 3 lacks 2 digits and becomes 12.300, and 12 with scale
			// 2 becomes "12." plus "00", giving 12.00.
			Integer missingDigits = scale - validate.scale();
			StringBuilder finalDigit = null;
			if(validate.scale() <= 0) {
				finalDigit = new StringBuilder(validate.toPlainString());
				finalDigit.append(".");
			} else {
				finalDigit = new StringBuilder(validate.toPlainString());
			}
					
			for(Integer x = 1; x <= missingDigits; x++) {
				finalDigit.append("0");
			}
			refactoredValue = new BigDecimal(finalDigit.toString());
		}
		
		return refactoredValue;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison means instances of two different subclasses with the same id are
		// never equal.
		if (getClass() != obj.getClass())
			return false;
		AbstractEntity other = (AbstractEntity) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}	
	
}
