package com.intellij.persistence.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetType;
import com.intellij.facet.FacetTypeId;

/**
 * The type of a facet that gives a module persistence support.
 */
public abstract class PersistenceFacetType<F extends Facet & PersistenceFacet, C> extends FacetType<F, C> {
  /**
   * F has to be both a platform facet and a PersistenceFacet, so code holding this type can use
   * either view.
   */
  protected PersistenceFacetType(FacetTypeId<F> id, String stringId, String presentableName) {
    super(id, stringId, presentableName);
  }
}
