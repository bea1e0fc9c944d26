package com.intellij.persistence.model;

/**
 * An entity of a persistence model: a class stored in its own table.
 */
public interface PersistentEntity extends PersistentEntityBase {
  /** The entity's name; by default the short name of its class, as JPA names an entity without an explicit name. */
  default com.intellij.util.xml.GenericValue<String> getName() {
    // The class is read at each getValue call, so the name follows a renamed class.
    return () -> {
      com.intellij.psi.PsiClass psiClass = getClazz().getValue();
      // Null when the class cannot be resolved.
      return psiClass == null ? null : psiClass.getName();
    };
  }
}
