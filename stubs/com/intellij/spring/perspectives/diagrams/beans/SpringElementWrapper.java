// Stand-in for the Spring plug-in's SpringElementWrapper: only what this project calls.
package com.intellij.spring.perspectives.diagrams.beans;

import com.intellij.openapi.module.Module;
import com.intellij.spring.CommonSpringModel;

import java.util.Objects;

/** What a node of a Spring diagram stands for: a bean or another model element, with its module and model. */
public abstract class SpringElementWrapper<T> {
  private final T myWrapped;

  protected SpringElementWrapper(T wrapped) {
    myWrapped = wrapped;
  }

  public T getWrapped() {
    return myWrapped;
  }

  public abstract String getName();

  public Module getModule() {
    return null;
  }

  /** The Spring model the element is read in; none here. */
  public CommonSpringModel getProcessingSpringModel(boolean forceInit) {
    return null;
  }

  @Override
  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass() && Objects.equals(myWrapped, ((SpringElementWrapper<?>)o).myWrapped);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(myWrapped);
  }
}
