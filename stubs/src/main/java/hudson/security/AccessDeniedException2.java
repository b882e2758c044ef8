/*
 * Stand-in for the Jenkins core API class of the same name: only what this project's plugin uses.
 */
package hudson.security;

/**
 * Thrown when the current user lacks a permission.
 */
public class AccessDeniedException2 extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public AccessDeniedException2(String message) {
        super(message);
    }
}
