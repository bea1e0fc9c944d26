package com.intellij.database.model;

import org.jetbrains.annotations.NotNull;

/** A model of a database: its objects and how their names are folded. */
public interface DasModel extends CasingProvider {
  @NotNull MetaModel getMetaModel();

  /** Walks objects of the model, each followed by its children. */
  default @NotNull com.intellij.util.containers.JBTreeTraverser<DasObject> traverser() {
    // Built from the child function only, with no roots; the caller supplies the roots to walk
    // from.
    return com.intellij.util.containers.JBTreeTraverser.<DasObject>from(o -> o.getDasChildren(null));
  }

  /** The top objects of the model; none unless a model keeps them. */
  default @NotNull com.intellij.util.containers.JBIterable<? extends DasObject> getModelRoots() {
    return com.intellij.util.containers.JBIterable.empty();
  }

  /** The top namespace the data source's connections start in: the root marked current; null when none is. */
  default @org.jetbrains.annotations.Nullable DasNamespace getCurrentRootNamespace() {
    // Only roots that are BasicNamespace count. When several are marked current, the first in root
    // order wins.
    return getModelRoots().filter(com.intellij.database.model.basic.BasicNamespace.class)
      .find(com.intellij.database.model.basic.BasicNamespace::isCurrent);
  }
}
