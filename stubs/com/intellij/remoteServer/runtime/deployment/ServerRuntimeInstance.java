// Stand-in for the IDE platform's ServerRuntimeInstance: only what this project calls.
package com.intellij.remoteServer.runtime.deployment;

/** The live side of a server connection: what deploys to it and lists its deployments. */
public abstract class ServerRuntimeInstance<D> {
}
