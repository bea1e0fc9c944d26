package com.intellij.database.schemaEditor.model;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.util.containers.JBIterable;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A database or schema of the schema editor's model. Besides the children of the element it stands for, it holds
 * light children: objects made in the editor that the database does not have yet.
 */
public class DeNamespace extends DeObject {
  private final ObjectKind myKind;
  public @Nullable DeNamespace parent;
  /**
   * getChildren lists only these, not the children of the element behind the namespace.
   */
  private final List<DeObject> myLightChildren = new ArrayList<>();

  public DeNamespace(@NotNull ObjectKind kind, @NotNull DeModel model) {
    super(model);
    myKind = kind;
  }

  public DeNamespace(@NotNull String name, @NotNull ObjectKind kind, @NotNull DeModel model) {
    super(name, model);
    myKind = kind;
  }

  @Override
  public @NotNull ObjectKind getKind() {
    return myKind;
  }

  @Override
  public @Nullable DeNamespace getParent() {
    return parent;
  }

  /** The database element this namespace stands for, or null for one made in the editor. */
  public @Nullable BasicElement unwrap() {
    return getEditedBasic();
  }

  public void addLightChild(@NotNull DeObject child) {
    // Adding a child already present, by equals, does nothing.
    if (!myLightChildren.contains(child)) myLightChildren.add(child);
  }

  public void removeLightChild(@NotNull DeObject child) {
    myLightChildren.remove(child);
  }

  @Override
  public @NotNull JBIterable<DeObject> getChildren() {
    return JBIterable.from(myLightChildren);
  }

  @Override
  public @NotNull DeObject emptyClone(@NotNull DeModel model) {
    // Only the kind is set here; name, origin and parent come from copyFrom.
    return new DeNamespace(myKind, model);
  }

  @Override
  public @NotNull DeObject copyFrom(@NotNull DeObject obj, boolean withChildren, @NotNull DeCopier copier) {
    super.copyFrom(obj, withChildren, copier);
    // The parent is copied without children through the copier, so namespaces sharing a parent
    // share one copy.
    parent = copier.copy(((DeNamespace)obj).parent, false);
    return this;
  }

  @Override
  public void copyChildrenFrom(@NotNull DeObject obj, @NotNull DeCopier copier) {
    // Children are replaced, not merged, and each is copied with its own children.
    myLightChildren.clear();
    for (DeObject child : ((DeNamespace)obj).myLightChildren) {
      myLightChildren.add(copier.copy(child, true));
    }
  }
}
