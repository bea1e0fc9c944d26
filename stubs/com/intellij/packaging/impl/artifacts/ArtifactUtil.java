// Stand-in for the IDE platform's ArtifactUtil: only what this project calls.
package com.intellij.packaging.impl.artifacts;

import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.packaging.elements.ComplexPackagingElement;
import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementResolvingContext;
import com.intellij.packaging.elements.PackagingElementType;
import com.intellij.util.Processor;

import java.util.List;

public final class ArtifactUtil {
  private ArtifactUtil() {
  }

  public static <E extends PackagingElement<?>> boolean processPackagingElements(Artifact artifact, PackagingElementType<E> type,
                                                                                 Processor<? super E> processor,
                                                                                 PackagingElementResolvingContext context,
                                                                                 boolean processSubstitutions) {
    return processPackagingElements(artifact, type, new PackagingElementProcessor<E>() {
      @Override
      public boolean process(E element, PackagingElementPath path) {
        return processor.process(element);
      }
    }, context, processSubstitutions);
  }

  /**
   * Walks the artifact's tree: directories and archives, and (if asked and the processor agrees) the elements a complex
   * element stands for. Each element of the type goes to the processor; false from it stops the walk and is returned.
   */
  public static <E extends PackagingElement<?>> boolean processPackagingElements(Artifact artifact, PackagingElementType<E> type,
                                                                                 PackagingElementProcessor<? super E> processor,
                                                                                 PackagingElementResolvingContext context,
                                                                                 boolean processSubstitutions) {
    CompositePackagingElement<?> root = artifact.getRootElement();
    return root == null || processElement(root, type, processor, context, processSubstitutions, artifact.getArtifactType(),
                                          PackagingElementPath.EMPTY);
  }

  /**
   * Walks everything under the directory at the relative path below the root (a missing directory has nothing to walk):
   * each element goes to the processor, and directories, archives and substitutions are entered.
   */
  public static boolean processDirectoryChildren(CompositePackagingElement<?> root, PackagingElementPath pathToRoot, String relativePath,
                                                 PackagingElementResolvingContext context, ArtifactType artifactType,
                                                 PackagingElementProcessor<PackagingElement<?>> processor) {
    CompositePackagingElement<?> directory = root;
    PackagingElementPath path = pathToRoot.appendElement(root);
    for (String name : relativePath.split("/")) {
      if (name.isEmpty()) continue;
      CompositePackagingElement<?> next = null;
      for (PackagingElement<?> child : directory.getChildren()) {
        if (child instanceof CompositePackagingElement<?> composite && composite.getName().equals(name)) next = composite;
      }
      if (next == null) return true;
      directory = next;
      path = path.appendElement(directory);
    }
    for (PackagingElement<?> child : directory.getChildren()) {
      if (!processAll(child, processor, context, artifactType, path)) return false;
    }
    return true;
  }

  private static boolean processAll(PackagingElement<?> element, PackagingElementProcessor<PackagingElement<?>> processor,
                                    PackagingElementResolvingContext context, ArtifactType artifactType, PackagingElementPath path) {
    if (!processor.process(element, path)) return false;
    List<? extends PackagingElement<?>> children = null;
    if (element instanceof CompositePackagingElement<?> composite) {
      children = composite.getChildren();
    }
    else if (element instanceof ComplexPackagingElement<?> complex && processor.shouldProcessSubstitution(complex)) {
      children = complex.getSubstitution(context, artifactType);
    }
    if (children == null) return true;
    PackagingElementPath childPath = path.appendElement(element);
    for (PackagingElement<?> child : children) {
      if (!processAll(child, processor, context, artifactType, childPath)) return false;
    }
    return true;
  }

  @SuppressWarnings("unchecked")
  private static <E extends PackagingElement<?>> boolean processElement(PackagingElement<?> element, PackagingElementType<E> type,
                                                                        PackagingElementProcessor<? super E> processor,
                                                                        PackagingElementResolvingContext context,
                                                                        boolean processSubstitutions, ArtifactType artifactType,
                                                                        PackagingElementPath path) {
    if (element.getType() == type && !processor.process((E)element, path)) return false;
    List<? extends PackagingElement<?>> children = null;
    if (element instanceof CompositePackagingElement<?> composite) {
      children = composite.getChildren();
    }
    else if (processSubstitutions && element instanceof ComplexPackagingElement<?> complex && processor.shouldProcessSubstitution(complex)) {
      children = complex.getSubstitution(context, artifactType);
    }
    if (children == null) return true;
    PackagingElementPath childPath = path.appendElement(element);
    for (PackagingElement<?> child : children) {
      if (!processElement(child, type, processor, context, processSubstitutions, artifactType, childPath)) return false;
    }
    return true;
  }

  /** Adds the artifact the template makes (under a name not yet taken) to the model, or gives null when it makes none. */
  public static Artifact addArtifact(com.intellij.packaging.artifacts.ModifiableArtifactModel model, ArtifactType type,
                                     com.intellij.packaging.artifacts.ArtifactTemplate template) {
    com.intellij.packaging.artifacts.ArtifactTemplate.NewArtifactConfiguration configuration = template.createArtifact();
    if (configuration == null) return null;
    String name = configuration.getArtifactName();
    for (int i = 2; model.findArtifact(name) != null; i++) name = configuration.getArtifactName() + i;
    Artifact artifact = model.addArtifact(name, type, configuration.getRootElement());
    template.setUpArtifact(artifact, configuration);
    return artifact;
  }

  /** The modules whose output the artifacts include; the stand-in's artifacts name none. */
  public static java.util.Set<com.intellij.openapi.module.Module> getModulesIncludedInArtifacts(
    java.util.Collection<? extends Artifact> artifacts, com.intellij.openapi.project.Project project) {
    // The platform's version collects the modules of the module output elements in the artifacts'
    // trees.
    return new java.util.HashSet<>();
  }
}
