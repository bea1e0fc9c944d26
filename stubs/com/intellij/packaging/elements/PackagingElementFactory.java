// Stand-in for the IDE platform's PackagingElementFactory: only what this project calls.
package com.intellij.packaging.elements;

import com.intellij.openapi.module.Module;

public abstract class PackagingElementFactory {
  private static PackagingElementFactory ourInstance;

  public static PackagingElementFactory getInstance() {
    return ourInstance;
  }

  /** Sets the factory the host gives. */
  public static void setInstance(PackagingElementFactory factory) {
    ourInstance = factory;
  }

  public abstract PackagingElement<?> createModuleOutput(Module module);

  public abstract PackagingElement<?> createDirectoryCopyWithParentDirectories(String filePath, String relativeOutputPath);
}
