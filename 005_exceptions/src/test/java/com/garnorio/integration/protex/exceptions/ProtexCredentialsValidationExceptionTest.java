/*
 * Throws the exception from a helper and checks that its message and the very same cause object
 * come back unchanged.
 */
package com.garnorio.integration.protex.exceptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;

public class ProtexCredentialsValidationExceptionTest {
    private static void validate(Throwable cause) throws ProtexCredentialsValidationException {
        throw new ProtexCredentialsValidationException("Invalid credentials", cause);
    }

    @Test
    public void checkedWithMessageAndCause() {
        final IOException cause = new IOException("refused");
        try {
            validate(cause);
            // Reached only if validate returns normally. The AssertionError that fail() throws is
            // not caught by the catch below.
            fail();
        } catch (final ProtexCredentialsValidationException e) {
            assertEquals("Invalid credentials", e.getMessage());
            assertSame(cause, e.getCause());
        }
    }
}
