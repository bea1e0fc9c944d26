// Stand-in for the IDE platform's ArtifactEditor: only what this project calls.
package com.intellij.packaging.ui;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.packaging.elements.CompositePackagingElement;

import java.util.List;

public interface ArtifactEditor {
  void addToClasspath(CompositePackagingElement<?> element, List<String> classpath);

  void putModuleIntoDefaultLocation(Module module);

  void putLibraryIntoDefaultLocation(Library library);
}
