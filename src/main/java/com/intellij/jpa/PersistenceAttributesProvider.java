package com.intellij.jpa;

import com.intellij.javaee.model.common.persistence.mapping.AttributeType;
import com.intellij.javaee.model.common.persistence.mapping.JpaAttributeType;

/**
 * Tells the kind of a persistent attribute from the mapping annotation on it.
 */
public final class PersistenceAttributesProvider {
  private PersistenceAttributesProvider() {
  }

  /** The kind the annotation (javax or jakarta name) maps; null for an annotation that maps none. */
  public static AttributeType getAttributeType(String annotationName) {
    // The first type, in declaration order, whose annotation has the given name is returned.
    for (JpaAttributeType type : JpaAttributeType.values()) {
      if (type.getAttributeAnnotation().isFqn(annotationName)) return type;
    }
    return null;
  }
}
