package com.intellij.lang.javascript.psi;

import org.jetbrains.annotations.NotNull;

/**
 * A file that is a module of one kind or another: an ES6 module (import, export), a CommonJS one (require,
 * module.exports) or none.
 */
public interface JSModuleStatusOwner {
  enum ModuleStatus { NONE, COMMONJS, MAYBE_COMMONJS, ES6 }

  @NotNull
  ModuleStatus getModuleStatus();

  default boolean isCommonJSModule() {
    ModuleStatus status = getModuleStatus();
    // MAYBE_COMMONJS counts too, so a file that only calls require is treated as CommonJS.
    return status == ModuleStatus.COMMONJS || status == ModuleStatus.MAYBE_COMMONJS;
  }
}
