package com.intellij.ws.rest.model.jam;

import com.intellij.psi.PsiClass;

/**
 * An HTTP method of a resource method as seen from the class that holds it (which may inherit the method).
 */
public class RSHttpMappingInfo {
  private final RSHttpMethod myMapping;
  private final PsiClass myHolder;

  /**
   * The holder may be null. isValid then checks only the mapping's method.
   */
  public RSHttpMappingInfo(RSHttpMethod mapping, PsiClass holder) {
    myMapping = mapping;
    myHolder = holder;
  }

  public RSHttpMethod getMapping() {
    return myMapping;
  }

  /** The resource class or client interface, or null. */
  public PsiClass getHolder() {
    return myHolder;
  }

  public boolean isValid() {
    // A null holder does not make the mapping invalid. Only a holder that is present and dead
    // does.
    return myMapping.getPsiElement().isValid() && (myHolder == null || myHolder.isValid());
  }
}
