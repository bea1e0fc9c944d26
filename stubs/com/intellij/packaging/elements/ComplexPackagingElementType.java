// Stand-in for the IDE platform's ComplexPackagingElementType: only what this project calls.
package com.intellij.packaging.elements;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;

import java.util.function.Supplier;

public abstract class ComplexPackagingElementType<E extends PackagingElement<?> & ComplexPackagingElement<?>> extends PackagingElementType<E> {
  protected ComplexPackagingElementType(String id, Supplier<String> presentableName) {
    super(id, presentableName);
  }

  public abstract String getShowContentActionText();

  public ModificationTracker getAllSubstitutionsModificationTracker(Project project) {
    return null;
  }
}
