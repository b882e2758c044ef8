/*
 * Each test builds a fresh Jenkins on a temporary folder with a default update site offering the
 * site manager and report plugins. It runs BDInstaller's two startup steps in order, then checks
 * the added site, its certificate file, the saved site list and the installed plugin. Further
 * cases cover a missing Administer permission, a missing site manager plugin, a restart on the
 * same folder, and a failed site update. The static UpdateSite.updateAnswer is shared by all tests
 * and reset before each one.
 */
package com.garnorio.integration.jenkins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hudson.model.UpdateSite;
import hudson.util.FormValidation;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import jenkins.model.Jenkins;
import jp.ikedam.jenkins.plugins.updatesitesmanager.ManagedUpdateSite;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BDInstallerTest {
    /**
     * Id of the site the startup is expected to add.
     */
    private static final String SITE_ID = "BlackDuckPublicUpdateSite";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File certificateFile;

    @Before
    public void answerOk() {
        // Every site update in the test returns this answer; one test replaces it with an error,
        // hence the reset.
        UpdateSite.updateAnswer = FormValidation.ok("refreshed");
        // Where the startup is expected to write the site's certificate.
        certificateFile = new File(folder.getRoot(), "update-center-rootCAs/blackduck-update-center.crt");
    }

    /**
     * Creates Jenkins on the test folder each time it is called, so a second call on the same
     * folder plays a restart.
     */
    private Jenkins jenkins(boolean siteManagerInstalled) {
        final Jenkins jenkins = Jenkins.create(folder.getRoot());
        final UpdateSite site = new UpdateSite("default", "http://127.0.0.1/update-center.json", "update-sites-manager",
                "blackduck-vulnerability-report");
        jenkins.getUpdateCenter().getSites().add(site);
        if (siteManagerInstalled) {
            site.getPlugin("update-sites-manager").deploy(true);
        }
        return jenkins;
    }

    private static void startup() {
        BDInstaller.installBlackDuckUpdateSites();
        BDInstaller.installBlackDuckPlugins();
    }

    @Test
    public void startupAddsSiteWithCertificateAndInstallsPlugin() throws IOException {
        final Jenkins jenkins = jenkins(true);
        startup();
        final ManagedUpdateSite site = (ManagedUpdateSite) jenkins.getUpdateCenter().getSite(SITE_ID);
        // The site is expected to carry a PEM certificate.
        assertTrue(site.getCaCertificate().startsWith("-----BEGIN CERTIFICATE-----\nMIIC5j"));
        // One update ran, with signature checking on.
        assertEquals(Arrays.asList(true), site.getUpdateSignatureChecks());
        final String pem = new String(Files.readAllBytes(certificateFile.toPath()));
        // The file is written with platform line separators; converting them back to \n must give
        // the site's certificate.
        assertEquals(site.getCaCertificate(), pem.replace(System.getProperty("line.separator"), "\n"));
        // The site id must be saved in update-sites.txt, which the restart test relies on.
        assertTrue(new String(Files.readAllBytes(new File(folder.getRoot(), "update-sites.txt").toPath())).contains(SITE_ID));
        assertNotNull(jenkins.getUpdateCenter().getPlugin("blackduck-vulnerability-report").getInstalled());
    }

    @Test
    public void withoutAdministerNothingChanges() {
        final Jenkins jenkins = jenkins(true);
        // Without Administer permission, no site, certificate or plugin may appear.
        jenkins.setAdminister(false);
        startup();
        assertNull(jenkins.getUpdateCenter().getSite(SITE_ID));
        assertFalse(certificateFile.exists());
        assertNull(jenkins.getUpdateCenter().getPlugin("blackduck-vulnerability-report").getInstalled());
    }

    @Test
    public void withoutSiteManagerNoSiteAndNoCertificate() {
        final Jenkins jenkins = jenkins(false);
        startup();
        assertNull(jenkins.getUpdateCenter().getSite(SITE_ID));
        assertFalse(certificateFile.exists());
    }

    @Test
    public void secondStartupFindsTheSavedSite() {
        jenkins(true);
        startup();
        // Deleting the certificate makes it visible whether the second startup writes it again.
        certificateFile.delete();
        final Jenkins restarted = jenkins(true);
        startup();
        final UpdateSite site = restarted.getUpdateCenter().getSite(SITE_ID);
        // After the restart the saved site comes back as a plain UpdateSite with its saved URL,
        // alongside default only, so no duplicate is added and no certificate is rewritten.
        assertFalse(site instanceof ManagedUpdateSite);
        assertEquals("https://updates.example/jenkins-update/update-center.json", site.getUrl());
        assertEquals(2, restarted.getUpdateCenter().getSites().size());
        assertFalse(certificateFile.exists());
    }

    @Test
    public void failedUpdateIsRetriedWithSignatureCheck() {
        // With a failing update answer, two updates with signature checking on are expected.
        UpdateSite.updateAnswer = FormValidation.error("signature mismatch");
        final Jenkins jenkins = jenkins(true);
        startup();
        assertEquals(Arrays.asList(true, true), jenkins.getUpdateCenter().getSite(SITE_ID).getUpdateSignatureChecks());
    }
}
