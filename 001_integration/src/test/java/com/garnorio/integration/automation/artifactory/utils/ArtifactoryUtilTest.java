/*
 * Builds a small repository tree in a temporary folder, serves it through ArtifactoryStandIn on a
 * free local port, and checks ArtifactoryUtil's version and URL lookups and
 * HubConfigArtifactoryUtil's cached answers against it. Each file's modification time is set on
 * purpose, because which version counts as "latest" depends on those times. The class rule creates
 * the folder before the @BeforeClass method fills it, and the server stays up for all tests until
 * @AfterClass stops it.
 */
package com.garnorio.integration.automation.artifactory.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garnorio.integration.stubs.ArtifactoryStandIn;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ArtifactoryUtilTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static HttpServer server;

    private static String baseUrl;

    /**
     * Base time in epoch milliseconds; each file's time is this plus a number of minutes.
     */
    private static final long TIME = 1_700_000_000_000L;

    /**
     * Creates an empty file at the given path under the folder, with its parents, and sets its
     * modification time. For example, minutes 9 gives TIME + 540000.
     */
    private static void file(String path, int minutes) throws IOException {
        final File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        // The long literal makes the multiplication long, so large minute counts cannot overflow
        // int.
        file.setLastModified(TIME + minutes * 60_000L);
    }

    @BeforeClass
    public static void startStandIn() throws IOException {
        file("release/com/acme/tool/1.0/tool-1.0.jar", 1);
        file("release/com/acme/tool/2.0/tool-2.0.jar", 2);
        // At minute 9 this sources jar is the newest file of all. The first test still expects
        // 2.1-SNAPSHOT, so a sources jar does not count toward the latest version.
        file("release/com/acme/tool/2.0/tool-2.0-sources.jar", 9);
        file("snapshot/com/acme/tool/1.0/tool-1.0.jar", 1);
        // The snapshot jar has a timestamped name instead of the version. At minute 5 it is newer
        // than every plain jar.
        file("snapshot/com/acme/tool/2.1-SNAPSHOT/tool-2.1-20261217.101500-3.jar", 5);
        // This pom at minute 7 is newer than the snapshot jar, but 3.0-SNAPSHOT must not win
        // because its folder holds no jar.
        file("snapshot/com/acme/tool/3.0-SNAPSHOT/tool-3.0-SNAPSHOT.pom", 7);
        file("bds-integrations-release/com/garnorio/integration/hub-atlassian-config/3.0.0/hub-atlassian-config-3.0.0.jar", 1);
        server = ArtifactoryStandIn.start(folder.getRoot(), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/artifactory/";
        System.setProperty("artifactory.url", baseUrl);
    }

    @AfterClass
    public static void stopStandIn() {
        server.stop(0);
    }

    @Test
    public void latestVersionIsTheOneWithTheNewestMatchingJar() throws IOException {
        // Across both repos, 2.1-SNAPSHOT (jar at minute 5) beats 2.0 (jar at minute 2).
        assertEquals("2.1-SNAPSHOT", new ArtifactoryUtil(baseUrl, Arrays.asList("release", "snapshot"), "com/acme", "tool").findVersion());
        assertEquals("2.0", new ArtifactoryUtil(baseUrl, "release", "com/acme", "tool").findVersion());
    }

    @Test
    public void artifactUrlFromTheFirstRepoHoldingTheJar() throws IOException {
        assertEquals(baseUrl + "release/com/acme/tool/2.0/tool-2.0.jar", new ArtifactoryUtil(baseUrl, "release", "com/acme", "tool").getArtifactURL());
        // Snapshot is listed first, so for 1.0, which both repos hold, the snapshot URL is
        // expected.
        final ArtifactoryUtil pinned = new ArtifactoryUtil(baseUrl, Arrays.asList("snapshot", "release"), "com/acme", "tool");
        pinned.setArtifactVersion("1.0");
        assertEquals(baseUrl + "snapshot/com/acme/tool/1.0/tool-1.0.jar", pinned.getArtifactURL());
        pinned.setArtifactVersion("2.1-SNAPSHOT");
        // The only jar in this version's folder is the timestamped one, and the lookup gives null
        // for it.
        assertNull(pinned.getArtifactURL());
        assertNull(new ArtifactoryUtil(baseUrl, "release", "com/acme", "unknown").getArtifactURL());
    }

    @Test
    public void hubConfigLookupsAreCached() throws IOException {
        final String url = baseUrl + "bds-integrations-release/com/garnorio/integration/hub-atlassian-config/3.0.0/hub-atlassian-config-3.0.0.jar";
        assertEquals(url, HubConfigArtifactoryUtil.getHubConfigArtifactUrl());
        assertEquals("3.0.0", HubConfigArtifactoryUtil.hubConfigVersion);
        // A newer snapshot is added after the first lookup. The unchanged answers that follow show
        // that version and URL are kept from the first call.
        file("bds-integrations-snapshot/com/garnorio/integration/hub-atlassian-config/3.1.0-SNAPSHOT/hub-atlassian-config-3.1.0-1.jar", 2);
        assertEquals("3.0.0", HubConfigArtifactoryUtil.getHubConfigVersion());
        assertEquals(url, HubConfigArtifactoryUtil.getHubConfigArtifactUrl());
    }
}
