/*
 * Concrete wrapper with no extra state, typed by the basic element kind; it adds only cloning and
 * a kind fallback on top of the base wrapper.
 */
package com.intellij.database.schemaEditor.model;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DeWrapperImpl<Das extends BasicElement> extends DeWrapper {

  public DeWrapperImpl(@NotNull DeModel model) {
    super(model);
  }

  public DeWrapperImpl(@NotNull String name, @NotNull DeModel model, @Nullable DeObject parent) {
    super(name, model, parent);
  }

  @Override
  public @Nullable DeObject getParent() {
    return super.getParent();
  }

  @Override
  public @NotNull DeObject emptyClone(@NotNull DeModel model) {
    // The clone gets only the target model; name and parent are left to copyFrom.
    return new DeWrapperImpl<Das>(model);
  }

  @Override
  public @NotNull ObjectKind getKind() {
    // Passes ObjectKind.NONE to getPrevKind as its fallback kind.
    return getPrevKind(ObjectKind.NONE);
  }
}
