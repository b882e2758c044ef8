/*
 * Runs the settings-page walk once per JSON row, as a parameterized LoggedTest. Rows come from
 * JUnitJsonParser for this class, with AutomationProperties listed as a source of field values.
 * Each row gets a fresh JavaScript-enabled HtmlUnitDriver on the local page. The row checks the
 * fields are present, fills all nine, saves while expecting the row's errors, and tests the
 * connection expecting the row's outcome.
 */
package com.garnorio.integration.examples;

import com.garnorio.integration.automation.log.LoggedTest;
import com.garnorio.integration.automation.utils.AutomationProperties;
import com.garnorio.integration.automation.utils.JUnitJsonParser;
import com.garnorio.integration.automation.utils.TestData;
import com.garnorio.integration.automation.webdriver.BlackDuckWebDriver;
import com.garnorio.integration.hub.atlassian.config.automation.utils.HubConfigComponent;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;
import org.openqa.selenium.htmlunit.HtmlUnitDriver;

/**
 * Drives the settings-page stand-in (stubs/hub-config.html, found from the examples folder), one row of HubConfigExample.json at a time. Run it with JUnitCore.
 */
@RunWith(Parameterized.class)
public class HubConfigExample extends LoggedTest {
    private final TestData data;

    /**
     * Each row's single element is the TestData built by the parser.
     */
    public HubConfigExample(TestData data) {
        this.data = data;
    }

    /**
     * NAMESTRING from LoggedTest names each parameterized run.
     */
    @Parameters(name = NAMESTRING)
    public static Collection<Object[]> rows() {
        return JUnitJsonParser.getDataFor(HubConfigExample.class, Arrays.asList(AutomationProperties.class));
    }

    @Test
    public void configureSaveAndTestConnection() {
        // A new driver per row keeps one row's entries from leaking into the next.
        final HtmlUnitDriver webDriver = new HtmlUnitDriver(true);
        try {
            // The path is resolved from the working folder, so the example must run from examples.
            webDriver.get(new File("../stubs/hub-config.html").toURI().toString());
            // LoggedTest's log is handed on, so the component logs into this test's log.
            final HubConfigComponent component = new HubConfigComponent(new BlackDuckWebDriver(webDriver, log));
            component.verifyAllHubAdminFieldsPresent();
            component.configureHubAdminFields(data.getString("url"), data.getString("username"), data.getString("password"),
                    data.getString("timeout"), data.getString("proxyHost"), data.getString("proxyPort"), data.getString("noProxyHost"),
                    data.getString("proxyUsername"), data.getString("proxyPassword"));
            // The same waitSeconds bounds both the save and the connection check.
            component.saveSettings(data.getInteger("waitSeconds"), data.getStringArray("expectedErrors"));
            component.testConnection(data.getInteger("waitSeconds"), data.getBoolean("connects"));
        } finally {
            // Quit even when an assertion fails, so no driver is left open.
            webDriver.quit();
        }
    }
}
