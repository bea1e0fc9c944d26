package com.intellij.microservices.ui.diagrams.presentation

import com.intellij.diagram.DiagramBuilder
import com.intellij.diagram.DiagramEdgeBase
import com.intellij.microservices.ui.diagrams.MsDiagramRelationship
import com.intellij.microservices.ui.diagrams.model.MsDiagramElement
import com.intellij.microservices.ui.diagrams.model.MsDiagramRequest

/** An edge of the microservices diagram: the requests of one relationship from its source to its target. */
class MsDiagramEdge(
  source: MsDiagramNode,
  target: MsDiagramNode,
  relationship: MsDiagramRelationship,
  val builder: DiagramBuilder?
) : DiagramEdgeBase<MsDiagramElement>(source, target, relationship) {
  /**
   * Requests are kept in insertion order. They compare as separate objects, so two alike requests
   * both stay.
   */
  val requests: MutableSet<MsDiagramRequest> = linkedSetOf()

  /**
   * The constructor only takes an MsDiagramRelationship, so the cast holds.
   */
  override fun getRelationship(): MsDiagramRelationship = super.getRelationship() as MsDiagramRelationship

  /**
   * The relationship's label is the text shown on the edge.
   */
  override fun getName(): String = relationship.label
}
