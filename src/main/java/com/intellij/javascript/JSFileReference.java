package com.intellij.javascript;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers for file names in module references, where the extension of a module file may be left out.
 */
public final class JSFileReference {
  /** The extensions a module name may leave out. */
  public static final String[] IMPLICIT_EXTENSIONS = {".d.ts", ".ts", ".tsx", ".js", ".jsx", ".mjs", ".cjs"};

  private JSFileReference() {
  }

  /** The longest of the extensions the name ends with; null when it ends with none. */
  @Nullable
  public static String findExtension(@NotNull String name, String @NotNull [] extensions) {
    String found = null;
    for (String extension : extensions) {
      // The longest match wins whatever the array order. "a.d.ts" matches both ".ts" and ".d.ts"
      // and gets ".d.ts"; on a tie the earlier extension stays.
      if (name.endsWith(extension) && (found == null || extension.length() > found.length())) found = extension;
    }
    return found;
  }

  /** The longest of the implicit extensions the path ends with (.d.ts rather than .ts); null when it ends with none. */
  @Nullable
  public static String findImplicitExtension(@NotNull String path) {
    return findExtension(path, IMPLICIT_EXTENSIONS);
  }

  /** The name without the longest of the extensions it ends with. */
  @NotNull
  public static String getFileNameWithoutExtension(@NotNull String name, String @NotNull [] extensions) {
    String extension = findExtension(name, extensions);
    // For example, "index.d.ts" with the implicit extensions gives "index". A name with no match
    // is returned unchanged.
    return extension == null ? name : name.substring(0, name.length() - extension.length());
  }
}
