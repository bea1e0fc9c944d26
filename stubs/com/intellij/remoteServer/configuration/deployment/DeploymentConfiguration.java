// Stand-in for the IDE platform's DeploymentConfiguration: only what this project calls.
package com.intellij.remoteServer.configuration.deployment;

public abstract class DeploymentConfiguration {
}
