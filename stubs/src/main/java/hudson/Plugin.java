/*
 * Stand-in for the Jenkins core API class of the same name: only what this project's plugin uses.
 */
package hudson;

/**
 * Base class of a plugin's entry point.
 */
public abstract class Plugin {
}
