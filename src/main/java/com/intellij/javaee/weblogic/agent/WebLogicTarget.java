package com.intellij.javaee.weblogic.agent;

/** A deployment target of the domain: a server or a cluster, by name. */
public final class WebLogicTarget {
  private final WebLogicTargetType myType;
  private final String myName;

  /**
   * The type tells whether the name is a server's or a cluster's; neither value is checked.
   */
  public WebLogicTarget(WebLogicTargetType type, String name) {
    myType = type;
    myName = name;
  }

  public WebLogicTargetType getType() {
    return myType;
  }

  public String getName() {
    return myName;
  }
}
