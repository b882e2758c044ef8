/*
 * Stand-in for the Jenkins core API class of the same name: only what this project's plugin uses.
 */
package hudson.util;

/**
 * The outcome of a check: its kind and message.
 */
public class FormValidation {
    public enum Kind {
        OK, ERROR
    }

    public final Kind kind;

    private final String message;

    private FormValidation(Kind kind, String message) {
        this.kind = kind;
        this.message = message;
    }

    public static FormValidation ok(String message) {
        return new FormValidation(Kind.OK, message);
    }

    public static FormValidation error(String message) {
        return new FormValidation(Kind.ERROR, message);
    }

    public String getMessage() {
        return message;
    }
}
