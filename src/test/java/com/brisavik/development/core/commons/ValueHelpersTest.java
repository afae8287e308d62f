/*
 * Pins down the AbstractEntity value helpers and the Hits lookup. refactorValue cuts digits toward
 * zero or pads with zeros to the scale, and scaleValue pads with spaces on the right. Constraints
 * are joined with leading spaces, page numbers are stored one lower, and Hits.getHits ignores case
 * and falls back to NULL.
 */
package com.brisavik.development.core.commons;

import static org.junit.jupiter.api.Assertions.*;

import com.brisavik.development.core.commons.model.AbstractEntity;
import com.brisavik.development.core.commons.model.enums.Hits;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class ValueHelpersTest {

	@Test
	void refactorValueCutsOrPadsToTheScale() {
		assertEquals("1.23", AbstractEntity.refactorValue(new BigDecimal("1.23456"), 2).toPlainString());
		// Extra digits are cut, not rounded: .417068613 at scale 2 keeps .41.
		assertEquals("264180.41", AbstractEntity.refactorValue(new BigDecimal("264180.417068613"), 2).toPlainString());
		assertEquals("-1.23", AbstractEntity.refactorValue(new BigDecimal("-1.2345"), 2).toPlainString());
		// Negative values also lose digits toward zero: -0.56 at scale 1 gives -0.5, not -0.6.
		assertEquals("-0.5", AbstractEntity.refactorValue(new BigDecimal("-0.56"), 1).toPlainString());
		assertEquals("12345678901.5", AbstractEntity.refactorValue(new BigDecimal("12345678901.555"), 1).toPlainString());
		assertEquals("5.00", AbstractEntity.refactorValue(new BigDecimal("5"), 2).toPlainString());
		// Exponent form is expanded: 5E+2 at scale 2 gives 500.00.
		assertEquals("500.00", AbstractEntity.refactorValue(new BigDecimal("5E+2"), 2).toPlainString());
		assertEquals("1.500", AbstractEntity.refactorValue(new BigDecimal("1.5"), 3).toPlainString());
		// A null value and a negative scale are both refused with IllegalStateException.
		assertThrows(IllegalStateException.class, () -> AbstractEntity.refactorValue(null, 2));
		assertThrows(IllegalStateException.class, () -> AbstractEntity.refactorValue(BigDecimal.ONE, -1));
	}

	@Test
	void entityHelpers() {
		AbstractEntity entity = new AbstractEntity();
		// scaleValue pads the plain string with spaces to the given width, here three after 1.5,
		// and leaves a longer value whole.
		assertEquals("1.5   ", entity.scaleValue(new BigDecimal("1.5"), 6));
		assertEquals("12345.5", entity.scaleValue(new BigDecimal("12345.5"), 3));

		entity.setConstraints(Arrays.asList("a", "b"));
		// Each constraint is preceded by one space, and an empty list gives an empty string.
		assertEquals(" a b", entity.generateConstraints());
		entity.setConstraints(Collections.emptyList());
		assertEquals("", entity.generateConstraints());

		assertNull(entity.getPage());
		entity.setPage(3);
		// setPage stores one less than it is given, so page 3 reads back as 2, while page 0 reads
		// back as null.
		assertEquals(2, entity.getPage());
		entity.setPage(0);
		assertNull(entity.getPage());
	}

	@Test
	void getHitsIgnoresCaseAndFallsBackToNull() {
		assertEquals(Hits.DAILY, Hits.getHits("Daily"));
		assertEquals(Hits.WEEK_OF_YEAR, Hits.getHits("WEEK_OF_YEAR"));
		assertEquals(Hits.NULL, Hits.getHits("fortnightly"));
		assertEquals(Hits.NULL, Hits.getHits(null));
		// An empty name also maps to NULL, whose value is null.
		assertNull(Hits.getHits("").getValue());
	}
}
