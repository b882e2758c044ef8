/*
 * Base for JUnit 4 tests that wires a class logging rule and a method logging rule and exposes the
 * class logger as log.
 */
package com.garnorio.integration.automation.log;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.slf4j.Logger;

public abstract class LoggedTest {

    /**
     * Name pattern for parameterized tests; TestMethodLogger parses the "[Test " and "Using" parts
     * it yields.
     */
    final protected static String NAMESTRING = "Test {index}: Using {0}";

    protected static Logger log;

    @ClassRule
    public static TestClassLogger testLogger = new TestClassLogger();

    @Rule
    public TestMethodLogger methodLogger = new TestMethodLogger(testLogger);

    @BeforeClass
    public static void createLogger() {
        log = testLogger.getLogger();
    }
}
