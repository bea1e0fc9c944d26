package com.intellij.database.schemaEditor.model;

import com.intellij.database.model.DasNamespace;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.util.containers.JBIterable;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Model object for a database or a schema: the wrapped model element's children, and the light children made in the
 * editor that the model does not hold yet.
 */
public class DeNamespace extends DeWrapperImpl<BasicElement> implements DasNamespace {
  private final ObjectKind myKind;
  private final List<DeObject> myLightChildren = new ArrayList<>();

  public DeNamespace(@NotNull String name, @NotNull ObjectKind kind, @NotNull DeModel model) {
    super(name, model, null);
    myKind = kind;
  }

  @Override
  public @NotNull DeObject emptyClone(@NotNull DeModel model) {
    return new DeNamespace("", myKind, model);
  }

  @Override
  public @NotNull ObjectKind getKind() {
    return getPrevKind(myKind);
  }

  /** The model element this object was exported from, or null for a new one. */
  public @Nullable BasicElement unwrap() {
    return getEditedBasic();
  }

  public void addLightChild(@NotNull DeObject child) {
    myLightChildren.add(child);
  }

  @Override
  public @NotNull JBIterable<DeObject> getChildren() {
    return super.getChildren().append(myLightChildren);
  }
}
