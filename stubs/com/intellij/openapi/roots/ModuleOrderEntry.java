// Stand-in for the IDE platform's ModuleOrderEntry: only what this project calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;

public interface ModuleOrderEntry extends ExportableOrderEntry {
  /** The module depended on, or null when it cannot be resolved. */
  Module getModule();
}
