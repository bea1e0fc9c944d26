// Stand-in for the IDE platform's DataManager: only what this project calls.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataProvider;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DataManager {
  private static final String KEY = "DataManager.dataProvider";

  private static final DataManager INSTANCE = new DataManager() {
  };

  public static DataManager getInstance() {
    return INSTANCE;
  }

  /** The data of the component and the components it lies in. */
  public com.intellij.openapi.actionSystem.DataContext getDataContext(java.awt.Component component) {
    return dataId -> {
      for (java.awt.Component c = component; c != null; c = c.getParent()) {
        DataProvider provider = c instanceof JComponent jc ? getDataProvider(jc) : null;
        Object data = provider == null ? null : provider.getData(dataId);
        if (data != null) return data;
      }
      return null;
    };
  }

  public static void registerDataProvider(@NotNull JComponent component, @Nullable DataProvider provider) {
    component.putClientProperty(KEY, provider);
  }

  public static @Nullable DataProvider getDataProvider(@NotNull JComponent component) {
    return (DataProvider)component.getClientProperty(KEY);
  }
}
