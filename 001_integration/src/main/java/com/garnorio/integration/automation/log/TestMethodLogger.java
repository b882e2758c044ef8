/*
 * JUnit method rule that logs a banner with the class and method name before each test, then a
 * PASSED, SKIPPED or FAILED status block after it. It reads its logger from the shared
 * TestClassLogger each time a test runs, so that class rule must already be active. On failure it
 * also logs the exception and each stack frame on its own line, then rethrows.
 */
package com.garnorio.integration.automation.log;

import org.junit.AssumptionViolatedException;
import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.slf4j.Logger;

public class TestMethodLogger implements TestRule {

    private Logger log;

    private final TestClassLogger logger;

    public TestMethodLogger(TestClassLogger logger) {
        this.logger = logger;
    }

    @Override
    public Statement apply(Statement base, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                // Read here rather than in the constructor, because the class rule sets its logger
                // only when the class starts running.
                log = logger.getLogger();
                try {
                    prettyLog(description.getTestClass().getSimpleName(), description.getMethodName());
                    base.evaluate();
                    prettyStatus("PASSED");
                } catch (AssumptionViolatedException e) {
                    prettyStatus("SKIPPED");
                    throw e;
                } catch (Throwable e) {
                    log.error(e.toString());
                    log.error("Stack Trace: ");
                    for (StackTraceElement stackEle : e.getStackTrace()) {
                        log.error("    " + stackEle.toString());
                    }
                    prettyStatus("FAILED");
                    throw e;
                }
            }
        };
    }

    private void prettyLog(String className, String methodName) {
        log.info("===================================================");
        log.info("= " + className);
        // For a name like "check[Test 2: Using a, b]" this logs "check, Test 2", then "a" and "b"
        // on separate lines.
        if (methodName.contains("[Test ")) {
            log.info("= " + methodName.split("\\[")[0] + ", " + methodName.split("\\[")[1].split(":")[0]);
            log.info("= Using: ");
            for (String variableData : methodName.substring(methodName.indexOf("Using") + 5, methodName.lastIndexOf("]")).split(",")) {
                log.info("=    " + variableData.trim());
            }
        } else {
            log.info("= " + methodName);
        }
        log.info("===================================================");
    }

    private void prettyStatus(String status) {
        String bar = "---------------------------------------------------";
        String newline = "\r\n                             ";
        // Argument 1 is the bar and argument 2 the line break plus indent, each reused by index so
        // the status sits between two bars.
        String prettyString = String.format("%1$s%2$s TEST %3$s%2$s%1$s", bar, newline, status);
        // Any other status, such as PASSED, goes to info.
        switch (status) {
        case "SKIPPED":
            log.warn(prettyString);
            break;
        case "FAILED":
            log.error(prettyString);
            break;
        default:
            log.info(prettyString);
            break;
        }
    }
}
