package com.intellij.javaee;

/**
 * The versions of the Java EE (later Jakarta EE) platform.
 */
public enum JavaeeVersion {
  /**
   * Declared oldest first, so ordinal order is version order.
   */
  J2EE_1_4, JAVAEE_5, JAVAEE_6, JAVAEE_7, JAVAEE_8, JAKARTAEE_9
}
