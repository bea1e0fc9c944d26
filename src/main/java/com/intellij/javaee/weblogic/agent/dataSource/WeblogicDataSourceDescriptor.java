package com.intellij.javaee.weblogic.agent.dataSource;

/** A data source of the domain as the agent reads it back. */
public interface WeblogicDataSourceDescriptor {
  /**
   * The credentials, driver, name and URL are those read back from the domain.
   */
  String getUsername();

  String getPassword();

  String getDriverClassname();

  String getName();

  String getUrl();
}
