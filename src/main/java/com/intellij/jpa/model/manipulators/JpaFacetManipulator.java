package com.intellij.jpa.model.manipulators;

import com.intellij.jpa.facet.JpaFacetImpl;
import com.intellij.persistence.model.manipulators.AbstractPersistenceManipulator;

/**
 * The manipulator of a JPA facet; the facet itself has no change of its own to offer, its units and mappings do.
 */
public class JpaFacetManipulator extends AbstractPersistenceManipulator<JpaFacetImpl> {
  /**
   * The facet adds nothing to the base manipulator beyond being its target.
   */
  public JpaFacetManipulator(final JpaFacetImpl target) {
    super(target);
  }
}
