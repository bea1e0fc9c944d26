package com.intellij.jpa.ql.model;

import com.intellij.psi.PsiClass;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a query is checked and completed against: the entities, attributes and parameters its context knows.
 */
public interface QlModel {
  /** The number of positional parameters the context binds, or a negative number when it is not known. */
  default int getParametersCount() {
    // Negative rather than zero, because zero would state that the query binds no parameters at
    // all.
    return -1;
  }

  /** The class of the entity of that name, or null when the model has none. */
  @Nullable
  default PsiClass findEntityClass(@NotNull String entityName) {
    // The default model knows no entities, so every entity name stays unresolved.
    return null;
  }

  /** The persistent attributes of an entity, mapped superclass or embeddable class. */
  @NotNull
  default List<QlAttribute> getAttributes(@NotNull PsiClass psiClass) {
    // Returns an immutable empty list, so callers must not add to it.
    return List.of();
  }
}
