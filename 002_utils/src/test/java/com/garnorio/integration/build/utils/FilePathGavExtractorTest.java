/*
 * Checks that FilePathGavExtractor reads groupId, artifactId and version from file paths. It
 * covers the Maven local repository layout, relative to a repository root, and the Gradle module
 * cache layout. Null or too-short input must give null. Paths are built with the platform
 * separator, so the same assertions hold on Windows and Unix.
 */
package com.garnorio.integration.build.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garnorio.integration.build.Gav;

import java.io.File;

import org.junit.Test;

public class FilePathGavExtractorTest {
    private static String path(String... segments) {
        // A leading empty segment gives a leading separator, for example "/home/me/.m2/repository"
        // on Unix.
        return String.join(File.separator, segments);
    }

    private static void assertGav(Gav gav, String groupId, String artifactId, String version) {
        assertEquals(groupId, gav.getGroupId());
        assertEquals(artifactId, gav.getArtifactId());
        assertEquals(version, gav.getVersion());
    }

    @Test
    public void mavenPathWithAndWithoutTrailingSeparator() {
        final String repo = path("", "home", "me", ".m2", "repository");
        final String file = path(repo, "org", "apache", "commons", "commons-lang3", "3.18.0", "commons-lang3-3.18.0.jar");
        final FilePathGavExtractor extractor = new FilePathGavExtractor();
        // The group folders org/apache/commons become "org.apache.commons"; the next two folders
        // are the artifact and the version.
        assertGav(extractor.getMavenPathGav(file, repo), "org.apache.commons", "commons-lang3", "3.18.0");
        // A trailing separator on the repository root must not change the result.
        assertGav(extractor.getMavenPathGav(file, repo + File.separator), "org.apache.commons", "commons-lang3", "3.18.0");
    }

    @Test
    public void gradleCachePath() {
        // In the Gradle cache the group, artifact and version folders follow files-2.1, then a
        // hash folder, then the file. The group is one folder, so joda-time stays as written.
        final String file = path("", "home", "me", ".gradle", "caches", "modules-2", "files-2.1", "joda-time", "joda-time", "2.14.0",
                "8b3c1b2a", "joda-time-2.14.0.jar");
        assertGav(new FilePathGavExtractor().getGradlePathGav(file), "joda-time", "joda-time", "2.14.0");
    }

    @Test
    public void nullOrTooShortPathsGiveNull() {
        final FilePathGavExtractor extractor = new FilePathGavExtractor();
        final String repo = path("", "repo");
        assertNull(extractor.getMavenPathGav(null, repo));
        // A null repository root gives null rather than an exception.
        assertNull(extractor.getMavenPathGav(path(repo, "a", "1.0", "a-1.0.jar"), null));
        // Only a version folder and the file lie under the root, with no artifact folder, so no
        // GAV can be formed.
        assertNull(extractor.getMavenPathGav(path(repo, "1.0", "a-1.0.jar"), repo));
        assertNull(extractor.getMavenPathGav(path(repo, "1.0", "a-1.0.jar"), repo + File.separator));
        assertNull(extractor.getGradlePathGav(null));
        // Too few folders before the hash folder to hold group, artifact and version.
        assertNull(extractor.getGradlePathGav(path("a", "1.0", "hash", "a-1.0.jar")));
    }
}
