package com.intellij.javaee.ejb.model;

import com.intellij.javaee.utils.JavaeeClass;

/**
 * The EJB annotations that declare session and message-driven beans, under their javax and jakarta names.
 */
public final class EjbAnnotationConstants {
  /**
   * Each name is given in its javax form. As JmsMQUtils uses it, all() of a JavaeeClass yields
   * every name to search for.
   */
  public static final JavaeeClass STATELESS_ANNO = new JavaeeClass("javax.ejb.Stateless");
  public static final JavaeeClass STATEFUL_ANNO = new JavaeeClass("javax.ejb.Stateful");
  public static final JavaeeClass SINGLETON_ANNO = new JavaeeClass("javax.ejb.Singleton");
  public static final JavaeeClass MESSAGE_DRIVEN_ANNO = new JavaeeClass("javax.ejb.MessageDriven");

  private EjbAnnotationConstants() {
  }
}
