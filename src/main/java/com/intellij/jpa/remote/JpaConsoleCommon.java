package com.intellij.jpa.remote;

/**
 * The part of the JPA console that runs on both sides, the IDE and the console process; its jar goes on the console's
 * class path.
 */
public final class JpaConsoleCommon {
  /**
   * Private constructor: the class has no instances.
   */
  private JpaConsoleCommon() {
  }
}
