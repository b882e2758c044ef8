/*
 * Checks that JUnitJsonParser turns this class's JSON data into rows of TestData, with typed
 * getters for strings, integers, string arrays and booleans. The first row's url equals
 * AutomationProperties.HUB_SERVER_URL, so a value can come from a field of a class in the given
 * list.
 */
package com.garnorio.integration.automation.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import org.junit.Test;

public class JUnitJsonParserTest {
    @Test
    public void rowsTakeDefaultsOverridesAndFieldValues() {
        final Iterator<Object[]> rows = JUnitJsonParser.getDataFor(JUnitJsonParserTest.class, Arrays.asList(AutomationProperties.class))
                .iterator();
        final TestData first = (TestData) rows.next()[0];
        assertEquals(AutomationProperties.HUB_SERVER_URL, first.getString("url"));
        assertEquals(3130, first.getInteger("port"));
        assertArrayEquals(new String[] { "Timeout", "30" }, first.getStringArray("errors"));
        assertTrue(first.getBoolean("connects"));
        final TestData second = (TestData) rows.next()[0];
        assertEquals("http://127.0.0.1", second.getString("url"));
        assertEquals(8080, second.getInteger("port"));
        assertEquals(0, second.getStringArray("errors").length);
        // toString lists keys alphabetically, quotes strings and shows arrays in brackets.
        assertEquals("connects=\"true\", errors=[], port=8080, url=\"http://127.0.0.1\"", second.toString());
    }

    @Test(expected = RuntimeException.class)
    public void missingJsonFileFails() {
        // With no data for TestData and no classes to resolve from, getDataFor must throw.
        JUnitJsonParser.getDataFor(TestData.class, Collections.emptyList());
    }
}
