// Stand-in for the IDE platform's ExportableOrderEntry: only what this project calls.
package com.intellij.openapi.roots;

public interface ExportableOrderEntry extends OrderEntry {
  DependencyScope getScope();

  void setScope(DependencyScope scope);
}
