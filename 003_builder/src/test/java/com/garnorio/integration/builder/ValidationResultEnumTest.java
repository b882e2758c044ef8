/*
 * Checks the declaration order through compareTo: ERROR must come before WARN, so a natural sort
 * lists errors first.
 */
package com.garnorio.integration.builder;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidationResultEnumTest {
    @Test
    public void errorSortsBeforeWarn() {
        assertTrue(ValidationResultEnum.ERROR.compareTo(ValidationResultEnum.WARN) < 0);
    }
}
