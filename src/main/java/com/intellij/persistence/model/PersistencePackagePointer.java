package com.intellij.persistence.model;

import com.intellij.facet.pointers.FacetPointer;
import com.intellij.persistence.facet.PersistenceFacet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Points at a persistence unit by its facet and name, so that the unit is found again after its model is rebuilt.
 */
public interface PersistencePackagePointer {
  /** The unit, or null when its facet no longer has a unit of that name. */
  @Nullable
  PersistencePackage findElement();

  /** The facet, or null when it is gone. */
  @Nullable
  PersistenceFacet getPersistenceFacet();

  /**
   * Never null, even when the facet is gone; use getPersistenceFacet to test for that.
   */
  @NotNull
  FacetPointer<?> getFacetPointer();
}
