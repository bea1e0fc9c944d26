package com.intellij.javaee.oss.jboss.config;

/**
 * Which port of a JBoss binding set is meant: the service that binds it and whether its binding must be named "port".
 */
public interface JBossPortHandler {
  /** The service name of the binding, such as "jboss:service=Naming". */
  String getServiceName();

  /** Whether only a binding named "port" counts among the service's bindings. */
  boolean checkBindingName();
}
