// Stand-in for the Java EE plug-in's JpaAttributeType: only what this project calls.
package com.intellij.javaee.model.common.persistence.mapping;

import com.intellij.javaee.model.common.persistence.JavaeePersistenceConstants;
import com.intellij.javaee.utils.JavaeeClass;
import com.intellij.jpa.model.annotations.mapping.AttributeBaseImpl;
import com.intellij.persistence.model.RelationshipType;

import static com.intellij.persistence.model.PersistentAttributeType.AttributeComponent.COLLECTION_VALUE;
import static com.intellij.persistence.model.PersistentAttributeType.AttributeComponent.SINGLE;
import static com.intellij.persistence.model.PersistentAttributeType.ComponentType.EMBEDDABLE;
import static com.intellij.persistence.model.PersistentAttributeType.ComponentType.ENTITY;

public enum JpaAttributeType implements AttributeType {
  ID(JavaeePersistenceConstants.ID_ANNO, SINGLE, ComponentType.BASIC, true, null),
  EMBEDDED_ID(JavaeePersistenceConstants.EMBEDDED_ID_ANNO, SINGLE, EMBEDDABLE, true, null),
  VERSION(JavaeePersistenceConstants.VERSION_ANNO, SINGLE, ComponentType.BASIC, false, null),
  TRANSIENT(JavaeePersistenceConstants.TRANSIENT_ANNO, SINGLE, ComponentType.BASIC, false, null),
  EMBEDDED(JavaeePersistenceConstants.EMBEDDED_ANNO, SINGLE, EMBEDDABLE, false, null),
  ONE_TO_ONE(JavaeePersistenceConstants.ONE_TO_ONE_ANNO, SINGLE, ENTITY, false, RelationshipType.ONE_TO_ONE),
  MANY_TO_ONE(JavaeePersistenceConstants.MANY_TO_ONE_ANNO, SINGLE, ENTITY, false, RelationshipType.MANY_TO_ONE),
  ONE_TO_MANY(JavaeePersistenceConstants.ONE_TO_MANY_ANNO, COLLECTION_VALUE, ENTITY, false, RelationshipType.ONE_TO_MANY),
  MANY_TO_MANY(JavaeePersistenceConstants.MANY_TO_MANY_ANNO, COLLECTION_VALUE, ENTITY, false, RelationshipType.MANY_TO_MANY),
  ELEMENT_COLLECTION(JavaeePersistenceConstants.ELEMENT_COLLECTION_ANNO, COLLECTION_VALUE, ComponentType.BASIC, false, null),
  BASIC(JavaeePersistenceConstants.BASIC_ANNO, SINGLE, ComponentType.BASIC, false, null);

  private final JavaeeClass myAnnotation;
  private final AttributeComponent myComponent;
  private final ComponentType myComponentType;
  private final boolean myId;
  private final RelationshipType myRelationshipType;

  JpaAttributeType(JavaeeClass annotation, AttributeComponent component, ComponentType componentType, boolean id,
                   RelationshipType relationshipType) {
    myAnnotation = annotation;
    myComponent = component;
    myComponentType = componentType;
    myId = id;
    myRelationshipType = relationshipType;
  }

  public JavaeeClass getAttributeAnnotation() {
    return myAnnotation;
  }

  @Override
  public boolean accepts(AttributeComponent component, ComponentType componentType) {
    return (component == AttributeComponent.ANY || component == myComponent)
           && (componentType == ComponentType.ANY || componentType == myComponentType);
  }

  @Override
  public com.intellij.jam.reflect.JamMemberMeta<?, ?>[] getJamMetas() {
    return new com.intellij.jam.reflect.JamMemberMeta<?, ?>[]{switch (this) {
      case ID -> AttributeBaseImpl.ID_ATTR_META;
      case EMBEDDED_ID -> AttributeBaseImpl.EMBEDDED_ID_ATTR_META;
      case VERSION -> AttributeBaseImpl.VERSION_ATTR_META;
      case TRANSIENT -> AttributeBaseImpl.TRANSIENT_ATTR_META;
      case EMBEDDED -> AttributeBaseImpl.EMBEDDED_ATTR_META;
      case ONE_TO_ONE -> AttributeBaseImpl.ONE_TO_ONE_ATTR_META;
      case MANY_TO_ONE -> AttributeBaseImpl.MANY_TO_ONE_ATTR_META;
      case ONE_TO_MANY -> AttributeBaseImpl.ONE_TO_MANY_ATTR_META;
      case MANY_TO_MANY -> AttributeBaseImpl.MANY_TO_MANY_ATTR_META;
      case ELEMENT_COLLECTION -> AttributeBaseImpl.BASIC_COLLECTION_ATTR_META;
      case BASIC -> AttributeBaseImpl.BASIC_ATTR_META;
    }};
  }

  @Override
  public boolean isIdAttribute() {
    return myId;
  }

  @Override
  public RelationshipType getRelationshipType() {
    return myRelationshipType;
  }
}
