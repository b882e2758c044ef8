/*
 * Stand-in for the Jenkins core API annotation of the same name: only what this project's plugin uses.
 */
package hudson.init;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a static method that the host runs at startup, after the given milestone and once every
 * required name has been attained.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Initializer {
    InitMilestone after() default InitMilestone.STARTED;

    String[] requires() default {};

    String[] attains() default {};
}
