/*
 * Checks that BrowserNameEnum.valueOf matches names exactly: the exact name resolves, but
 * lowercase "chrome" must throw IllegalArgumentException.
 */
package com.garnorio.integration.automation.webdriver.enumerations;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BrowserNameEnumTest {
    @Test(expected = IllegalArgumentException.class)
    public void valueOfTakesExactNamesOnly() {
        assertEquals(BrowserNameEnum.InternetExplorer, BrowserNameEnum.valueOf("InternetExplorer"));
        BrowserNameEnum.valueOf("chrome");
    }
}
