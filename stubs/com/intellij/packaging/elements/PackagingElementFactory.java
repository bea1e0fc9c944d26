// Stand-in for the IDE platform's PackagingElementFactory: only what this project calls.
package com.intellij.packaging.elements;

import com.intellij.openapi.module.Module;

public abstract class PackagingElementFactory {
  private static PackagingElementFactory ourInstance;

  /**
   * Null until setInstance runs, unlike the platform's service lookup.
   */
  public static PackagingElementFactory getInstance() {
    return ourInstance;
  }

  /** Sets the factory the host gives. */
  public static void setInstance(PackagingElementFactory factory) {
    ourInstance = factory;
  }

  public java.util.List<? extends PackagingElement<?>> createLibraryElements(com.intellij.openapi.roots.libraries.Library library) {
    return java.util.List.of();
  }

  public abstract PackagingElement<?> createModuleOutput(Module module);

  public abstract PackagingElement<?> createDirectoryCopyWithParentDirectories(String filePath, String relativeOutputPath);

  /**
   * Null here; the platform's factory makes a new archive element.
   */
  public CompositePackagingElement<?> createArchive(String archiveFileName) {
    return null;
  }

  public PackagingElement<?> createArtifactElement(com.intellij.packaging.artifacts.Artifact artifact, com.intellij.openapi.project.Project project) {
    return null;
  }
}
