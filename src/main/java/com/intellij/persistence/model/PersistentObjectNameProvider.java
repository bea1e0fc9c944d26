package com.intellij.persistence.model;

import com.intellij.psi.PsiClass;

import org.jetbrains.annotations.Nullable;

/**
 * The name a persistent object goes by in views: an entity's entity name, else the short name of its class.
 */
public final class PersistentObjectNameProvider {
  /**
   * Static helpers only; no instances.
   */
  private PersistentObjectNameProvider() {
  }

  @Nullable
  public static String getPresentableName(@Nullable Object object) {
    // An entity with a null entity name falls through to its class name below.
    if (object instanceof PersistentEntity) {
      final String name = ((PersistentEntity)object).getName().getValue();
      if (name != null) return name;
    }
    if (object instanceof PersistentObject) {
      final PsiClass psiClass = ((PersistentObject)object).getClazz().getValue();
      return psiClass == null ? null : psiClass.getName();
    }
    // Null for anything that is not a persistent object, including null.
    return null;
  }
}
