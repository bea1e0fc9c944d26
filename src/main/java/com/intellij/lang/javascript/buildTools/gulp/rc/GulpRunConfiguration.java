/*
 * Gulp run configuration that keeps all of its options in one GulpRunSettings value, which is
 * created lazily and replaced as a whole through its builder rather than edited field by field.
 * The settings are saved to and loaded from the configuration's XML element through GulpUtil.
 * Validation and launch both resolve the Node.js interpreter from the settings and then locate the
 * gulp package from it and the gulpfile. Static helpers read and replace the settings of the
 * project's template Gulp configuration.
 */
package com.intellij.lang.javascript.buildTools.gulp.rc;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.LocatableConfigurationBase;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.impl.BeforeRunTaskAwareConfiguration;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.javascript.JSRunProfileWithCompileBeforeLaunchOption;
import com.intellij.javascript.nodejs.debug.NodeDebugRunConfiguration;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.lang.javascript.buildTools.gulp.GulpService;
import com.intellij.lang.javascript.buildTools.gulp.GulpUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GulpRunConfiguration extends LocatableConfigurationBase
    implements NodeDebugRunConfiguration, JSRunProfileWithCompileBeforeLaunchOption, BeforeRunTaskAwareConfiguration {

  private static final Logger LOG = Logger.getInstance(GulpRunConfiguration.class);

  private GulpRunSettings myRunSettings;

  public GulpRunConfiguration(@NotNull Project project,
                              ConfigurationFactory factory,
                              String name) {
    super(project, factory, name);
  }

  @Override
  public void onNewConfigurationCreated() {
    GulpRunSettings runSettings = getRunSettings();
    if (StringUtil.isEmptyOrSpaces(runSettings.getGulpfilePath())) {
      VirtualFile gulpfile = GulpService.getInstance(getProject()).detectFirstBuildfileInContentRoots(false);
      if (gulpfile != null) {
        myRunSettings = GulpRunSettings.builder(runSettings).setGulpfilePath(gulpfile.getPath()).build();
      }
    }
  }

  public @NotNull GulpRunSettings getRunSettings() {
    // Creating defaults here means callers never get null, even before readExternal or
    // setRunSettings has run.
    if (myRunSettings == null) {
      myRunSettings = new GulpRunSettings.Builder().build();
    }
    return myRunSettings;
  }

  public void setRunSettings(@NotNull GulpRunSettings runSettings) {
    myRunSettings = runSettings;
  }

  @Override
  public void readExternal(@NotNull Element element) throws InvalidDataException {
    super.readExternal(element);
    GulpRunSettings.Builder builder = GulpUtil.readFromXml(element);
    // Any settings held before are thrown away and replaced with what was read from the element.
    myRunSettings = builder.build();
  }

  @Override
  public void writeExternal(@NotNull Element element) throws WriteExternalException {
    super.writeExternal(element);
    // Settings that were never created or set are not written, so only the base class data is
    // saved for them.
    if (myRunSettings != null) {
      GulpUtil.writeToXml(element, getRunSettings());
    }
  }

  private static @Nullable GulpRunConfiguration getTemplateRunConfiguration(@NotNull Project project) {
    RunManager runManager = RunManager.getInstance(project);
    // The template is looked up through this type's factory, so its configuration is expected to
    // be a GulpRunConfiguration.
    RunnerAndConfigurationSettings templateSettings = runManager.getConfigurationTemplate(GulpConfigurationType.getFactory());
    RunConfiguration rc = templateSettings.getConfiguration();
    if (rc instanceof GulpRunConfiguration) {
      return (GulpRunConfiguration) rc;
    } else {
      // Anything else is logged as a warning and reported as null instead of being cast.
      LOG.warn("No Gulp.js template run configuration found: " + rc);
      return null;
    }
  }

  public static @NotNull GulpRunSettings getTemplateRunSettings(@NotNull Project project) {
    GulpRunConfiguration rc = getTemplateRunConfiguration(project);
    // When there is no usable template, fresh default settings are returned, so callers always get
    // a value.
    return rc != null ? rc.getRunSettings() : new GulpRunSettings.Builder().build();
  }

  public static void setTemplateRunSettings(@NotNull Project project,
                                            @NotNull GulpRunSettings runSettings) {
    GulpRunConfiguration rc = getTemplateRunConfiguration(project);
    // Without a template the new settings are dropped, and only the warning from the lookup is
    // left behind.
    if (rc != null) {
      rc.setRunSettings(runSettings);
    }
  }

  @Override
  public void checkConfiguration() throws RuntimeConfigurationException {
    checkRunSettings(getProject(), getRunSettings());
  }

  /**
   * This is static so settings can be checked without a configuration instance. It resolves the
   * gulp package first, and then GulpUtil raises a RuntimeConfigurationError for any problem it
   * finds.
   */
  public static void checkRunSettings(@NotNull Project project,
                                      @NotNull GulpRunSettings settings) throws RuntimeConfigurationError {
    GulpUtil.checkConfiguration(project, getGulpPackage(project, settings), settings);
  }

  @Override
  public @NotNull SettingsEditor<? extends RunConfiguration> getConfigurationEditor() {
    return new GulpRunConfigurationEditor(getProject());
  }

  @Override
  public @Nullable RunProfileState getState(@NotNull Executor executor,
                                            @NotNull ExecutionEnvironment environment) throws ExecutionException {
    // The package is resolved again on each launch, so changes to the interpreter or gulpfile
    // since the last run are picked up.
    NodePackage gulpPackage = getGulpPackage(getProject(), getRunSettings());
    return new GulpRunProfileState(environment, getRunSettings(), gulpPackage);
  }

  @Override
  public @Nullable NodeJsInterpreter getInterpreter() {
    return getRunSettings().getInterpreterRef()
                           .resolve(getProject());
  }

  private static @NotNull NodePackage getGulpPackage(@NotNull Project project,
                                                     @NotNull GulpRunSettings settings) {
    // The interpreter reference may resolve to null (getInterpreter is nullable); GulpUtil gets
    // that result together with the gulpfile and locates the package from them.
    NodeJsInterpreter interpreter = settings.getInterpreterRef().resolve(project);
    return GulpUtil.getGulpPackage(project, interpreter, settings.getGulpfile());
  }

  @Override
  public boolean useRunExecutor() {
    return true;
  }
}
