package com.intellij.javaee.oss.server;

/**
 * The settings of an application server of a run configuration, as the server's configuration readers receive them.
 */
public abstract class JavaeeServerModel {
}
