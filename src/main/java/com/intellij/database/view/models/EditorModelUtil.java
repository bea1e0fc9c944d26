package com.intellij.database.view.models;

import com.intellij.database.schemaEditor.model.DeModel;
import com.intellij.database.schemaEditor.model.DeObject;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers of the object editor models.
 */
public final class EditorModelUtil {
  private EditorModelUtil() {
  }

  /** Whether the object is a placeholder outside any real model. */
  public static boolean isStub(@NotNull DeObject object) {
    return object.model == DeModel.STUB;
  }
}
