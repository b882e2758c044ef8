/*
 * Stand-in for the Jenkins core API class of the same name: only what this project's plugin uses,
 * and what the host needs to set it up. Nothing is downloaded.
 */
package hudson.model;

import hudson.util.FormValidation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

/**
 * A site with an id and a URL that lists plugins.
 */
public class UpdateSite {
    /**
     * What every update answers; the host or a test may set another answer.
     */
    public static FormValidation updateAnswer = FormValidation.ok("Update site refreshed.");

    private final String id;

    private final String url;

    private final Map<String, Plugin> plugins = new LinkedHashMap<>();

    private final List<Boolean> updateSignatureChecks = new ArrayList<>();

    public UpdateSite(String id, String url, String... pluginNames) {
        this.id = id;
        this.url = url;
        for (final String name : pluginNames) {
            plugins.put(name, new Plugin(name));
        }
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public Future<FormValidation> updateDirectly(boolean signatureCheck) {
        updateSignatureChecks.add(signatureCheck);
        return CompletableFuture.completedFuture(updateAnswer);
    }

    /**
     * The signature-check flag of each update so far.
     */
    public List<Boolean> getUpdateSignatureChecks() {
        return updateSignatureChecks;
    }

    /**
     * A plugin that the site lists, and whether it is installed.
     */
    public static class Plugin {
        public final String name;

        private hudson.Plugin installed;

        public Plugin(String name) {
            this.name = name;
        }

        /**
         * The installed plugin, null until it is deployed.
         */
        public hudson.Plugin getInstalled() {
            return installed;
        }

        public Future<Void> deploy(boolean dynamicLoad) {
            installed = new hudson.Plugin() {
            };
            return CompletableFuture.completedFuture(null);
        }
    }
}
