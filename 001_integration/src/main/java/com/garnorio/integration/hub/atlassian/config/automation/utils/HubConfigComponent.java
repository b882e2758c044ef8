/*
 * Drives the hub configuration form in a browser through a BlackDuckWebDriver: it checks that
 * fields appear, clears and fills them, saves, and tests the connection, logging each step through
 * the driver's logger. The form's element ids sit in three locator arrays: four required inputs,
 * five proxy inputs and nine error labels. The proxy inputs live in a collapsible section, so each
 * method that touches them first opens it with expandProxySettings. After a save, the error labels
 * are scanned, and any shown error that matches no expected message fails the call.
 */
package com.garnorio.integration.hub.atlassian.config.automation.utils;

import com.garnorio.integration.automation.webdriver.BlackDuckWebDriver;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.slf4j.Logger;

public class HubConfigComponent {
    private final BlackDuckWebDriver driver;

    private final Logger log;

    private final By[] requiredConfigFields = new By[] { By.id("hubServerUrl"), By.id("hubUsername"),
                                                         By.id("hubPassword"), By.id("hubTimeout") };

    private final By[] otherConfigFields = new By[] { By.id("proxyHost"), By.id("proxyPort"), By.id("noProxyHost"),
                                                      By.id("proxyUsername"), By.id("proxyPassword") };

    /**
     * One error label per input, 4 required plus 5 proxy, each id being the input id with an
     * "Error" suffix.
     */
    private final By[] configErrorFields = new By[] { By.id("proxyHostError"), By.id("proxyPortError"), By.id("noProxyHostError"),
                                                      By.id("proxyUsernameError"), By.id("proxyPasswordError"), By.id("hubServerUrlError"), By.id("hubUsernameError"),
                                                      By.id("hubPasswordError"), By.id("hubTimeoutError") };

    /**
     * The logger is taken from the driver, so every log line goes to the driver's log.
     */
    public HubConfigComponent(BlackDuckWebDriver driver) {
        this.driver = driver;
        log = driver.getLog();
    }

    /**
     * Waits until the fields of the hub configuration are visible
     */
    public void verifyAllHubAdminFieldsPresent() {
        log.info("Verifying the presence of all fields");
        verifyRequiredAdminFieldsPresent();
        // The proxy inputs are only visible once the section is expanded, so without this the
        // waits below would not find them visible.
        expandProxySettings();
        for (By field : otherConfigFields) {
            driver.waitForElementVisible(field);
        }
        log.info("Presence of all fields verified successfully");
    }

    /**
     * If expected error messages are provided, asserts that every visible
     * error message contains one of the provided Strings.
     */
    private void validateAllHubAdminFields(String... expectedErrorMessages) {
        log.info("Validating the correctness of all fields");
        // With no expected messages the scan is skipped entirely, so a save called without
        // expected errors passes whatever errors the form shows.
        if (expectedErrorMessages.length > 0) {
            final StringBuilder unexpectedErrorAggregator = new StringBuilder();
            for (final By error : configErrorFields) {
                final WebElement errorElement = driver.findPresentElement(error);
                // A label counts as hidden only when its whole class attribute, trimmed and
                // lower-cased, is exactly "error hidden". Any other class string counts as shown.
                if (!errorElement.getAttribute("class").trim().toLowerCase().equals("error hidden")) {
                    final String errorText = StringUtils.trimToNull(errorElement.getText());
                    if (errorText != null) {
                        boolean foundError = false;
                        for (final String expectedErrorMessage : expectedErrorMessages) {
                            // Substring match: the error text "Invalid port: abc" is accepted by
                            // the expected message "Invalid port".
                            if (errorText.contains(expectedErrorMessage)) {
                                // Found an error matching one of the expected
                                // messages, continue
                                foundError = true;
                                break;
                            }
                        }
                        if (!foundError) {
                            // Didn't find any matching error, add the current
                            // error to the aggregator and move to the next
                            unexpectedErrorAggregator.append(errorElement.getText() + "\r\n");
                        }
                    }
                }
            }
            if (unexpectedErrorAggregator.length() > 0) {
                unexpectedErrorAggregator.insert(0, "Configuration has the following errors\r\n");
                throw new RuntimeException(unexpectedErrorAggregator.toString());
            }
        }
        log.info("Fields validated correctly, no unexpected errors detected");
    }

    /**
     * Waits until all of the required fields for the plugin are visible
     */
    public void verifyRequiredAdminFieldsPresent() {
        log.info("Verifying the presence of all required fields");
        for (final By field : requiredConfigFields) {
            driver.waitForElementVisible(field);
        }
        log.info("Presence of all required fields verified successfully");
    }

    /**
     * Inserts the given values in the required fields for the
     * hubAdminConfigPage
     */
    public void configureHubAdminFields(String hubUrl, String hubUsername, String hubPassword, String hubTimeout) {
        log.info("Configuring the given fields");
        // findDisplayedElement inside the clear needs the required inputs displayed.
        // clearAndSendKeysTo then clears each input again before typing.
        clearRequiredFields();
        driver.clearAndSendKeysTo(By.id("hubServerUrl"), hubUrl);
        driver.clearAndSendKeysTo(By.id("hubUsername"), hubUsername);
        driver.clearAndSendKeysTo(By.id("hubPassword"), hubPassword);
        driver.clearAndSendKeysTo(By.id("hubTimeout"), hubTimeout);
        log.info("Fields configured correctly");
    }

    /**
     * Clears the required fields in the form
     */
    public void clearRequiredFields() {
        for (final By field : requiredConfigFields) {
            driver.findDisplayedElement(field).clear();
        }

    }

    /**
     * Clears all fields in the form, expanding the proxy settings first
     */
    public void clearAllFields() {
        for (final By field : requiredConfigFields) {
            driver.findDisplayedElement(field).clear();
        }
        // The proxy inputs must be displayed before findDisplayedElement can reach them to clear
        // them.
        expandProxySettings();
        for (final By field : otherConfigFields) {
            driver.findDisplayedElement(field).clear();
        }
    }

    private void expandProxySettings() {
        final WebElement proxyExpander = driver.findDisplayedElement(By.id("proxyConfigDisplayIcon"));
        // The right-pointing icon class marks the section as collapsed. Checking it first keeps a
        // click from collapsing a section that is already open.
        if (hasClass(proxyExpander, "fa-angle-right")) {
            driver.findDisplayedElement(By.id("proxyConfigDisplayIcon")).click();
            try {
                // A fixed half-second pause gives the section time to open before its inputs are
                // used. An interrupt is swallowed, which clears the thread's interrupt flag.
                Thread.sleep(500);
            } catch (final InterruptedException e) {
                // Ignore
            }
        }
    }

    /**
     * Inserts the given values in all fields for the hubAdminConfigPage
     */
    public void configureHubAdminFields(String hubUrl, String hubUsername, String hubPassword, String hubTimeout,
            String hubProxyHost, String hubProxyPort, String hubNoProxyHost, String hubProxyUsername,
            String hubProxyPassword) {
        log.info("Configuring the given fields");
        clearAllFields();
        driver.clearAndSendKeysTo(By.id("hubServerUrl"), hubUrl);
        driver.clearAndSendKeysTo(By.id("hubUsername"), hubUsername);
        driver.clearAndSendKeysTo(By.id("hubPassword"), hubPassword);
        driver.clearAndSendKeysTo(By.id("hubTimeout"), hubTimeout);
        // The class check in expandProxySettings makes this a no-op when clearAllFields has
        // already left the section open.
        expandProxySettings();
        driver.clearAndSendKeysTo(By.id("proxyHost"), hubProxyHost);
        driver.clearAndSendKeysTo(By.id("proxyPort"), hubProxyPort);
        driver.clearAndSendKeysTo(By.id("noProxyHost"), hubNoProxyHost);
        driver.clearAndSendKeysTo(By.id("proxyUsername"), hubProxyUsername);
        driver.clearAndSendKeysTo(By.id("proxyPassword"), hubProxyPassword);
        log.info("Fields configured correctly");
    }

    /**
     * Saves the current hub admin setting
     */
    public void saveSettings(int timeout, String... expectedErrors) {
        log.info("Saving settings");
        final WebElement saveBtn = driver.findDisplayedElement(By.id("saveConfigButton"));
        // Scrolls the button fully into view before clicking it.
        driver.scrollUntilElementFullyWithinView(saveBtn, true);
        saveBtn.click();

        // The message field appearing marks the end of the save. Only then are the error labels
        // read, so validation sees the result of this save.
        driver.waitForElementVisible(By.id("aui-hub-message-field"), timeout);
        validateAllHubAdminFields(expectedErrors);
        log.info("Settings saved successfully, no unexpected errors encountered");
    }

    /**
     * assumeSuccess chooses which of the two message texts is awaited in the message element.
     */
    public void testConnection(int timeout, boolean assumeSuccess) {
        log.info("Testing connection");
        final WebElement testConnectionBtn = driver.findDisplayedElement(By.id("testConnectionButton"));
        driver.scrollUntilElementFullyWithinView(testConnectionBtn, true);
        testConnectionBtn.click();
        driver.waitForElementVisible(By.id("aui-hub-message-field"), timeout);
        if (assumeSuccess) {
            driver.waitForText(By.id("aui-hub-message-text"), timeout, "Test Connection successful.");
            log.info("Connection successful as expected");
        } else {
            driver.waitForText(By.id("aui-hub-message-text"), timeout, "Test Connection failed.");
            log.info("Connection failed as expected");
        }
    }

    /**
     * Matches whole space-separated tokens only, so "fa-angle-right" does not match
     * "fa-angle-right-x". The class attribute must be present for split to be called.
     */
    public boolean hasClass(WebElement element, String htmlClass) {
        final String[] classes = element.getAttribute("class").split(" ");
        if (classes != null) {
            for (String classAttr : classes) {
                if (classAttr.equals(htmlClass)) {
                    return true;
                }
            }
        }
        return false;
    }
}
