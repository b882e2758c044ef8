/*
 * Six browser names as enum constants, with no further behavior.
 */
package com.garnorio.integration.automation.webdriver.enumerations;

public enum BrowserNameEnum {
    Chrome,
    Firefox,
    Opera,
    PhantomJS,
    Edge,
    InternetExplorer
}
