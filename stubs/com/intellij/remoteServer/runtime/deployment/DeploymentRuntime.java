// Stand-in for the IDE platform's DeploymentRuntime: only what this project calls.
package com.intellij.remoteServer.runtime.deployment;

public abstract class DeploymentRuntime {
}
