/*
 * Builds an update-sites-manager managed site, adds its plain UpdateSite to the update center's
 * site list, saves the center and returns that UpdateSite.
 */
package com.garnorio.integration.jenkins;

import hudson.model.UpdateCenter;
import hudson.model.UpdateSite;

import jp.ikedam.jenkins.plugins.updatesitesmanager.ManagedUpdateSite;

public class UpdateSiteAdder {

	public static UpdateSite addManagedUpdateSite(UpdateCenter jenkinsUpdateCenter, String id, String url,
			String caCert, String note) {
		ManagedUpdateSite updateSite;
		// A null caCert turns the certificate flag off and passes no certificate; any other value
		// turns the flag on and passes the text.
		if (caCert == null) {
			updateSite = new ManagedUpdateSite(id, url, false, null, note, false);
		} else {
			updateSite = new ManagedUpdateSite(id, url, true, caCert, note, false);
		}
		jenkinsUpdateCenter.getSites().add(updateSite.getUpdateSite());
		// Saving writes the updated site list to disk so the new site survives a restart.
		jenkinsUpdateCenter.save();
		return updateSite.getUpdateSite();
	}
}
