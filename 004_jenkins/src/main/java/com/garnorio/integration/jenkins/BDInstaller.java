/*
 * Registers a managed update site with its own CA certificate when Jenkins starts, then installs
 * one plugin from the update center. The two static initializers run in a fixed order: the first
 * runs after plugins start and attains the milestone that the second requires, so the site is
 * registered and refreshed before the plugin lookup. Each one stops with a warning unless the
 * current user holds ADMINISTER. UpdateSiteAdder creates the site, but only when the
 * update-sites-manager plugin is installed and no site with the fixed id exists yet, so later
 * startups add no duplicate.
 */
package com.garnorio.integration.jenkins;

import hudson.Plugin;
import hudson.init.InitMilestone;
import hudson.init.Initializer;
import hudson.model.UpdateCenter;
import hudson.model.UpdateSite;
import hudson.security.AccessDeniedException2;
import hudson.util.FormValidation;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import jenkins.model.Jenkins;

public class BDInstaller extends Plugin {

	private final static Logger log = Logger.getLogger(BDInstaller.class.getName());

	/**
	 * The attained milestone name is the one the plugin initializer below requires; renaming
	 * either side loses the ordering between them.
	 */
	@Initializer(after = InitMilestone.PLUGINS_STARTED, attains = "installed-blackduck-sites")
	public static void installBlackDuckUpdateSites() {
		try {
			Jenkins.getInstance().checkPermission(Jenkins.ADMINISTER);
		} catch (final AccessDeniedException2 e) {
			log.log(Level.WARNING, "Current User does not have correct permissions to do this.");
			return;
		}
		final UpdateCenter jenkinsUpdateCenter = Jenkins.getInstance().getUpdateCenter();
		try {
			// Loading saved settings and refreshing all sites first lets getSite and getPlugin
			// below see current data; a failure is only logged, and setup goes on with whatever
			// was loaded.
			jenkinsUpdateCenter.load();
			jenkinsUpdateCenter.updateAllSites();
		} catch (final IOException | InterruptedException | ExecutionException e1) {
			log.log(Level.WARNING, "Could not load the Update Sites");
		}
		final String bdUpdateSiteId = "BlackDuckPublicUpdateSite";
		// A non-null result means an earlier run already registered the site, so the whole branch
		// below is skipped.
		UpdateSite bdUpdateSite = jenkinsUpdateCenter.getSite(bdUpdateSiteId);
		File rootDir = null;
		File updateCenterCA = null;
		FileWriter writer = null;
		PrintWriter out = null;
		if (bdUpdateSite == null) {
			// If Managed update sites are not installed, don't try and use
			// them.
			final UpdateSite.Plugin updateSiteManager = jenkinsUpdateCenter.getPlugin("update-sites-manager");
			try {
				// getInstalled is null when the update center knows the plugin but it is not
				// installed; the managed-site class comes from that plugin, which is why
				// NoClassDefFoundError is caught around this block.
				if (updateSiteManager != null && updateSiteManager.getInstalled() != null) {
					try {
						// Check and add the Black Duck Certificate if it isn't
						// already
						// present.
						rootDir = Jenkins.getInstance().getRootDir();
						// The certificate goes under the Jenkins root in update-center-rootCAs; an
						// existing file is left as it is, so this runs only on the first start.
						updateCenterCA = new File(rootDir, "update-center-rootCAs/blackduck-update-center.crt");
						if (!updateCenterCA.exists()) {
							// mkdir creates only the last directory level, which is enough because
							// the Jenkins root directory already exists.
							updateCenterCA.getParentFile().mkdir();
							updateCenterCA.createNewFile();
							writer = new FileWriter(updateCenterCA);
							out = new PrintWriter(writer);
							// The PEM header, body and footer are separated by the platform line
							// separator.
							out.write("-----BEGIN CERTIFICATE-----");
							out.write(System.getProperty("line.separator"));
							out.write(
									"MIIC5jCCAk+gAwIBAgIJAKRNB0Vf3pKyMA0GCSqGSIb3DQEBBQUAMIGLMQswCQYDVQQGEwJVUzEWMBQGA1UECAwNTUFTU0FDSFVTRVRUUzETMBEGA1UEBwwKQlVSTElOR1RPTjEcMBoGA1UECgwTQkxBQ0sgRFVDSyBTT0ZUV0FSRTEUMBIGA1UECwwLSU5URUdSQVRJT04xGzAZBgNVBAMMEmVuZy1qZW5raW5zLXVwZGF0ZTAeFw0xNTA0MzAxMzU1MDJaFw0xODA0MjkxMzU1MDJaMIGLMQswCQYDVQQGEwJVUzEWMBQGA1UECAwNTUFTU0FDSFVTRVRUUzETMBEGA1UEBwwKQlVSTElOR1RPTjEcMBoGA1UECgwTQkxBQ0sgRFVDSyBTT0ZUV0FSRTEUMBIGA1UECwwLSU5URUdSQVRJT04xGzAZBgNVBAMMEmVuZy1qZW5raW5zLXVwZGF0ZTCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEArCfHVKCc2qSUcgBLPTA/hBQGkJiNsK7ju9CpHdNZHInGMzXeolsczqCOYQkW8/+LZ5z/88L3Kmhfvmm1m/yqjNq+TErcmOCnnqXde5qSSD/jSO5xQCTFSzvlJxxc8qoSVeKbrrAjo1vIdVogofPkq0cz2+XTCT9qJwP77zpB3f0CAwEAAaNQME4wHQYDVR0OBBYEFBJP3Y7+WxcWhN7ciq+4pIYxwWRVMB8GA1UdIwQYMBaAFBJP3Y7+WxcWhN7ciq+4pIYxwWRVMAwGA1UdEwQFMAMBAf8wDQYJKoZIhvcNAQEFBQADgYEAWkZ+qfOIxcC8CZDtzCgbzJULjyoaRCY3eSLgd7EQvX59hOQF1TbMC4jdkKth+cFWdMFjDxzEdRLJnHMyRJnVIfdWv0M7K+cF0DzdHSn5ICWBnxKRJCeWDexdc0XdsTqPLeoMJYSatYpGmLCk6tAHX5s6QXbEQfjyYv5DTZARV/M=");
							out.write(System.getProperty("line.separator"));
							out.write("-----END CERTIFICATE-----");
						}
					} catch (final IOException e) {
						log.log(Level.WARNING,
								"Can not add " + updateCenterCA.getName() + " to "
										+ updateCenterCA.getParentFile().getAbsolutePath());
						log.log(Level.SEVERE, "", e);
					} finally {
						// Both writers are closed whether or not the write failed; out can only be
						// non-null once writer has been set.
						if (writer != null) {
							try {
								writer.close();
							} catch (final IOException e) {
								log.log(Level.WARNING, "Problem closing file writer");
							}
						}
						if (out != null) {
							out.close();
						}
					}
					// Add the Update Sites
					final String url = "https://updates.example/jenkins-update/update-center.json";
					// This is the same PEM text as the file above, given inline with \n breaks;
					// because it is non-null, UpdateSiteAdder takes its certificate branch.
					final String caCertificate = "-----BEGIN CERTIFICATE-----\nMIIC5jCCAk+gAwIBAgIJAKRNB0Vf3pKyMA0GCSqGSIb3DQEBBQUAMIGLMQswCQYDVQQGEwJVUzEWMBQGA1UECAwNTUFTU0FDSFVTRVRUUzETMBEGA1UEBwwKQlVSTElOR1RPTjEcMBoGA1UECgwTQkxBQ0sgRFVDSyBTT0ZUV0FSRTEUMBIGA1UECwwLSU5URUdSQVRJT04xGzAZBgNVBAMMEmVuZy1qZW5raW5zLXVwZGF0ZTAeFw0xNTA0MzAxMzU1MDJaFw0xODA0MjkxMzU1MDJaMIGLMQswCQYDVQQGEwJVUzEWMBQGA1UECAwNTUFTU0FDSFVTRVRUUzETMBEGA1UEBwwKQlVSTElOR1RPTjEcMBoGA1UECgwTQkxBQ0sgRFVDSyBTT0ZUV0FSRTEUMBIGA1UECwwLSU5URUdSQVRJT04xGzAZBgNVBAMMEmVuZy1qZW5raW5zLXVwZGF0ZTCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEArCfHVKCc2qSUcgBLPTA/hBQGkJiNsK7ju9CpHdNZHInGMzXeolsczqCOYQkW8/+LZ5z/88L3Kmhfvmm1m/yqjNq+TErcmOCnnqXde5qSSD/jSO5xQCTFSzvlJxxc8qoSVeKbrrAjo1vIdVogofPkq0cz2+XTCT9qJwP77zpB3f0CAwEAAaNQME4wHQYDVR0OBBYEFBJP3Y7+WxcWhN7ciq+4pIYxwWRVMB8GA1UdIwQYMBaAFBJP3Y7+WxcWhN7ciq+4pIYxwWRVMAwGA1UdEwQFMAMBAf8wDQYJKoZIhvcNAQEFBQADgYEAWkZ+qfOIxcC8CZDtzCgbzJULjyoaRCY3eSLgd7EQvX59hOQF1TbMC4jdkKth+cFWdMFjDxzEdRLJnHMyRJnVIfdWv0M7K+cF0DzdHSn5ICWBnxKRJCeWDexdc0XdsTqPLeoMJYSatYpGmLCk6tAHX5s6QXbEQfjyYv5DTZARV/M=\n-----END CERTIFICATE-----";
					final String note = "BlackDuck Plug-ins";
					// The site is added and saved, then downloaded at once so that the plugin
					// initializer that follows can find the plugins it lists.
					bdUpdateSite = UpdateSiteAdder.addManagedUpdateSite(jenkinsUpdateCenter, bdUpdateSiteId, url,
							caCertificate, note);
					log.log(Level.INFO, "Black Duck Update Site added.");
					// Perform update on site
					forceUpdateSiteUpdate(bdUpdateSite);
				}
			} catch (final NoClassDefFoundError e) {
				// Logging this error instead of letting it propagate keeps Jenkins startup going
				// when the managed-site classes cannot be linked.
				log.log(Level.SEVERE, "Trouble adding the Black Duck Update Site", e);
			}
		}
	}

	@Initializer(requires = "installed-blackduck-sites", attains = "installed-blackduck-plugins")
	public static void installBlackDuckPlugins() {
		try {
			Jenkins.getInstance().checkPermission(Jenkins.ADMINISTER);
		} catch (final AccessDeniedException2 e) {
			log.log(Level.WARNING, "Current User does not have correct permissions to do this.");
			return;
		}
		final UpdateCenter jenkinsUpdateCenter = Jenkins.getInstance().getUpdateCenter();
		final UpdateSite.Plugin vulnerabilityReportPlugin = jenkinsUpdateCenter
				.getPlugin("blackduck-vulnerability-report");
		// Deployment happens only when the plugin is known and not yet installed; a null lookup
		// does nothing, and any deploy error is logged.
		if (vulnerabilityReportPlugin != null && vulnerabilityReportPlugin.getInstalled() == null) {
			try {
				deployPlugin(vulnerabilityReportPlugin);
			} catch (final Exception e) {
				log.log(Level.WARNING, "Cannot install " + vulnerabilityReportPlugin.name, e);
			}
		}
	}

	private static void deployPlugin(UpdateSite.Plugin plugin) {
		// The true argument asks Jenkins to load the plugin dynamically without a restart; the
		// returned job future is not awaited.
		plugin.deploy(true);
	}

	/**
	 * Each get blocks the initializer thread until its download finishes; the result of the second
	 * attempt is neither checked nor logged.
	 */
	private static void forceUpdateSiteUpdate(UpdateSite updateSite) {
		// Both attempts check the signature; a non-OK result is retried once. A null future means no
		// download was started.
		Future<FormValidation> future = updateSite.updateDirectly(true);
		try {
			if (future != null) {
				FormValidation validation = future.get();
				if (validation.kind != FormValidation.Kind.OK) {
					log.log(Level.WARNING, validation.getMessage());
					future = updateSite.updateDirectly(true);
					if (future != null) {
						future.get();
					}
				} else {
					log.log(Level.INFO, validation.getMessage());
				}
			}
		} catch (InterruptedException | ExecutionException e) {
			// Interruption or a failed download is only logged, and the site stays registered with
			// whatever data it already has.
			log.log(Level.WARNING,
					"Could not check the Update Site : " + updateSite.getId() + ". " + e.getMessage());
		}
	}

}
