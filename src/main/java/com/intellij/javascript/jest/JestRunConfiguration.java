/*
 * Jest run configuration whose state is one immutable JestRunSettings value, replaced as a whole
 * through builder copies whenever it changes. Settings are read and written as XML and validated
 * through JestUtil helpers, and at launch they become a JestRunProfileState together with the
 * resolved Jest package. Package resolution is lazy: getJestPackage fills a missing package from
 * the project's dependencies or the project-level setting, then caches it back into the settings.
 * The class also supplies suggested and action names, preference over other configurations for
 * files importing '@jest/globals', test console properties, and an update-snapshot flag kept as
 * user data on this object.
 */
package com.intellij.javascript.jest;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.RunManager;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.LocatableConfigurationBase;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.testframework.TestRunnerBundle;
import com.intellij.execution.testframework.sm.runner.SMRunnerConsolePropertiesProvider;
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties;
import com.intellij.javascript.JSRunProfileWithCompileBeforeLaunchOption;
import com.intellij.javascript.jest.scope.JestScopeKind;
import com.intellij.javascript.nodejs.NodeCommandLineUtil;
import com.intellij.javascript.nodejs.debug.NodeDebugRunConfiguration;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.javascript.testFramework.PreferableRunConfiguration;
import com.intellij.javascript.testFramework.navigation.JSTestLocationProvider;
import com.intellij.javascript.testFramework.util.JsTestFqn;
import com.intellij.javascript.testing.JsTestRunConfigurationProducer;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;
import com.intellij.util.PathUtil;
import com.intellij.util.containers.ContainerUtil;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JestRunConfiguration extends LocatableConfigurationBase<JestRunConfiguration>
  implements NodeDebugRunConfiguration, PreferableRunConfiguration, JSRunProfileWithCompileBeforeLaunchOption,
             SMRunnerConsolePropertiesProvider {

  /**
   * The flag lives in this object's user data rather than in mySettings, so the settings XML
   * written by writeExternal does not include it.
   */
  private static final Key<Boolean> WITH_UPDATE_SNAPSHOT = Key.create("WITH_UPDATE_SNAPSHOT");

  /**
   * Default settings, used until setRunSettings or readExternal replaces them.
   */
  private JestRunSettings mySettings = JestRunSettings.builder().build();

  protected JestRunConfiguration(@NotNull Project project, @NotNull ConfigurationFactory factory, String name) {
    super(project, factory, name);
  }

  public @NotNull JestRunSettings getRunSettings() {
    return mySettings;
  }

  /**
   * For the template configuration, a package with an empty path is dropped, so the template keeps
   * no package and getJestPackage later supplies an empty placeholder instead. A non-null package
   * is also recorded project-wide after mySettings is assigned.
   */
  public void setRunSettings(@NotNull JestRunSettings settings) {
    NodePackage pkg = settings.getJestPackage();
    if (pkg != null && pkg.isEmptyPath() && RunManager.getInstance(getProject()).isTemplate(this)) {
      settings = settings.toBuilder().setJestPackage(null).build();
    }
    mySettings = settings;
    if (settings.getJestPackage() != null) {
      JestUtil.setJestPackage(getProject(), settings.getJestPackage());
    }
  }

  @Override
  public @Nullable NodeJsInterpreter getInterpreter() {
    return mySettings.getInterpreterRef().resolve(getProject());
  }

  @Override
  public @NotNull SettingsEditor<? extends RunConfiguration> getConfigurationEditor() {
    return new JestRunConfigurationEditor(getProject());
  }

  @Override
  public void readExternal(@NotNull Element element) throws InvalidDataException {
    super.readExternal(element);
    // Replaces all settings from the XML after the base class has read its own attributes.
    mySettings = JestUtil.readXml(element);
  }

  @Override
  public void writeExternal(@NotNull Element element) throws WriteExternalException {
    super.writeExternal(element);
    JestUtil.writeXml(element, mySettings);
  }

  @Override
  public void checkConfiguration() throws RuntimeConfigurationException {
    JestUtil.checkRunConfiguration(this);
  }

  @Override
  public @Nullable RunProfileState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment environment)
    throws ExecutionException {
    NodePackage pkg = getJestPackage();
    // getJestPackage may resolve the package and cache it into mySettings before the state is
    // built.
    return new JestRunProfileState(this, environment, pkg);
  }

  @Override
  public boolean hasConfiguredDebugAddress() {
    // findDebugPort signals "no port in the Node options" with -1.
    return NodeCommandLineUtil.findDebugPort(mySettings.getNodeOptions()) != -1;
  }

  /**
   * The template gets its stored package or an empty-path placeholder, with no lookup and nothing
   * cached. Otherwise a missing package is looked up as the first direct dependency near the
   * context file; if that has an empty path, the project-level package is used instead, and a
   * found one becomes the new project-level package.
   */
  public @NotNull NodePackage getJestPackage() {
    if (RunManager.getInstance(getProject()).isTemplate(this)) {
      return ObjectUtils.notNull(mySettings.getJestPackage(), new NodePackage(""));
    }
    NodePackage pkg = mySettings.getJestPackage();
    if (pkg == null) {
      Project project = getProject();
      pkg = JestUtil.PKG_DESCRIPTOR.findFirstDirectDependencyPackage(project, null, JestUtil.findContextFile(mySettings));
      if (pkg.isEmptyPath()) {
        pkg = JestUtil.getJestPackage(project);
      }
      else {
        JestUtil.setJestPackage(project, pkg);
      }
      // Caching the result means later calls skip the lookup, and the resolved package is written
      // out with the settings.
      mySettings = mySettings.toBuilder().setJestPackage(pkg).build();
    }
    return pkg;
  }

  @Override
  public @Nullable String suggestedName() {
    // Precedence: test file name, then the test names, then the config file name, then a generic
    // "all tests" text. For example, TEST_FILE with path /src/sum.test.js gives "sum.test.js".
    JestRunSettings settings = mySettings;
    JestScopeKind scopeKind = settings.getScopeKind();
    if (scopeKind == JestScopeKind.TEST_FILE) {
      return PathUtil.getFileName(settings.getTestFileSystemDependentPath());
    }
    if (scopeKind == JestScopeKind.SUITE || scopeKind == JestScopeKind.TEST) {
      return JsTestFqn.getPresentableName(settings.getTestNames());
    }
    if (StringUtil.isNotEmpty(settings.getConfigFileSystemDependentPath())) {
      return PathUtil.getFileName(settings.getConfigFileSystemDependentPath());
    }
    return TestRunnerBundle.message("all.tests.scope.presentable.text");
  }

  @Override
  public @Nullable String getActionName() {
    JestScopeKind scopeKind = mySettings.getScopeKind();
    if (scopeKind == JestScopeKind.SUITE || scopeKind == JestScopeKind.TEST) {
      // Uses the innermost name: test names ["Calc", "adds"] give "adds"; an empty list gives "".
      return StringUtil.notNullize(ContainerUtil.getLastItem(mySettings.getTestNames()));
    }

    return super.getActionName();
  }

  @Override
  public boolean isPreferredOver(@NotNull RunConfiguration otherRc, @NotNull PsiElement sourceElement) {
    // preferred only when the file refers to '@jest/globals' as a quoted module name
    CharSequence contents = sourceElement.getContainingFile().getViewProvider().getContents();
    // A cheap check that skips both quoted searches when the name is absent. Text like
    // @jest/globals in an unquoted comment passes this check but then fails the quoted ones.
    if (!StringUtil.contains(contents, "@jest/globals")) {
      return false;
    }
    return StringUtil.contains(contents, "'@jest/globals'") ||
           StringUtil.contains(contents, "\"@jest/globals\"");
  }

  @Override
  public void onNewConfigurationCreated() {
    // Runs only when the working directory is blank, with whitespace-only counting as blank. If no
    // directory can be guessed from the config file path, the settings stay unchanged.
    if (mySettings.getWorkingDirSystemDependentPath().trim().isEmpty()) {
      VirtualFile dir = JsTestRunConfigurationProducer.guessWorkingDirectory(getProject(),
                                                                             mySettings.getConfigFileSystemDependentPath());
      if (dir != null) {
        mySettings = mySettings.toBuilder()
          .setWorkingDir(dir.getPath())
          .build();
      }
    }
  }

  public void setOptionUpdateSnapshot() {
    WITH_UPDATE_SNAPSHOT.set(this, true);
  }

  public boolean isOptionUpdateSnapshot() {
    // Comparing with Boolean.TRUE makes an unset (null) flag read as false;
    // clearOptionUpdateSnapshot removes the value rather than storing false.
    return WITH_UPDATE_SNAPSHOT.get(this) == Boolean.TRUE;
  }

  public void clearOptionUpdateSnapshot() {
    WITH_UPDATE_SNAPSHOT.set(this, null);
  }

  @Override
  public @NotNull SMTRunnerConsoleProperties createTestConsoleProperties(@NotNull Executor executor) {
    // The interface variant always builds properties without a terminal console.
    return createTestConsoleProperties(executor, false);
  }

  public @NotNull JestConsoleProperties createTestConsoleProperties(@NotNull Executor executor, boolean withTerminalConsole) {
    return new JestConsoleProperties(this,
                                     executor,
                                     new JSTestLocationProvider(true),
                                     withTerminalConsole);
  }
}
