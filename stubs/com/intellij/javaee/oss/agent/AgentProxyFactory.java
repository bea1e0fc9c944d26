// Stand-in for the Java EE servers plug-in's AgentProxyFactory (the bridge to an agent in the server's JVM): only what this project calls.
package com.intellij.javaee.oss.agent;

public interface AgentProxyFactory {
}
