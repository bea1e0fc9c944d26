// Stand-in for the IDE platform's PackagingElementType: only what this project calls.
package com.intellij.packaging.elements;

import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.ui.ArtifactEditorContext;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import javax.swing.Icon;

public abstract class PackagingElementType<E extends PackagingElement<?>> {
  private static final Map<Class<?>, PackagingElementType<?>> INSTANCES = new ConcurrentHashMap<>();
  private final String myId;
  private final Supplier<String> myPresentableName;

  protected PackagingElementType(String id, Supplier<String> presentableName) {
    myId = id;
    myPresentableName = presentableName;
  }

  /** The registered instance of the type; under this stand-in the first one made. */
  protected static <T extends PackagingElementType<?>> T getInstance(Class<T> aClass) {
    return aClass.cast(INSTANCES.computeIfAbsent(aClass, c -> {
      try {
        return (PackagingElementType<?>)c.getDeclaredConstructor().newInstance();
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    }));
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
