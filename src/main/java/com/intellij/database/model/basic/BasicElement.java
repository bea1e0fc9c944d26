package com.intellij.database.model.basic;

import com.intellij.database.model.properties.SourceError;
import com.intellij.database.model.BaseGeneratedModelUtil;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;

import com.intellij.database.model.NameValueConsumer;

import com.intellij.database.model.DasObject;
import com.intellij.database.model.families.Family;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import com.intellij.util.containers.JBIterable;
import com.intellij.database.model.ObjectKind;

/**
 * An element of a database model. Each element but the root has a parent, and sits in one family of it.
 */
public interface BasicElement extends DasObject, BasicNode {
  @Nullable BasicElement getParent();

  /** The family of the parent that holds this element; null for the root and for elements outside families. */
  @Nullable Family<? extends BasicElement> getParentFamily();

  /**
   * The DAS parent is always the model parent.
   */
  @Override
  default @Nullable BasicElement getDasParent() { return getParent(); }

  /** The model the element is in; null for one in none. */
  default @Nullable BasicModel getModel() { return null; }

  /** The families of the element's children, one a kind of child. */
  default @NotNull List<? extends Family<? extends BasicElement>> getFamilies() { return List.of(); }

  /** Whether the database made the element by itself, such as the index behind a key. */
  default boolean isAutoCreated() { return BaseGeneratedModelUtil.getAutoCreated(this); }

  /** The root of the model this element is in, or null when it is not in one. */
  default @Nullable BasicRoot getRoot() {
    // Starts at the element itself, so a root returns itself; the walk needs the parent chain to
    // end, or it never returns.
    BasicElement e = this;
    while (e != null && !(e instanceof BasicRoot)) e = e.getParent();
    return (BasicRoot)e;
  }

  /** The database this element is in, or null. */
  default @Nullable BasicDatabase getDatabase() {
    // The nearest database at or above this element; an element above every database, such as the
    // root, gets null.
    BasicElement e = this;
    while (e != null && !(e instanceof BasicDatabase)) e = e.getParent();
    return (BasicDatabase)e;
  }

  /** The schema this element is in, or null. */
  default @Nullable BasicSchema getSchema() {
    // The nearest schema at or above this element; a database or a root gets null.
    BasicElement e = this;
    while (e != null && !(e instanceof BasicSchema)) e = e.getParent();
    return (BasicSchema)e;
  }

  @Override
  default @NotNull JBIterable<? extends BasicElement> getDasChildren(@Nullable ObjectKind kind) { return JBIterable.empty(); }

  default @NotNull List<ObjectKind> getFamilyKinds() { return List.of(); }
  /** What the meta model says of elements of this kind, or null for an element of no meta model. */
  default com.intellij.database.model.meta.BasicMetaObject<?> getMetaObject() { return null; }
  /**
   * True when any family holds an element; an element with no families gives false.
   */
  default boolean hasChildren() { return getChildren().isNotEmpty(); }
  /** The family of children of the kind, or null when the element holds none of it. */
  default @Nullable Family<?> familyOf(@NotNull ObjectKind kind) { return null; }
  /**
   * The real and natural names default to the plain name.
   */
  default @Nullable String getRealName() { return getName(); }
  default @Nullable String getNaturalName() { return getName(); }
  default @NotNull String identity() { return identity(true); }
  /**
   * By default the identity is the name, whatever the flag.
   */
  default @NotNull String identity(boolean includingSurrogate) { return getName(); }
  default @NotNull Iterable<? extends BasicElement> getPredecessors() { return List.of(); }
  default boolean isElementSurrogate() { return false; }
  default @NotNull String getDisplayName() { return getName(); }
  default boolean isOutdated() { return false; }
  default void exportProperties(@NotNull NameValueConsumer<String> consumer) { }
  /**
   * The children of every family, in family order, as one flat sequence.
   */
  default @NotNull JBIterable<? extends BasicElement> getChildren() { return JBIterable.from(getFamilies()).flatMap(f -> f); }

  /**
   * The ids these properties are stored under, each with the converter for its type.
   */
  BasicMetaPropertyId<Boolean> OUTDATED = BasicMetaPropertyId.create("Outdated", PropertyConverter.T_BOOLEAN);
  BasicMetaPropertyId<String> CONDITION = BasicMetaPropertyId.create("Condition", PropertyConverter.T_STRING);
  BasicMetaPropertyId<List<String>> COL_NAMES = BasicMetaPropertyId.create("ColNames", PropertyConverter.T_LIST_OF_STRING);
  BasicMetaPropertyId<List<SourceError>> ERRORS = BasicMetaPropertyId.create("Errors", PropertyConverter.T_LIST_OF_SOURCE_ERROR);
  BasicMetaPropertyId<Boolean> INVALID = BasicMetaPropertyId.create("Invalid", PropertyConverter.T_BOOLEAN);
  BasicMetaPropertyId<Integer> SOURCE_TEXT_LENGTH = BasicMetaPropertyId.create("SourceTextLength", PropertyConverter.T_INT);
}
