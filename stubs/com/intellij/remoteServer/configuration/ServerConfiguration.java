// Stand-in for the IDE platform's ServerConfiguration: only what this project calls.
package com.intellij.remoteServer.configuration;

public abstract class ServerConfiguration {
}
