package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An import or export declaration of a module: import ... from "m", export ... from "m".
 */
public interface ES6ImportExportDeclaration extends JSElement {
  /** The from "m" part; null when it is not (yet) written. */
  @Nullable
  ES6FromClause getFromClause();

  /** The keywords the declaration starts with. */
  @NotNull
  ImportExportPrefixKind getImportExportPrefixKind();

  /**
   * The keywords a declaration starts with: import, import type, import typeof, export; IMPORT_TYPE_OR_SIMPLE is an
   * import of types that may be written either way.
   */
  enum ImportExportPrefixKind {
    /**
     * IMPORT_TYPE_OR_SIMPLE has the same text as IMPORT, so getPrefix cannot tell the two apart.
     * Compare the constants instead.
     */
    IMPORT("import"), IMPORT_TYPE("import type"), IMPORT_TYPE_OR_SIMPLE("import"), IMPORT_TYPEOF("import typeof"), EXPORT("export");

    private final String myPrefix;

    ImportExportPrefixKind(@NotNull String prefix) {
      myPrefix = prefix;
    }

    /** The text the declaration starts with. */
    @NotNull
    public String getPrefix() {
      return myPrefix;
    }
  }
}
