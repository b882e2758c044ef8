package com.garnorio.integration.automation.artifactory.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.joda.time.DateTime;

/**
 * Resolves artifact versions and download URLs through the Artifactory REST API. Every request
 * uses a new OkHttpClient.
 */
public class ArtifactoryUtil {
    private static final JsonParser jsonParser = new JsonParser();

    private final String artifactoryBaseUrl;

    private final List<String> searchRepos;

    private final String artifactGroup;

    private final String artifactName;

    private String artifactVersion;

    /**
     * Artifactory Util for finding the latest version and constructing a url to artifact download.
     * @param artifactoryBaseUrl = base url of the Artifactory instance, ending in "/artifactory/"
     * @param searchRepos = "ext-release-local"
     * @param artifactGroup = "com/garnorio/grp"
     * @param artifactName = "hub-scan"
     */
    public ArtifactoryUtil(final String artifactoryBaseUrl, final String searchRepos, final String artifactGroup, final String artifactName) {
        this.artifactoryBaseUrl = artifactoryBaseUrl;
        // The single repo becomes a one-element, fixed-size list.
        this.searchRepos = Arrays.asList(searchRepos);
        this.artifactGroup = artifactGroup;
        this.artifactName = artifactName;
    }

    /**
     * Artifactory Util for finding the latest version and constructing a url to artifact download.
     * @param artifactoryBaseUrl = base url of the Artifactory instance, ending in "/artifactory/"
     * @param searchRepos = List containing "ext-release-local" and "ext-snapshot-local"
     * @param artifactGroup = "com/garnorio/grp"
     * @param artifactName = "hub-scan"
     */
    public ArtifactoryUtil(final String artifactoryBaseUrl, final List<String> searchRepos, final String artifactGroup, final String artifactName) {
        this.artifactoryBaseUrl = artifactoryBaseUrl;
        // Stored as given, not copied, so later changes by the caller show through.
        this.searchRepos = searchRepos;
        this.artifactGroup = artifactGroup;
        this.artifactName = artifactName;
    }

    /**
     * Get the version string for the most recent version deployed.
     * @return latest version if it can be determined, null otherwise
     * @throws IOException
     */
    public String findVersion() throws IOException {
        final JsonArray versionArray = searchVersions();
        DateTime latestDate = null;
        String latestVersion = null;
        for (final JsonElement versionElement : versionArray) {
            final JsonObject versionObject = versionElement.getAsJsonObject();
            final String version = versionObject.get("version").getAsString();
            final DateTime time = getLastModified(version);
            if (time == null) {
                // No jar in this version folder, so the version has no date to compare.
                continue;
            }
            if (latestDate == null) {
                latestDate = time;
                latestVersion = version;
            } else if (time.compareTo(latestDate) > 0) {
                latestDate = time;
                latestVersion = version;
            }
        }
        return latestVersion;
    }

    // Sample path
    // repo1-cache/com/garnorio/integration/hub-scan/11.3.1.3-RC10/hub-scan-11.3.1.3-RC10.jar

    // One artifact per version
    // Each version has multiple artifact files
    // For each version
    // Search for file matching artifactName-versionWithoutSnapshot
    // Get one with the latest date
    // Set <version> to that date

    private DateTime getLastModified(final String version) throws IOException {
        HttpUrl httpUrl = null;
        for (final String repo : searchRepos) {
            final HttpUrl.Builder urlBuilder = HttpUrl.parse(artifactoryBaseUrl).newBuilder();
            urlBuilder.addPathSegment("api");
            urlBuilder.addPathSegment("storage");
            urlBuilder.addPathSegment(repo);
            urlBuilder.addPathSegments(artifactGroup);
            urlBuilder.addPathSegment(artifactName);
            urlBuilder.addPathSegment(version);
            httpUrl = urlBuilder.build();
            if (doesResourceExist(httpUrl)) {
                break;
            }
        }

        final OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder().url(httpUrl).get().build();
        try (final Response response = client.newCall(request).execute()) {
            final String responseString = response.body().string();
            final JsonObject object = jsonParser.parse(responseString).getAsJsonObject();
            // "children" lists the files in the version folder; each entry's "uri" is relative to
            // that folder.
            final JsonArray versionFiles = object.get("children").getAsJsonArray();
            return getLatestJarFileDate(httpUrl, version, versionFiles);
        }
    }

    /**
     * Returns null when no file name matches.
     */
    private DateTime getLatestJarFileDate(final HttpUrl versionUrl, final String version, final JsonArray versionFiles) throws IOException {
        DateTime latestDate = null;
        // For example "12.0.0-SNAPSHOT" gives "12.0.0". Snapshot jars carry a build suffix in
        // place of "SNAPSHOT", and removing it lets them match.
        final String fileVersion = version.replace("-SNAPSHOT", "");
        for (final JsonElement versionFileElement : versionFiles) {
            final JsonObject versionFileObject = versionFileElement.getAsJsonObject();
            final String fileUri = versionFileObject.get("uri").getAsString();
            if (fileUri.matches(".*" + artifactName + "-" + fileVersion + "[^a-zA-Z]*.jar")) {
                final HttpUrl.Builder urlBuilder = versionUrl.newBuilder();
                urlBuilder.addPathSegments(fileUri);
                final HttpUrl httpUrl = urlBuilder.build();
                final OkHttpClient client = new OkHttpClient();
                final Request request = new Request.Builder().url(httpUrl).get().build();
                try (final Response response = client.newCall(request).execute()) {
                    final String responseString = response.body().string();
                    final JsonObject object = jsonParser.parse(responseString).getAsJsonObject();
                    // Each matching file costs one extra request to read its storage info.
                    final DateTime time = DateTime.parse(object.get("lastModified").getAsString());
                    if (latestDate == null) {
                        latestDate = time;
                    } else if (time.compareTo(latestDate) > 0) {
                        latestDate = time;
                    }
                }
            }
        }
        return latestDate;
    }

    /**
     * Sample search URL: &lt;artifactoryBaseUrl&gt;api/search/versions?g=com/garnorio/integration&a=hub-scan&repos=ext-release-local,ext-snapshot-local
     * 
     * Sample response: { "results" : [ { "version" : "11.3.1.3-RC10" }, { "version" : "12.0.0-SNAPSHOT" } ] }
     * @throws IOException
     */
    private JsonArray searchVersions() throws IOException {
        final HttpUrl.Builder urlBuilder = HttpUrl.parse(artifactoryBaseUrl).newBuilder();
        urlBuilder.addPathSegment("api");
        urlBuilder.addPathSegment("search");
        urlBuilder.addPathSegment("versions");
        urlBuilder.addQueryParameter("g", artifactGroup);
        urlBuilder.addQueryParameter("a", artifactName);
        // The value keeps a trailing comma, e.g. "ext-release-local,ext-snapshot-local,".
        urlBuilder.addQueryParameter("repos", getCommaSeparatedSearchRepos());
        final HttpUrl httpUrl = urlBuilder.build();
        final OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder().url(httpUrl).get().build();
        try (final Response response = client.newCall(request).execute()) {
            final String responseString = response.body().string();
            final JsonObject object = jsonParser.parse(responseString).getAsJsonObject();
            return object.get("results").getAsJsonArray();
        }
    }

    private String getCommaSeparatedSearchRepos() {
        final StringBuilder builder = new StringBuilder();
        searchRepos.forEach(repo -> builder.append(repo + ","));
        return builder.toString();
    }

    /**
     * Get a string representation of the URL to the lastest artifact in Artifactory.
     * @return Returns the url of the artifact corresponding to this object, null if it wasn't found
     * @throws IOException
     */
    public String getArtifactURL() throws IOException {
        // A version set through setArtifactVersion skips the version search and the per-file date
        // requests.
        if (artifactVersion != null) {
            return constructArtifactURL();
        } else {
            final String version = findVersion();
            return version == null ? null : constructArtifactURL(version);
        }
    }

    // Sample path: ext-release-local/com/garnorio/integration/hub-scan/11.3.1.3-RC10/hub-scan-11.3.1.3-RC10.jar
    /**
     * Construct a url for the specified artifact
     * @return Returns the constructed url if the artifact exists, null otherwise.
     */
    private String constructArtifactURL() {
        return constructArtifactURL(artifactVersion);
    }

    /**
     * The first repo, in list order, where the jar answers a GET wins. The file name is always
     * artifactName-version.jar.
     */
    private String constructArtifactURL(final String version) {
        for (final String repo : searchRepos) {
            final HttpUrl.Builder urlBuilder = HttpUrl.parse(artifactoryBaseUrl).newBuilder();
            urlBuilder.addPathSegment(repo);
            urlBuilder.addPathSegments(artifactGroup);
            urlBuilder.addPathSegment(artifactName);
            urlBuilder.addPathSegment(version);
            urlBuilder.addPathSegment(artifactName + "-" + version + ".jar");
            final HttpUrl httpUrl = urlBuilder.build();
            if (doesResourceExist(httpUrl)) {
                return httpUrl.uri().toString();
            }
        }
        // File not found
        return null;
    }

    /**
     * Any exception, including an unreachable host, counts as absent. The body is closed unread.
     */
    private boolean doesResourceExist(final HttpUrl httpUrl) {
        final OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder().url(httpUrl).get().build();
        try (final Response response = client.newCall(request).execute()) {
            return response.isSuccessful();
        } catch (final Exception e) {
            return false;
        }

    }

    /**
     * If the artifact version is known, lock in the version and construct a jar url in this format: artifactoryBaseUrl/ searchRepo/artifactGroup/ artifactName/artifactVersion/artifactName-artifactVersion.jar
     * This is faster because it does not need to retrieve the list of all artifactVersions
     * @param artifactVersion
     */
    public void setArtifactVersion(final String artifactVersion) {
        this.artifactVersion = artifactVersion;
    }

}
