package com.intellij.lang.javascript.modules.imports;

import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What an import brings in: the name the module exports, the local name, the form and the keywords.
 */
public interface JSImportedElementDescriptor {
  @NotNull
  JSImportExportType getImportType();

  @NotNull
  ES6ImportExportDeclaration.ImportExportPrefixKind getImportExportPrefixKind();

  /**
   * Either name may be null; a descriptor need not carry both.
   */
  @Nullable
  String getExportedName();

  @Nullable
  String getImportedName();

  /** The keywords the import statement starts with. */
  @NotNull
  default String getPrefix() {
    // Derived from the prefix kind, so the two always agree.
    return getImportExportPrefixKind().getPrefix();
  }
}
