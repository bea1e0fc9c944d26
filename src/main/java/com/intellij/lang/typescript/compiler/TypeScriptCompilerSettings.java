package com.intellij.lang.typescript.compiler;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The TypeScript compiler settings of a project: a project service over its saved state.
 */
public final class TypeScriptCompilerSettings {
  /**
   * Which TypeScript the language service runs.
   */
  public enum TypeScriptCompilerVersionType {
    EMBEDDED_OR_DETECTED
  }

  /**
   * getState hands out this very object rather than a copy, so changes made through it change
   * these settings.
   */
  private final @NotNull TypeScriptCompilerSettingsState myState = new TypeScriptCompilerSettingsState();

  private TypeScriptCompilerSettings() {
  }

  /**
   * The project is not kept; the settings start from the default state.
   */
  public TypeScriptCompilerSettings(@NotNull Project project) {
    this();
  }

  /**
   * The project's settings; a project without the service gets the defaults.
   */
  public static @NotNull TypeScriptCompilerSettings getSettings(@NotNull Project project) {
    // A project without the service gets a new default object on every call, so changes to that
    // object's state are not kept.
    TypeScriptCompilerSettings settings = project.getService(TypeScriptCompilerSettings.class);
    return settings != null ? settings : new TypeScriptCompilerSettings();
  }

  /**
   * Whether the TypeScript tool window (where project errors show) is on; it always is here.
   */
  public static boolean isTypeScriptToolWindowEnable() {
    // Always true, so callers never hide the tool window on account of this setting.
    return true;
  }

  public @NotNull TypeScriptCompilerSettingsState getState() {
    return myState;
  }

  public boolean useService() {
    return myState.getUseService();
  }

  public boolean useServiceForProjectsWithoutConfig() {
    return myState.getEnableServiceForProjectsWithoutConfig();
  }

  public boolean isRecompileOnChanges() {
    return myState.getRecompileOnChanges();
  }

  public boolean useDeprecatedSettings() {
    return myState.getUseDeprecatedSettings();
  }

  public boolean isHasOutDirectory() {
    return myState.getHasOutDirectory();
  }

  public @Nullable String getOutDirectory() {
    return myState.getOutDirectory();
  }

  public boolean useMainFile() {
    return myState.getUseMainFile();
  }

  public @Nullable String getMainFilePath() {
    return myState.getMainFilePath();
  }

  public boolean isShowAllProjectErrors() {
    return myState.getShowAllErrors();
  }

  public boolean useServiceCompletion() {
    return myState.getUseServiceCompletion();
  }

  /**
   * The compiler options the service uses for files no config governs.
   */
  public @Nullable String getDefaultServiceOptions() {
    // The service options are stored as the state's compiler params.
    return myState.getTypeScriptCompilerParams();
  }

  /**
   * The folder of the TypeScript package the service runs, or null for the one found for the project.
   */
  public @Nullable String getTypeScriptServiceDirectory() {
    String directory = myState.getTypeScriptServiceDirectory();
    // An empty stored directory counts as unset, so callers only ever see null or a non-empty
    // path.
    return StringUtil.isEmpty(directory) ? null : directory;
  }
}
