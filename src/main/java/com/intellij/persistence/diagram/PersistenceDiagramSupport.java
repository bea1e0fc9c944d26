package com.intellij.persistence.diagram;

import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.psi.PsiType;
import com.intellij.util.PairProcessor;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What an entity-relationship diagram reads from a persistence model: the unit's entities, their attributes,
 * relationships, embedded objects and superclasses, how they are named and shown, and the edits the diagram offers.
 * The processors get each element with its name; false from a processor stops the walk.
 */
public interface PersistenceDiagramSupport<Unit, Entity, Attribute> {
  /** Called before the diagram reads the unit, and {@link #finishDataModelUpdate()} after, also when reading fails. */
  void startDataModelUpdate(@NotNull Unit unit);

  /**
   * Closes what startDataModelUpdate opened for the unit.
   */
  void finishDataModelUpdate();

  /**
   * A change of this tracker's count tells the diagram that the unit changed.
   */
  @NotNull
  ModificationTracker getModificationTracker(@NotNull Unit unit);

  /**
   * The unit's entities; with the flags, also its mapped superclasses and embeddables, which are otherwise merged into
   * the entities that use them.
   */
  void processEntities(@NotNull PairProcessor<? super Entity, String> processor, boolean superclasses, boolean embeddables);

  /** The entity's own attributes. */
  void processAttributes(@NotNull Entity entity, @NotNull PairProcessor<? super Attribute, String> processor);

  /** The entity's relationship attributes, each with the name of the entity it leads to. */
  void processRelated(@NotNull Entity entity, @NotNull PairProcessor<? super Attribute, String> processor);

  /** The entity's embedded attributes, each with the name of the embeddable it holds. */
  void processEmbedded(@NotNull Entity entity, @NotNull PairProcessor<? super Attribute, String> processor);

  /** The entity's persistent superclasses, nearest first, each with its name. */
  void processSuper(@NotNull Entity entity, @NotNull PairProcessor<? super Entity, String> processor);

  /** The entity or embeddable an attribute leads to; null when it is not found. */
  @Nullable
  Entity getAttributeTarget(@NotNull Attribute attribute);

  /** The attribute on the other side of a relationship, or null. */
  @Nullable
  Attribute getInverseSideAttribute(@NotNull Attribute attribute);

  /**
   * Whether the attribute is an id of its entity.
   */
  boolean isIdAttribute(@NotNull Attribute attribute);

  /**
   * Null when the attribute has no name.
   */
  @Nullable
  String getAttributeName(@NotNull Attribute attribute);

  /** The kind of mapping, such as "One To Many" or "Embedded". */
  @Nullable
  String getAttributeTypeName(@Nullable Attribute attribute);

  /**
   * The Java type of the attribute, or null when it has none.
   */
  @Nullable
  PsiType getAttributePsiType(@NotNull Attribute attribute);

  /**
   * isId lets the icon show an id attribute differently from the others.
   */
  @Nullable
  Icon getAttributeIcon(@NotNull Attribute attribute, boolean isId);

  /**
   * The multiplicity shown at the end of a relationship, such as "1" or "*".
   * @param inverse whether the label is for the other end of a relationship that has no inverse attribute
   */
  @Nullable
  String getAttributeMultiplicityLabel(@Nullable Attribute attribute, @Nullable Attribute opposite, boolean inverse);

  /**
   * Null when the entity has no icon of its own.
   */
  @Nullable
  Icon getEntityIcon(@NotNull Entity entity);

  /** An id of the entity unique in its unit, so that two entities of one short name get two nodes. */
  @NotNull
  String getUniqueId(@NotNull Entity entity);

  /** The data the diagram's actions ask for. */
  @NotNull
  DataProvider createDataProvider(@NotNull PersistenceDiagram<Unit, Entity, Attribute> diagram);

  /** Edits the selected relationship; false when there is nothing to edit. */
  boolean processEditEdge(@NotNull PersistenceDiagram<Unit, Entity, Attribute> diagram);

  /** Creates a relationship from one entity to another. */
  void processCreateEdge(@NotNull PersistenceDiagram<Unit, Entity, Attribute> diagram, Entity source, Entity target);
}
