/*
 * Runs the nested parameterized LoggedTest subclass through JUnitCore while System.err is
 * captured, then checks the text it wrote. The text should hold a banner per test, the parameter
 * row split into lines, and exactly one status line per test. The four sample tests pass, skip by
 * assumption, fail an assertion and throw, in that order.
 */
package com.garnorio.integration.automation.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collection;

import org.junit.Assume;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

public class LoggedTestTest {
    /**
     * NAME_ASCENDING fixes the run order a, b, c, d, which the split-up log below depends on.
     */
    @RunWith(Parameterized.class)
    @FixMethodOrder(MethodSorters.NAME_ASCENDING)
    public static class Sample extends LoggedTest {
        /**
         * The row is only used to name the run, so the constructor ignores it.
         */
        public Sample(String row) {
        }

        @Parameters(name = NAMESTRING)
        public static Collection<Object[]> rows() {
            return Arrays.asList(new Object[][] { { "timeout=30, port=3130" } });
        }

        @Test
        public void a() {
            log.info("inside a");
        }

        @Test
        public void b() {
            // A failed assumption marks the test skipped; JUnit does not count it as a failure.
            Assume.assumeTrue(false);
        }

        @Test
        public void c() {
            fail("assertion");
        }

        @Test
        public void d() {
            throw new IllegalStateException("exception");
        }
    }

    @Test
    public void bannerWithRowThenStatusPerTest() {
        final PrintStream err = System.err;
        final ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Autoflush makes every println reach the buffer before it is read.
        System.setErr(new PrintStream(captured, true));
        try {
            // Only c and d count as failures, which gives two; b's assumption failure is not
            // counted.
            assertEquals(2, JUnitCore.runClasses(Sample.class).getFailureCount());
        } finally {
            System.setErr(err);
        }
        final String log = captured.toString();
        assertTrue(log.contains("= Sample\n") && log.contains("= a, Test 0\n") && log.contains("= Using: \n"));
        // The single row "timeout=30, port=3130" is expected to be shown one setting per line.
        assertTrue(log.contains("=    timeout=30\n") && log.contains("=    port=3130\n"));
        // Four banners split the log into five pieces; the first is the text before the first
        // banner, so tests a to d are pieces 1 to 4.
        final String[] perTest = log.split("= Sample\n");
        assertEquals(5, perTest.length);
        assertStatus(perTest[1], "PASSED");
        assertStatus(perTest[2], "SKIPPED");
        assertStatus(perTest[3], "FAILED");
        assertTrue(perTest[3].contains("java.lang.AssertionError: assertion"));
        assertStatus(perTest[4], "FAILED");
        assertTrue(perTest[4].contains("java.lang.IllegalStateException: exception"));
    }

    private static void assertStatus(String testLog, String status) {
        assertTrue(testLog, testLog.contains("TEST " + status));
        // The limit of -1 keeps trailing empty pieces, so pieces minus one is exactly the number
        // of status lines in that piece.
        assertEquals(testLog, 1, testLog.split("TEST (PASSED|SKIPPED|FAILED)", -1).length - 1);
    }
}
