/*
 * Derives a Maven group, artifact and version from a dependency file's path, splitting on the
 * platform separator. The Maven method strips the local repository path and reads segments just
 * before the file name. The Gradle method reads fixed positions counted back from the end. Both
 * return null on null input or too few segments.
 */
package com.garnorio.integration.build.utils;

import com.garnorio.integration.build.Gav;

import java.io.File;
import java.util.Arrays;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class FilePathGavExtractor {

    public Gav getMavenPathGav(String filePath, String localMavenRepoPath) {
        if (filePath == null || localMavenRepoPath == null) {
            return null;
        }

        // Removing the repository path usually leaves a leading separator, which splits into an
        // empty first segment that the branch below skips.
        String cleanedFilePath = filePath.replace(localMavenRepoPath, "");

        String[] cleanedFilePathSegments = cleanedFilePath.split(Pattern.quote(File.separator));

        String[] groupIdSegments;
        if (cleanedFilePathSegments[0].equals("")) {
            // CHECKSTYLE.OFF: MagicNumber
            if (cleanedFilePathSegments.length < 4) {
                // CHECKSTYLE.ON: MagicNumber
                return null;
            }
            // For "/org/apache/commons/commons-lang3/3.12.0/x.jar", segments 1 to 3 join as
            // "org.apache.commons", then artifact "commons-lang3" and version "3.12.0".
            groupIdSegments = Arrays.copyOfRange(cleanedFilePathSegments, 1, cleanedFilePathSegments.length - 3);
        } else {
            // CHECKSTYLE.OFF: MagicNumber
            if (cleanedFilePathSegments.length < 3) {
                // CHECKSTYLE.ON: MagicNumber
                return null;
            }
            groupIdSegments = Arrays.copyOfRange(cleanedFilePathSegments, 0, cleanedFilePathSegments.length - 3);
        }

        String groupId = StringUtils.join(groupIdSegments, ".");
        String artifactId = cleanedFilePathSegments[cleanedFilePathSegments.length - 3];
        String version = cleanedFilePathSegments[cleanedFilePathSegments.length - 2];

        return new Gav(groupId, artifactId, version);
    }

    public Gav getGradlePathGav(String filePath) {
        if (filePath == null) {
            return null;
        }
        String[] filePathSegments = filePath.split(Pattern.quote(File.separator));

        // CHECKSTYLE.OFF: MagicNumber
        if (filePathSegments.length < 5) {
            // CHECKSTYLE.ON: MagicNumber
            return null;
        }

        // The group is taken whole, without joining, and the two last segments are skipped;
        // ".../org.slf4j/slf4j-api/1.7.36/d/f.jar" yields org.slf4j, slf4j-api, 1.7.36.
        String groupId = filePathSegments[filePathSegments.length - 5];
        String artifactId = filePathSegments[filePathSegments.length - 4];
        String version = filePathSegments[filePathSegments.length - 3];

        return new Gav(groupId, artifactId, version);
    }

}
