/*
 * Schema-editor object for a trigger that wraps a BasicTrigger through DeWrapperImpl; emptyClone
 * returns a blank DeTrigger, so copies keep the trigger type.
 */
package com.intellij.database.schemaEditor.model;

import com.intellij.database.model.basic.BasicTrigger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DeTrigger extends DeWrapperImpl<BasicTrigger> {
  public DeTrigger(@NotNull DeModel model) {
    super(model);
  }

  public DeTrigger(@NotNull String name, @NotNull DeModel model, @Nullable DeObject parent) {
    super(name, model, parent);
  }

  @Override
  public @NotNull DeObject emptyClone(@NotNull DeModel model) {
    return new DeTrigger(model);
  }
}
