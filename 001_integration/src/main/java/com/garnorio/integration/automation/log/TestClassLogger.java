/*
 * JUnit class rule that holds a logger named after the test class only while that class's tests
 * run.
 */
package com.garnorio.integration.automation.log;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestClassLogger implements TestRule {

    private Logger log;

    public Logger getLogger() {
        return log;
    }

    @Override
    public Statement apply(Statement base, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                // Initialize Class Logger
                log = LoggerFactory.getLogger(description.getTestClass());
                try {
                    base.evaluate();
                } finally {
                    // Clearing this in finally means getLogger returns null outside a class run,
                    // even after a failure, so method rules must run inside it.
                    log = null;
                }
            }
        };
    }
}
