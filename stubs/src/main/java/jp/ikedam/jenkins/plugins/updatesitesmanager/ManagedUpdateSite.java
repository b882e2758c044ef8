/*
 * Stand-in for the update-sites-manager plugin's class of the same name: only what this project's
 * plugin uses.
 */
package jp.ikedam.jenkins.plugins.updatesitesmanager;

import hudson.model.UpdateSite;

/**
 * An update site added by the plugin, trusting its own CA certificate when one is given.
 */
public class ManagedUpdateSite extends UpdateSite {
    private final String caCertificate;

    public ManagedUpdateSite(String id, String url, boolean useCaCertificate, String caCertificate, String note, boolean disabled) {
        super(id, url);
        this.caCertificate = useCaCertificate ? caCertificate : null;
    }

    public String getCaCertificate() {
        return caCertificate;
    }

    public UpdateSite getUpdateSite() {
        return this;
    }
}
