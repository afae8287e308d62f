/*
 * Holds one analytics row as the analytics manager reads and writes it: a period key in date, a
 * label in type and a BigDecimal amount, with the id and the paging fields inherited from
 * AbstractEntity.
 */
package com.brisavik.development.core.analytics.model;

import com.brisavik.development.core.commons.model.AbstractEntity;

import java.math.BigDecimal;

/**
 * One row of an analytics table: the period key, a label and its amount.
 */
public class Analytics extends AbstractEntity {
	private String date;
	private String type;
	private BigDecimal amount;

	public Analytics() {
	}

	public Analytics(String date, String type, BigDecimal amount) {
		this.date = date;
		this.type = type;
		this.amount = amount;
	}

	public Analytics(Long id, String date, String type, BigDecimal amount) {
		super(id);
		this.date = date;
		this.type = type;
		this.amount = amount;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * There is no setter, so the amount can be set only through a constructor.
	 */
	public BigDecimal getAmount() {
		return amount;
	}
}
