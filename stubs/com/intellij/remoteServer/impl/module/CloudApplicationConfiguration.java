// Stand-in for the IDE platform's CloudApplicationConfiguration: only what this project calls.
package com.intellij.remoteServer.impl.module;

public abstract class CloudApplicationConfiguration {
}
