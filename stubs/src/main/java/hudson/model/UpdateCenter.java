/*
 * Stand-in for the Jenkins core API class of the same name: only what this project's plugin uses.
 */
package hudson.model;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * The update sites of an instance, saved in its root folder as one "id url" line per site.
 */
public class UpdateCenter {
    private final File sitesFile;

    private final List<UpdateSite> sites = new ArrayList<>();

    public UpdateCenter(File rootDir) {
        this.sitesFile = new File(rootDir, "update-sites.txt");
    }

    public List<UpdateSite> getSites() {
        return sites;
    }

    public UpdateSite getSite(String id) {
        for (final UpdateSite site : sites) {
            if (site.getId().equals(id)) {
                return site;
            }
        }
        return null;
    }

    /**
     * The plugin of that name from the first site that lists it.
     */
    public UpdateSite.Plugin getPlugin(String name) {
        for (final UpdateSite site : sites) {
            final UpdateSite.Plugin plugin = site.getPlugin(name);
            if (plugin != null) {
                return plugin;
            }
        }
        return null;
    }

    /**
     * Adds the saved sites that are not set up already.
     */
    public void load() throws IOException {
        if (sitesFile.exists()) {
            for (final String line : Files.readAllLines(sitesFile.toPath(), StandardCharsets.UTF_8)) {
                final String[] idAndUrl = line.split(" ", 2);
                if (getSite(idAndUrl[0]) == null) {
                    sites.add(new UpdateSite(idAndUrl[0], idAndUrl[1]));
                }
            }
        }
    }

    public void save() {
        final List<String> lines = new ArrayList<>();
        for (final UpdateSite site : sites) {
            lines.add(site.getId() + " " + site.getUrl());
        }
        try {
            Files.write(sitesFile.toPath(), lines, StandardCharsets.UTF_8);
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void updateAllSites() throws InterruptedException, ExecutionException {
        for (final UpdateSite site : sites) {
            site.updateDirectly(true).get();
        }
    }
}
