package com.intellij.javaee.appServerIntegrations;

/**
 * One application server the user set up: a name, and the integration (the kind of server) it was made by.
 */
public interface ApplicationServer {
  /**
   * createNewApplicationServer keeps this distinct from the other servers' names.
   */
  String getName();

  AppServerIntegration getSourceIntegration();
}
