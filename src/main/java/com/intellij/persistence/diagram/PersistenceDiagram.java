package com.intellij.persistence.diagram;

import com.intellij.openapi.project.Project;
import com.intellij.util.PairProcessor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An open entity-relationship diagram of one persistence unit, as its actions see it: the unit and what is selected.
 */
public interface PersistenceDiagram<Unit, Entity, Attribute> {
  /**
   * The project the diagram belongs to.
   */
  @NotNull
  Project getProject();

  /**
   * The persistence unit the diagram shows.
   */
  @NotNull
  Unit getUnit();

  /**
   * Null when no entity is selected.
   */
  @Nullable
  Entity getSelectedEntity();

  /**
   * Null when no attribute is selected.
   */
  @Nullable
  Attribute getSelectedAttribute();

  /** Hands each selected entity with its name to the processor; false from it stops. */
  boolean processSelectedNodes(PairProcessor<Entity, String> processor);

  /** Hands the source entity and attribute of each selected relation to the processor; false from it stops. */
  boolean processSelectedEdges(PairProcessor<Entity, Attribute> processor);

  /**
   * Selects the node of the given entity in the diagram.
   */
  void selectEntity(Entity entity);
}
