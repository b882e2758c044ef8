package com.garnorio.integration.automation.webdriver;

import com.garnorio.integration.automation.utils.AutomationProperties;

import java.time.Duration;

import org.openqa.selenium.By;
import org.openqa.selenium.ElementNotInteractableException;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;
import org.slf4j.Logger;

/**
 * A WebDriver with the waits and lookups that the page components use, and the logger they log to.
 */
public class BlackDuckWebDriver {
    private final WebDriver driver;

    private final Logger log;

    public BlackDuckWebDriver(WebDriver driver, Logger log) {
        this.driver = driver;
        this.log = log;
    }

    public Logger getLog() {
        return log;
    }

    public WebElement waitForElementVisible(By by) {
        return waitForElementVisible(by, AutomationProperties.DEFAULT_TIMEOUT_IN_SECONDS);
    }

    public WebElement waitForElementVisible(By by, int seconds) {
        return new WebDriverWait(driver, Duration.ofSeconds(seconds)).until(ExpectedConditions.visibilityOfElementLocated(by));
    }

    /**
     * The element whether it is shown or not.
     */
    public WebElement findPresentElement(By by) {
        return driver.findElement(by);
    }

    /**
     * Fails when the element is present but not shown.
     */
    public WebElement findDisplayedElement(By by) {
        final WebElement element = driver.findElement(by);
        if (!element.isDisplayed()) {
            throw new ElementNotInteractableException("Element is not displayed: " + by);
        }
        return element;
    }

    public void clearAndSendKeysTo(By by, String text) {
        final WebElement element = findDisplayedElement(by);
        element.clear();
        element.sendKeys(text);
    }

    public void scrollUntilElementFullyWithinView(WebElement element, boolean alignToTop) {
        ((JavascriptExecutor) driver).executeScript("arguments[0].scrollIntoView(arguments[1]);", element, alignToTop);
    }

    /**
     * Waits until the element's text is exactly the given wording.
     */
    public void waitForText(By by, int seconds, String text) {
        new WebDriverWait(driver, Duration.ofSeconds(seconds)).until(ExpectedConditions.textToBe(by, text));
    }
}
