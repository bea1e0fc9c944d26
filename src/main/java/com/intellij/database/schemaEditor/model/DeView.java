/*
 * Schema-editor object for a view that wraps a BasicView through DeWrapperImpl; emptyClone returns
 * a blank DeView, so copies keep the view type.
 */
package com.intellij.database.schemaEditor.model;

import com.intellij.database.model.basic.BasicView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DeView extends DeWrapperImpl<BasicView> {
  public DeView(@NotNull DeModel model) {
    super(model);
  }

  public DeView(@NotNull String name, @NotNull DeModel model, @Nullable DeObject parent) {
    super(name, model, parent);
  }

  @Override
  public @NotNull DeObject emptyClone(@NotNull DeModel model) {
    return new DeView(model);
  }
}
