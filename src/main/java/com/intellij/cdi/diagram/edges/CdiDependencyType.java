package com.intellij.cdi.diagram.edges;

/**
 * What a CDI diagram edge shows: a bean injected into a point, a bean given out to a point, a producer making a
 * bean, or a decorator decorating one.
 */
public enum CdiDependencyType {
  /**
   * Each edge carries exactly one of these, held by CdiDiagramEdge.
   */
  INJECTED, OUTJECTED, PRODUCES, DECORATES
}
