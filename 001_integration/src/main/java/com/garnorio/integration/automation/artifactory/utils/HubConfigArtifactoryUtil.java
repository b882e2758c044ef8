/*
 * Looks up the newest hub config version and its jar URL from Artifactory, using the connection
 * settings in AutomationProperties, and caches both in static fields. The URL lookup resolves the
 * version first, so once cached the two values refer to the same release.
 */
package com.garnorio.integration.automation.artifactory.utils;

import com.garnorio.integration.automation.utils.AutomationProperties;

import java.io.IOException;

public class HubConfigArtifactoryUtil {
    public static String hubConfigVersion;

    public static String hubConfigArtifactUrl;

    public static String getHubConfigArtifactUrl() throws IOException {
        // A null result is not cached, so a failed lookup runs again on the next call.
        if (hubConfigArtifactUrl != null) {
            return hubConfigArtifactUrl;
        }
        final ArtifactoryUtil artifactoryUtil = new ArtifactoryUtil(AutomationProperties.ARTIFACTORY_URL, AutomationProperties.ARTIFACTORY_REPOS, AutomationProperties.HUB_CONFIG_GROUP, AutomationProperties.HUB_CONFIG_ARTIFACT);
        // Fixing the version lets getArtifactURL skip its own version search; if the version is
        // null, getArtifactURL searches again itself.
        artifactoryUtil.setArtifactVersion(getHubConfigVersion());
        hubConfigArtifactUrl = artifactoryUtil.getArtifactURL();
        return hubConfigArtifactUrl;
    }

    public static String getHubConfigVersion() throws IOException {
        if (hubConfigVersion != null) {
            return hubConfigVersion;
        }
        final ArtifactoryUtil artifactoryUtil = new ArtifactoryUtil(AutomationProperties.ARTIFACTORY_URL, AutomationProperties.ARTIFACTORY_REPOS, AutomationProperties.HUB_CONFIG_GROUP, AutomationProperties.HUB_CONFIG_ARTIFACT);
        hubConfigVersion = artifactoryUtil.findVersion();
        return hubConfigVersion;
    }
}
