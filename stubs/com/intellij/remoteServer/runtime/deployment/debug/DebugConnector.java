// Stand-in for the remote servers plug-in's DebugConnector: only what this project calls.
package com.intellij.remoteServer.runtime.deployment.debug;

public abstract class DebugConnector<D, R> {
}
