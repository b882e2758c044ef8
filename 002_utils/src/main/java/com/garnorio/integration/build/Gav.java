/*
 * Fields are final and set only by the constructor, which checks nothing, so a null or empty part
 * reaches the getters as given.
 */
package com.garnorio.integration.build;

/**
 * The groupId, artifactId and version of one artifact.
 */
public class Gav {
    private final String groupId;

    private final String artifactId;

    private final String version;

    public Gav(String groupId, String artifactId, String version) {
        this.groupId = groupId;
        this.artifactId = artifactId;
        this.version = version;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getArtifactId() {
        return artifactId;
    }

    public String getVersion() {
        return version;
    }
}
