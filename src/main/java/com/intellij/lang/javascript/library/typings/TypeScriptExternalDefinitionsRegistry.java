package com.intellij.lang.javascript.library.typings;

import com.intellij.openapi.application.PathManager;

import org.jetbrains.annotations.Nullable;

/**
 * The TypeScript definitions the IDE installs by itself (typings for packages that ship none).
 */
public final class TypeScriptExternalDefinitionsRegistry {
  public static final Companion Companion = new Companion();

  private TypeScriptExternalDefinitionsRegistry() {
  }

  public static final class Companion {
    private Companion() {
    }

    /**
     * The directory the auto-installed definitions go to, under the IDE's system directory.
     */
    @Nullable
    public String getRootDefinitionsDir() {
      // Backslashes become forward slashes, so C:\sys\javascript\typings comes out as
      // C:/sys/javascript/typings.
      return PathManager.getSystemDir().resolve("javascript").resolve("typings").toString().replace('\\', '/');
    }
  }
}
