// Stand-in for the IDE platform's DataManager: only what this project calls.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataProvider;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DataManager {
  private static final String KEY = "DataManager.dataProvider";

  public static void registerDataProvider(@NotNull JComponent component, @Nullable DataProvider provider) {
    component.putClientProperty(KEY, provider);
  }

  public static @Nullable DataProvider getDataProvider(@NotNull JComponent component) {
    return (DataProvider)component.getClientProperty(KEY);
  }
}
