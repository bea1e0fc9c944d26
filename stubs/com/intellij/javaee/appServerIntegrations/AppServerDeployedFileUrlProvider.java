// Stand-in for the Java EE plug-in's AppServerDeployedFileUrlProvider (URLs of deployed files): only what this project calls.
package com.intellij.javaee.appServerIntegrations;

public interface AppServerDeployedFileUrlProvider {
}
