/*
 * Represents one persistence unit of a facet as an in-memory, empty file named after the unit,
 * keeping only a facet pointer and the unit's name. findElement looks the unit up again by that
 * name on each call, in whatever facet the pointer gives at that time, so the file keeps finding
 * the unit while its name is unchanged.
 */
package com.intellij.jpa.view.editor;

import com.intellij.facet.Facet;
import com.intellij.facet.pointers.FacetPointer;
import com.intellij.facet.pointers.FacetPointersManager;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistencePackagePointer;
import com.intellij.testFramework.LightVirtualFile;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A persistence unit shown as a file (a console or an editor opens it), named after the unit; it finds the unit again
 * by name in its facet.
 */
public class PersistencePackageAsVirtualFileImpl extends LightVirtualFile implements PersistencePackagePointer {
  private final FacetPointer<?> myFacetPointer;
  private final String myUnitName;

  private PersistencePackageAsVirtualFileImpl(@NotNull FacetPointer<?> facetPointer, @Nullable String unitName) {
    // String.valueOf turns a null unit name into the file name "null".
    super(String.valueOf(unitName), null, "");
    myFacetPointer = facetPointer;
    myUnitName = unitName;
  }

  /** The file of the unit of the facet. */
  @NotNull
  public static PersistencePackageAsVirtualFileImpl findFile(@NotNull PersistencePackage unit, @NotNull PersistenceFacet facet) {
    // The cast requires the PersistenceFacet to be a Facet; each call makes a new pointer and a
    // new file.
    final Facet<?> asFacet = (Facet<?>)facet;
    final FacetPointer<?> pointer = FacetPointersManager.getInstance(asFacet.getModule().getProject()).create(asFacet);
    return new PersistencePackageAsVirtualFileImpl(pointer, unit.getName().getValue());
  }

  @Override
  public @Nullable PersistencePackage findElement() {
    final PersistenceFacet facet = getPersistenceFacet();
    if (facet == null) return null;
    for (PersistencePackage unit : facet.getPersistenceUnits()) {
      // The first unit with an equal name wins; a null stored name matches a unit whose name value
      // is null.
      if (Objects.equals(myUnitName, unit.getName().getValue())) return unit;
    }
    return null;
  }

  @Override
  public @Nullable PersistenceFacet getPersistenceFacet() {
    final Facet<?> facet = myFacetPointer.getFacet();
    // Null when the pointer gives no facet, or gives one that is not a PersistenceFacet.
    return facet instanceof PersistenceFacet ? (PersistenceFacet)facet : null;
  }

  @Override
  public @NotNull FacetPointer<?> getFacetPointer() {
    return myFacetPointer;
  }
}
