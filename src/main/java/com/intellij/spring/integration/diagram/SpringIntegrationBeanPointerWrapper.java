/*
 * Wraps a Spring bean pointer for the integration diagram together with the Spring model it was
 * read from; the module and processing model come from that model. Instances are made only through
 * the factory method.
 */
package com.intellij.spring.integration.diagram;

import com.intellij.openapi.module.Module;
import com.intellij.spring.CommonSpringModel;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.perspectives.diagrams.beans.SpringElementWrapper;

import org.jetbrains.annotations.NotNull;

/**
 * A bean (a channel or an endpoint element) of the Spring model the diagram is read in.
 */
public final class SpringIntegrationBeanPointerWrapper extends SpringElementWrapper<SpringBeanPointer<?>> {
  /**
   * May be null; then the wrapper has neither module nor processing model.
   */
  private final CommonSpringModel myModel;

  private SpringIntegrationBeanPointerWrapper(@NotNull SpringBeanPointer<?> pointer, CommonSpringModel model) {
    super(pointer);
    myModel = model;
  }

  @NotNull
  public static SpringIntegrationBeanPointerWrapper createIntegrationBeanWrapper(@NotNull SpringBeanPointer<?> pointer, CommonSpringModel model) {
    return new SpringIntegrationBeanPointerWrapper(pointer, model);
  }

  @Override
  public String getName() {
    return getWrapped().getName();
  }

  @Override
  public Module getModule() {
    return myModel == null ? null : myModel.getModule();
  }

  @Override
  public CommonSpringModel getProcessingSpringModel(boolean forceInit) {
    // forceInit is not used: the model given at creation is returned as it is.
    return myModel;
  }
}
