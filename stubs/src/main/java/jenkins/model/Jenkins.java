/*
 * Stand-in for the Jenkins core API class of the same name: only what this project's plugin uses,
 * and what the host needs to set it up. It is not Jenkins.
 */
package jenkins.model;

import hudson.model.UpdateCenter;
import hudson.security.AccessDeniedException2;

import java.io.File;

/**
 * The running instance: its root folder, its update center and whether the current user may
 * administer it.
 */
public class Jenkins {
    public static final String ADMINISTER = "Overall/Administer";

    private static Jenkins instance;

    private final File rootDir;

    private final UpdateCenter updateCenter;

    private boolean administer = true;

    private Jenkins(File rootDir) {
        this.rootDir = rootDir;
        this.updateCenter = new UpdateCenter(rootDir);
    }

    /**
     * Sets up the instance on a root folder; the current user starts with ADMINISTER.
     */
    public static Jenkins create(File rootDir) {
        instance = new Jenkins(rootDir);
        return instance;
    }

    public static Jenkins getInstance() {
        return instance;
    }

    public void setAdminister(boolean administer) {
        this.administer = administer;
    }

    public void checkPermission(String permission) {
        if (!administer) {
            throw new AccessDeniedException2("The current user lacks " + permission);
        }
    }

    public UpdateCenter getUpdateCenter() {
        return updateCenter;
    }

    public File getRootDir() {
        return rootDir;
    }
}
