/*
 * Checks the shared ProjectProperties instance. A null stream gives an empty instance and does not
 * change whether it counts as initialized, while a real stream loads key=value pairs. Once an
 * instance exists, getInstance with a stream keeps the values already loaded.
 */
package com.brisavik.development.core.commons;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;

import org.junit.jupiter.api.Test;

class ProjectPropertiesTest {

	@Test
	void initializeLoadsAStreamAndANullStreamGivesAnEmptyInstance() {
		// This holds only if no earlier code in the same JVM has initialized the properties.
		assertFalse(ProjectProperties.isInitialized());
		ProjectProperties.initialize(null);
		assertTrue(ProjectProperties.getInstance().isEmpty());
		assertFalse(ProjectProperties.isInitialized());

		ProjectProperties.initialize(new ByteArrayInputStream("a=1\nb = two".getBytes()));
		assertEquals("1", ProjectProperties.getInstance().getProperty("a"));
		// Spaces around the equals sign are not part of the value.
		assertEquals("two", ProjectProperties.getInstance().getProperty("b"));
		assertTrue(ProjectProperties.isInitialized());
		// an existing instance ignores the stream
		assertEquals("1", ProjectProperties.getInstance(new ByteArrayInputStream("a=9".getBytes())).getProperty("a"));

		// A later null stream empties the properties but leaves isInitialized true.
		ProjectProperties.initialize(null);
		assertTrue(ProjectProperties.getInstance().isEmpty());
		assertTrue(ProjectProperties.isInitialized());
	}
}
