package com.intellij.spring.diagram.contexts;

import com.intellij.openapi.module.Module;
import com.intellij.spring.contexts.model.LocalModel;
import com.intellij.spring.facet.SpringFileSet;

import org.jetbrains.annotations.NotNull;

/**
 * The graph of a module's Spring local models (contexts), with the modules and file sets they belong to.
 */
public class SpringLocalModelsDataModel {
  /**
   * Visits the element of a graph node by its kind.
   */
  public interface RelatedVisitor {
    /**
     * One method for each kind of node element. An implementation handles all three.
     */
    void visitLocalModel(@NotNull LocalModel<?> localModel);

    void visitModule(@NotNull Module module);

    void visitFileSet(@NotNull SpringFileSet fileSet);
  }
}
