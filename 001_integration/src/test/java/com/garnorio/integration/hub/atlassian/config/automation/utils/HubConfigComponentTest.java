/*
 * Before each test, loads the local settings page into a JavaScript-enabled HtmlUnitDriver and
 * wraps it in BlackDuckWebDriver and HubConfigComponent. The test then drives field entry, saving
 * with expected errors, and the connection check. The driver is quit after every test.
 */
package com.garnorio.integration.hub.atlassian.config.automation.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.garnorio.integration.automation.webdriver.BlackDuckWebDriver;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.htmlunit.HtmlUnitDriver;
import org.slf4j.LoggerFactory;

public class HubConfigComponentTest {
    private HtmlUnitDriver webDriver;

    private HubConfigComponent component;

    @Before
    public void openSettingsPage() {
        webDriver = new HtmlUnitDriver(true);
        // The path is relative to the working folder, so the test must run from a folder beside
        // stubs.
        webDriver.get(new File("../stubs/hub-config.html").toURI().toString());
        component = new HubConfigComponent(new BlackDuckWebDriver(webDriver, LoggerFactory.getLogger(getClass())));
    }

    @After
    public void close() {
        webDriver.quit();
    }

    @Test
    public void requiredFieldsSaveAndConnect() {
        component.verifyAllHubAdminFieldsPresent();
        // The short overload fills only the url, username, password and timeout fields.
        component.configureHubAdminFields("http://127.0.0.1:9000", "sysadmin", "secret", "30");
        component.saveSettings(5, "none expected");
        component.testConnection(5, true);
    }

    @Test
    public void allFieldsWithErrors() {
        // An empty timeout and the non-numeric proxy port "port" should each give a validation
        // error.
        component.configureHubAdminFields("http://127.0.0.1:9000", "sysadmin", "secret", "", "127.0.0.1", "port", "", "", "");
        component.saveSettings(5, "Timeout", "Proxy port");
        try {
            // When only Timeout is expected, the save must fail with a CRLF-separated message.
            // That message names only the error not expected, the proxy port.
            component.saveSettings(5, "Timeout");
            fail();
        } catch (final RuntimeException e) {
            assertEquals("Configuration has the following errors\r\nProxy port must be a whole number.\r\n", e.getMessage());
        }
        component.testConnection(5, false);
    }

    @Test(expected = TimeoutException.class)
    public void connectionFailureIsNotTakenForSuccess() {
        component.configureHubAdminFields("", "sysadmin", "secret", "30");
        // With an empty URL, waiting one second for success must end in a TimeoutException, not a
        // pass.
        component.testConnection(1, true);
    }
}
