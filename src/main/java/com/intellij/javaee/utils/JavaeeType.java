package com.intellij.javaee.utils;

/**
 * The two namespaces of the Java EE API: javax.* up to Java EE 8, jakarta.* from Jakarta EE 9 on.
 */
public enum JavaeeType {
  JAVAX, JAKARTA
}
