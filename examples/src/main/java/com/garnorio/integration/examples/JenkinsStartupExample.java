/*
 * Sets up a Jenkins with a default update site on the folder given as argument and deploys the
 * site manager plugin, as BDInstallerTest does. It then finds BDInstaller's public @Initializer
 * methods and runs each exactly once, always choosing a method whose required milestones are
 * already attained. It stops with an error if none qualifies. Finally it prints the update sites,
 * the first line of the certificate file if present, and whether each listed plugin is installed.
 */
package com.garnorio.integration.examples;

import com.garnorio.integration.jenkins.BDInstaller;

import hudson.init.Initializer;
import hudson.model.UpdateSite;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jenkins.model.Jenkins;

/**
 * Plays the host's startup of the plugin on the stand-in Jenkins: sets it up on the root folder
 * given as argument, runs BDInstaller's initializers in the order their annotations give, then
 * prints the update sites, the certificate file and the installed plugins.
 */
public class JenkinsStartupExample {
    /**
     * Plugins the default site offers, and the ones reported at the end.
     */
    private static final String[] PLUGINS = { "update-sites-manager", "blackduck-vulnerability-report" };

    public static void main(String[] args) throws Exception {
        final File rootDir = new File(args[0]);
        rootDir.mkdirs();
        final Jenkins jenkins = Jenkins.create(rootDir);
        final UpdateSite defaultSite = new UpdateSite("default", "https://updates.example/update-center.json", PLUGINS);
        jenkins.getUpdateCenter().getSites().add(defaultSite);
        // Deploys the site manager plugin before the initializers run.
        defaultSite.getPlugin("update-sites-manager").deploy(true);

        final List<Method> pending = new ArrayList<>();
        // getMethods returns only public methods. invoke(null) below also needs each annotated
        // method to be static.
        for (final Method method : BDInstaller.class.getMethods()) {
            if (method.isAnnotationPresent(Initializer.class)) {
                pending.add(method);
            }
        }
        // Sorting by the milestone each method runs after means that, among ready methods, the one
        // tied to the earlier milestone is tried first; the sort is stable, so ties keep
        // reflection order.
        pending.sort(Comparator.comparing(method -> method.getAnnotation(Initializer.class).after()));
        final Set<String> attained = new HashSet<>();
        while (!pending.isEmpty()) {
            // Picks the first pending method whose every requirement is attained. If none
            // qualifies, because of a cycle or a milestone no method attains, it throws and lists
            // what is left.
            final Method next = pending.stream()
                    .filter(method -> attained.containsAll(Arrays.asList(method.getAnnotation(Initializer.class).requires())))
                    .findFirst().orElseThrow(() -> new IllegalStateException("Unattainable requirements: " + pending));
            System.out.println("Running initializer " + next.getName());
            next.invoke(null);
            // What this method attains may unlock methods that were waiting on it.
            attained.addAll(Arrays.asList(next.getAnnotation(Initializer.class).attains()));
            pending.remove(next);
        }

        for (final UpdateSite site : jenkins.getUpdateCenter().getSites()) {
            System.out.println("Update site " + site.getId() + ": " + site.getUrl());
        }
        final File certificate = new File(rootDir, "update-center-rootCAs/blackduck-update-center.crt");
        // The file is read only when it exists, and only its first line is printed.
        System.out.println("Certificate file " + certificate + (certificate.exists() ? ", first line: " + Files.readAllLines(certificate.toPath()).get(0) : " is missing"));
        for (final String name : PLUGINS) {
            // A non-null getInstalled() counts as installed.
            System.out.println("Plugin " + name + (jenkins.getUpdateCenter().getPlugin(name).getInstalled() != null ? " installed" : " not installed"));
        }
    }
}
