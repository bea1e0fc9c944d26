package com.intellij.javaee.oss.jboss.config;

/**
 * A named set of JBoss port bindings and the offset it adds to every standard port.
 */
public class JBossBindingSet {
  private final String myName;
  private final int myPortOffset;

  /**
   * For example, an offset of 100 moves the standard 8080 to 8180.
   */
  public JBossBindingSet(String name, int portOffset) {
    myName = name;
    myPortOffset = portOffset;
  }

  public String getName() {
    return myName;
  }

  public int getPortOffset() {
    return myPortOffset;
  }
}
