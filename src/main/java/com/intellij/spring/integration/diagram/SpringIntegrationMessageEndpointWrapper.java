/*
 * Wraps a method endpoint for the integration diagram with the module it was found in; the factory
 * method is the only way to create one, and the shown name is built from the endpoint's method and
 * class.
 */
package com.intellij.spring.integration.diagram;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.spring.integration.model.jam.SpringIntegrationJamMethodEndpoint;
import com.intellij.spring.perspectives.diagrams.beans.SpringElementWrapper;

import org.jetbrains.annotations.NotNull;

/**
 * An endpoint declared by an annotated method, named Class.method.
 */
public final class SpringIntegrationMessageEndpointWrapper extends SpringElementWrapper<SpringIntegrationJamMethodEndpoint> {
  /**
   * Stored as given and may be null; getModule returns it unchanged.
   */
  private final Module myModule;

  private SpringIntegrationMessageEndpointWrapper(@NotNull SpringIntegrationJamMethodEndpoint endpoint, Module module) {
    super(endpoint);
    myModule = module;
  }

  @NotNull
  public static SpringIntegrationMessageEndpointWrapper createMessageEndpointWrapper(@NotNull SpringIntegrationJamMethodEndpoint endpoint,
                                                                                     Module module) {
    return new SpringIntegrationMessageEndpointWrapper(endpoint, module);
  }

  @Override
  public String getName() {
    final PsiMethod method = getWrapped().getPsiElement();
    final PsiClass psiClass = method.getContainingClass();
    // A method send in class OrderGateway gives OrderGateway.send; a method with no containing
    // class gives just send.
    return (psiClass == null ? "" : psiClass.getName() + ".") + method.getName();
  }

  @Override
  public Module getModule() {
    return myModule;
  }
}
