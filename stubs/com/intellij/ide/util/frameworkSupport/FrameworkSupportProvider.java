// Stand-in for the IDE platform's FrameworkSupportProvider: only what this project calls.
package com.intellij.ide.util.frameworkSupport;

import com.intellij.openapi.module.ModuleType;
import org.jetbrains.annotations.NotNull;

import javax.swing.Icon;

public abstract class FrameworkSupportProvider {
  private final String myId;
  private final String myTitle;

  protected FrameworkSupportProvider(@NotNull String id, @NotNull String title) {
    myId = id;
    myTitle = title;
  }

  public @NotNull String getId() {
    return myId;
  }

  public @NotNull String getPresentableName() {
    return myTitle;
  }

  public Icon getIcon() {
    return null;
  }

  public abstract @NotNull FrameworkSupportConfigurable createConfigurable(@NotNull FrameworkSupportModel model);

  public abstract boolean isEnabledForModuleType(@NotNull ModuleType moduleType);
}
