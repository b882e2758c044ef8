package com.garnorio.integration.examples;

import com.garnorio.integration.automation.artifactory.utils.ArtifactoryUtil;
import com.garnorio.integration.automation.artifactory.utils.HubConfigArtifactoryUtil;

import java.io.IOException;
import java.util.Arrays;

/**
 * Prints an artifact's latest version and download URL. Arguments: base URL, repos (comma
 * separated), group path, artifact, and optionally a version to pin. With -Dartifactory.url it
 * also prints the settings-plugin artifact's version and URL.
 */
public class ArtifactLookupExample {
    public static void main(String[] args) throws IOException {
        final ArtifactoryUtil artifactoryUtil = new ArtifactoryUtil(args[0], Arrays.asList(args[1].split(",")), args[2], args[3]);
        System.out.println("Latest version: " + artifactoryUtil.findVersion());
        if (args.length > 4) {
            artifactoryUtil.setArtifactVersion(args[4]);
        }
        System.out.println("Artifact URL: " + artifactoryUtil.getArtifactURL());
        if (System.getProperty("artifactory.url") != null) {
            System.out.println("Settings plugin version: " + HubConfigArtifactoryUtil.getHubConfigVersion());
            System.out.println("Settings plugin URL: " + HubConfigArtifactoryUtil.getHubConfigArtifactUrl());
        }
    }
}
