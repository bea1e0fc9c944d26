// Stand-in for the Java EE plug-in's AttributeType: only what this project calls.
package com.intellij.javaee.model.common.persistence.mapping;

import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentAttributeType;
import com.intellij.persistence.model.RelationshipType;
import com.intellij.psi.PsiType;

public interface AttributeType extends PersistentAttributeType {
  boolean isIdAttribute();

  RelationshipType getRelationshipType();

  /** The annotation that maps an attribute of this kind. */
  com.intellij.javaee.utils.JavaeeClass getAttributeAnnotation();

  /** The metas of the annotation model's attributes of this kind, the main one first. */
  com.intellij.jam.reflect.JamMemberMeta<?, ?>[] getJamMetas();

  /** The Java type an attribute of this kind has when its member gives none; null when there is no such default. */
  default PsiType getDefaultPsiType(PersistentAttribute attribute) {
    return null;
  }

  /** The kind of the attribute, from the mapping annotation on its member; basic when it has none. */
  static AttributeType getAttributeType(PersistentAttribute attribute) {
    com.intellij.psi.PsiMember member = attribute == null ? null : attribute.getPsiMember();
    if (member != null) {
      for (JpaAttributeType type : JpaAttributeType.values()) {
        for (String fqn : type.getAttributeAnnotation().all()) {
          if (member.getAnnotation(fqn) != null) return type;
        }
      }
    }
    return JpaAttributeType.BASIC;
  }
}
