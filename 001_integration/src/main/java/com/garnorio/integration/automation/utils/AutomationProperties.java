/*
 * Holds the constants that the automation code shares: classpath locations, repository names for
 * artifact lookups, hub server address and credentials, proxy host and ports, and timeouts. Every
 * member is a public static final field. Only ARTIFACTORY_URL is computed: it is read from a
 * system property once, when the class initializes, so later changes to that property have no
 * effect.
 */
package com.garnorio.integration.automation.utils;

import java.util.Arrays;
import java.util.List;

public class AutomationProperties {
    /**
     * Classpath entries are slash-separated resource paths, not dotted package names, so they can
     * be handed straight to resource lookups.
     */
    public final static String BUILDER_SSH_PRIVATE_KEY_CLASSPATH_ENTRY = "com/garnorio/integration/automation/ssh_private_key";

    public final static String AUTOMATION_DIRECTORY_CLASSPATH_ENTRY = "com/garnorio/integration/automation";

    public final static String HUB_CONFIG_GROUP = "com/garnorio/integration";

    public final static String HUB_CONFIG_ARTIFACT = "hub-atlassian-config";

    /**
     * The system property artifactory.url, when set, points the lookups at another server.
     */
    public final static String ARTIFACTORY_URL = System.getProperty("artifactory.url", "https://repository.example/artifactory/");

    public final static String ARTIFACTORY_RELEASE_REPO = "bds-integrations-release";

    public final static String ARTIFACTORY_SNAPSHOT_REPO = "bds-integrations-snapshot";

    /**
     * Arrays.asList gives a fixed-size list: elements can be replaced but not added or removed.
     * Iteration order is release first, then snapshot.
     */
    public final static List<String> ARTIFACTORY_REPOS = Arrays.asList(ARTIFACTORY_RELEASE_REPO,
            ARTIFACTORY_SNAPSHOT_REPO);

    public final static String HUB_SERVER_URL = "http://hub-server.example:9000";

    public final static String HUB_CREDENTIALS_USERNAME = "sysadmin";

    public final static String HUB_CREDENTIALS_USERNAME_NONSYSADMIN = "codescanner";

    public final static String HUB_CREDENTIALS_PASSWORD = "<hub-password>";

    public final static String HUB_CREDENTIALS_DESCRIPTION = "Hub Super";

    /**
     * Kept as text, matching the String timeout parameter that
     * HubConfigComponent.configureHubAdminFields types into the form.
     */
    public final static String HUB_SERVER_TIMEOUT = "30";

    public final static String HUB_PROXY_HOST = "proxy.example";

    public final static String HUB_PROXY_USERNAME = "proxyuser";

    public final static String HUB_PROXY_PASSWORD = "<proxy-password>";

    /**
     * The eight proxy ports run consecutively, 3128 to 3131 for HTTP and 3132 to 3135 for HTTPS.
     * Each group goes in the order no auth, digest, basic, NTLM.
     */
    public final static int HUB_PROXY_PORT_HTTP_NOAUTH = 3128;

    public final static int HUB_PROXY_PORT_HTTP_DIGEST = 3129;

    public final static int HUB_PROXY_PORT_HTTP_BASIC = 3130;

    public final static int HUB_PROXY_PORT_HTTP_NTLM = 3131;

    public final static int HUB_PROXY_PORT_HTTPS_NOAUTH = 3132;

    public final static int HUB_PROXY_PORT_HTTPS_DIGEST = 3133;

    public final static int HUB_PROXY_PORT_HTTPS_BASIC = 3134;

    public final static int HUB_PROXY_PORT_HTTPS_NTLM = 3135;

    public final static String HUB_JIRA_PLUGIN_NAME = "Hub Jira Plugin";

    public final static String JIRA_AUTOMATION_UTILS_CLASSPATH =
            "com/garnorio/integration/jira/automation/utils/";

    public final static String HUB_JIRA_TEST_CLASSPATH_ENTRY =
            "com/garnorio/integration/hub/jira/automation/";

    /**
     * An int of seconds, unlike HUB_SERVER_TIMEOUT, which is a string.
     */
    public final static int DEFAULT_TIMEOUT_IN_SECONDS = 20;
}
