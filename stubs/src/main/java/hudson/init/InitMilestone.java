/*
 * Stand-in for the Jenkins core API enum of the same name: only what this project's plugin uses.
 */
package hudson.init;

/**
 * Startup milestones, in the order the host reaches them.
 */
public enum InitMilestone {
    STARTED,
    PLUGINS_STARTED
}
