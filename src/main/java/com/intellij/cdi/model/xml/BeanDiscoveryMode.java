package com.intellij.cdi.model.xml;

/**
 * The values of beans.xml's bean-discovery-mode: every class is a bean, only classes with a bean-defining
 * annotation are, or none is.
 */
public enum BeanDiscoveryMode {
  /**
   * Names must be the beans.xml values in upper case, since getValue lowercases them.
   */
  ALL, ANNOTATED, NONE;

  /** The value as beans.xml writes it ("all", "annotated", "none"). */
  public String getValue() {
    return name().toLowerCase();
  }
}
