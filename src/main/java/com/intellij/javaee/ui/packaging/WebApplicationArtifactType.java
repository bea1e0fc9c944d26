package com.intellij.javaee.ui.packaging;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.impl.artifacts.PackagingElementPath;
import com.intellij.packaging.impl.elements.FileCopyPackagingElement;
import com.intellij.packaging.ui.ArtifactProblemsHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * The artifact types of a web application: the exploded folder and the war archive.
 */
public abstract class WebApplicationArtifactType extends JavaeeArtifactTypeBase {
  protected WebApplicationArtifactType(String id, String title) {
    super(id, title);
  }

  /** Reports the dependencies of the modules packed in WEB-INF that the artifact lacks; its jars are known by their paths in it. */
  @Override
  public void checkRootElement(CompositePackagingElement<?> rootElement, Artifact artifact, ArtifactProblemsHolder manager) {
    Map<VirtualFile, String> jars = new HashMap<>();
    // Paths start below the root, without the root's own name.
    collectJars(rootElement, "", jars);
    new JavaeeArtifactDependenciesChecker(manager, this).processWebApplication(rootElement, PackagingElementPath.EMPTY, jars);
  }

  /**
   * Maps each copied file to its path in the artifact, e.g. "WEB-INF/lib/a.jar". Any single file
   * copy counts, not only jar files. A file copied twice keeps the path found last.
   */
  private static void collectJars(CompositePackagingElement<?> parent, String path, Map<VirtualFile, String> jars) {
    for (PackagingElement<?> child : parent.getChildren()) {
      // Each folder adds its name and "/" to the prefix of everything beneath it.
      if (child instanceof CompositePackagingElement<?> composite) collectJars(composite, path + composite.getName() + "/", jars);
      else if (child instanceof FileCopyPackagingElement copy && copy.findFile() != null) jars.put(copy.findFile(), path + copy.findFile().getName());
    }
  }
}
