// Stand-in for the IDE platform's LibraryType: only what this project calls.
package com.intellij.openapi.roots.libraries;

import com.intellij.facet.FacetsProvider;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;

public abstract class LibraryType<P> {
  public static final ExtensionPointName<LibraryType<?>> EP_NAME = ExtensionPointName.create("com.intellij.library.type");

  private final PersistentLibraryKind<P> myKind;

  protected LibraryType(PersistentLibraryKind<P> kind) {
    myKind = kind;
  }

  public PersistentLibraryKind<P> getKind() {
    return myKind;
  }

  /** The registered type of the kind. */
  public static LibraryType<?> findByKind(PersistentLibraryKind<?> kind) {
    for (LibraryType<?> type : EP_NAME.getExtensionList()) {
      if (type.getKind() == kind) return type;
    }
    throw new IllegalArgumentException("no library type of kind " + kind.getKindId());
  }

  public boolean isSuitableModule(Module module, FacetsProvider facetsProvider) {
    return true;
  }
}
