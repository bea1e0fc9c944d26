// Stand-in for the IDE platform's PackagingElementType: only what this project calls.
package com.intellij.packaging.elements;

import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.ui.ArtifactEditorContext;

import java.util.List;
import java.util.function.Supplier;

import javax.swing.Icon;

public abstract class PackagingElementType<E extends PackagingElement<?>> {
  private final String myId;
  private final Supplier<String> myPresentableName;

  protected PackagingElementType(String id, Supplier<String> presentableName) {
    myId = id;
    myPresentableName = presentableName;
  }

  public static final com.intellij.openapi.extensions.ExtensionPointName<PackagingElementType<?>> EP_NAME =
    com.intellij.openapi.extensions.ExtensionPointName.create("com.intellij.packaging.elementType");

  /** The registered instance of the type. */
  protected static <T extends PackagingElementType<?>> T getInstance(Class<T> aClass) {
    return aClass.cast(EP_NAME.findExtension(aClass));
  }

  public final String getId() {
    return myId;
  }

  public String getPresentableName() {
    return myPresentableName.get();
  }

  public Icon getCreateElementIcon() {
    return null;
  }

  public abstract boolean canCreate(ArtifactEditorContext context, Artifact artifact);

  public abstract List<? extends E> chooseAndCreate(ArtifactEditorContext context, Artifact artifact, CompositePackagingElement<?> parent);

  public abstract E createEmpty(Project project);
}
