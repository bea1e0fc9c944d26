package com.intellij.lang.javascript.modules;

import com.intellij.lang.javascript.modules.imports.JSModuleDescriptor;

/**
 * A module known by the name an import statement writes for it ("./util", "lodash").
 */
public interface JSModuleNameInfo extends JSModuleDescriptor {
  /** The file or folder the name leads to. */
  @org.jetbrains.annotations.NotNull
  com.intellij.openapi.vfs.VirtualFile getModuleFileOrDirectory();

  /**
   * Whether the written name carries the file's extension: as the code style says, exactly as the file is named,
   * always, or always with .js (what TypeScript wants for its own files).
   */
  enum ExtensionSettings { CODE_STYLE, EXACT, FORCE_EXTENSION, FORCE_JS_EXTENSION }
}
