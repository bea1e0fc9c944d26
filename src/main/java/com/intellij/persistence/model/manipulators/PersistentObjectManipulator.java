package com.intellij.persistence.model.manipulators;

import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasTable;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentEmbeddable;
import com.intellij.persistence.model.PersistentEmbeddedAttribute;
import com.intellij.persistence.model.PersistentEntityBase;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.model.RelationshipType;
import com.intellij.persistence.util.JavaContainerType;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.util.IncorrectOperationException;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * A manipulator of a persistent object (entity, mapped superclass, embeddable): maps it to a table and adds its
 * attributes, on the object's class.
 */
public interface PersistentObjectManipulator<T extends PersistentObject> extends PersistenceManipulator<T> {
  /** The actions that add a new attribute of each kind to the object. */
  List<PersistenceAction> getCreateActions();

  /** The object's class, made when it does not exist yet; null when none can be had. */
  @Nullable
  PsiClass ensureClassExists() throws IncorrectOperationException;

  /** Whether column mappings also get the column's nullability, length, precision and scale. */
  void setGenerateColumnProperties(boolean generateColumnProperties);

  /**
   * Maps the object onto the table; throws IncorrectOperationException when the change cannot be
   * made.
   */
  void setTable(DasTable table) throws IncorrectOperationException;

  /**
   * Adds a mapped attribute over the columns, on the field or the property as the access mode
   * says.
   */
  PersistentAttribute addAttribute(String attributeName, PsiType attributeType, PropertyMemberType accessMode,
                                   Collection<? extends DasColumn> columns) throws IncorrectOperationException;

  /**
   * Like addAttribute, but the new attribute is (part of) the id; compositeId tells which of the
   * two.
   */
  PersistentAttribute addIdAttribute(boolean compositeId, String attributeName, PsiType attributeType, PropertyMemberType accessMode,
                                     Collection<? extends DasColumn> columns) throws IncorrectOperationException;

  /**
   * The embeddable gives the class the new attribute holds.
   */
  PersistentEmbeddedAttribute addEmbeddedAttribute(PersistentEmbeddable embeddable, String attributeName, PropertyMemberType accessMode)
    throws IncorrectOperationException;

  /**
   * The relationship type is read from this side first, as RelationshipType does; containerType
   * picks the collection type of a many side.
   */
  PersistentRelationshipAttribute addRelationshipAttribute(PersistentEntityBase entity, RelationshipType relationshipType,
                                                           JavaContainerType containerType, String attributeName,
                                                           String targetAttributeName, boolean inverse, boolean optional,
                                                           String fetchType, Collection<String> cascadeVariants,
                                                           PropertyMemberType accessMode) throws IncorrectOperationException;

  /** Sets the class of the entity's composite id; null removes it. */
  void setIdClass(@Nullable String qualifiedName) throws IncorrectOperationException;

  /** The entity's id class (set by setIdClass) with a property for each id attribute, made when missing; null when none is set. */
  @Nullable
  PsiClass ensureIdClassExists(List<? extends PersistentAttribute> idAttributes) throws IncorrectOperationException;

  /**
   * Adds a named query of the name and text for the object; throws IncorrectOperationException
   * when the change cannot be made.
   */
  void addNamedQuery(String queryName, String queryText) throws IncorrectOperationException;
}
