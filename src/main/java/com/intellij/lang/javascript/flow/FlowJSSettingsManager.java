package com.intellij.lang.javascript.flow;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps the project's Flow settings.
 */
public class FlowJSSettingsManager implements PersistentStateComponent<FlowJSSettings> {
  /**
   * Volatile so a reader on any thread sees the object loadState last set.
   */
  private volatile @NotNull FlowJSSettings mySettings = new FlowJSSettings();

  public static @NotNull FlowJSSettingsManager getInstance(@NotNull Project project) {
    return project.getService(FlowJSSettingsManager.class);
  }

  /**
   * The Flow executable to run for the file (any file of the project when null): the one the settings name.
   */
  public static @Nullable FlowJSSettings.FlowJSExecutable getFlowExecutable(@Nullable PsiFile file, @NotNull Project project) {
    // The file is not consulted: every file of the project gets the same executable.
    return getInstance(project).getRawSettings().getFlowExecutable();
  }

  /**
   * The settings as stored.
   */
  public @NotNull FlowJSSettings getRawSettings() {
    return mySettings;
  }

  @Override
  public @NotNull FlowJSSettings getState() {
    // The live object is handed out, so a change to its field is what gets saved.
    return mySettings;
  }

  @Override
  public void loadState(@NotNull FlowJSSettings state) {
    mySettings = state;
  }
}
