/*
 * Gathers the static helpers around Jest settings: which known package a NodePackage is, the
 * package recorded for the whole project in PropertiesComponent, the file a package lookup starts
 * from, the XML form of JestRunSettings, and the check run before a configuration starts. readXml
 * and writeXml are a pair that share each child element name, and a value writeXml leaves out
 * because it is empty reads back as the builder's default, which is that same empty value.
 * checkRunConfiguration reads the settings through the configuration and resolves relative paths
 * against the working folder with resolve.
 */
package com.intellij.javascript.jest;

import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.javascript.jest.scope.JestScopeKind;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.javascript.nodejs.util.NodePackageDescriptor;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Jest packages known to run tests, the project's chosen package, the settings' XML form and their check.
 */
public final class JestUtil {
  public static final JestPkgInfo JEST = new JestPkgInfo("jest", "bin/jest.js", false, List.of());
  /** react-scripts runs Jest through its own "test" script. */
  public static final JestPkgInfo REACT_SCRIPTS = new JestPkgInfo("react-scripts", "bin/react-scripts.js", true, List.of("test"));
  /**
   * Order matters because getPkgInfo returns the first match; jest and jest-cli share the same bin
   * path.
   */
  private static final List<JestPkgInfo> PACKAGES = List.of(JEST, new JestPkgInfo("jest-cli", "bin/jest.js", false, List.of()),
                                                            REACT_SCRIPTS);
  /**
   * Built from the same three names as PACKAGES; a package added to one list needs adding to the
   * other.
   */
  public static final NodePackageDescriptor PKG_DESCRIPTOR =
    new NodePackageDescriptor(List.of(JEST.getPackageName(), "jest-cli", REACT_SCRIPTS.getPackageName()));

  /**
   * Key of the project-level property that holds the package's system-independent path;
   * setJestPackage writes it and getJestPackage reads it.
   */
  private static final String PROJECT_PACKAGE_KEY = "nodejs.jest.jest_package";

  /**
   * Child element names of the XML form, used by both readXml and writeXml; renaming one makes
   * configurations saved earlier read that value as its default.
   */
  private static final String NODE_INTERPRETER = "node-interpreter";
  private static final String NODE_OPTIONS = "node-options";
  private static final String JEST_PACKAGE = "jest-package";
  private static final String CONFIG_FILE = "jest-config";
  private static final String WORKING_DIR = "working-dir";
  private static final String JEST_OPTIONS = "jest-options";
  private static final String SCOPE_KIND = "scope-kind";
  private static final String TEST_FILE = "test-file";
  private static final String TEST_NAMES = "test-names";
  private static final String TEST_NAME = "test-name";

  private JestUtil() {
  }

  /** What the package is; a package of an unknown name is taken as plain Jest. */
  public static @NotNull JestPkgInfo getPkgInfo(@NotNull NodePackage pkg) {
    for (JestPkgInfo info : PACKAGES) {
      // Matches either through nameMatches or by exact name. For example, a package named
      // "jest-cli" stops at the second entry, while one named "my-runner" matches none and falls
      // through to JEST.
      if (pkg.nameMatches(info.getPackageName()) || pkg.getName().equals(info.getPackageName())) {
        return info;
      }
    }
    return JEST;
  }

  /** Records the package at project level, so that configurations without one use it. */
  public static void setJestPackage(@NotNull Project project, @NotNull NodePackage pkg) {
    PropertiesComponent.getInstance(project).setValue(PROJECT_PACKAGE_KEY, pkg.getSystemIndependentPath());
  }

  /** The project's recorded package, else the first one installed as a direct dependency around the project's folder. */
  public static @NotNull NodePackage getJestPackage(@NotNull Project project) {
    // null means no package was ever recorded for this project.
    String path = PropertiesComponent.getInstance(project).getValue(PROJECT_PACKAGE_KEY);
    if (path != null) {
      return PKG_DESCRIPTOR.createPackage(path);
    }
    return PKG_DESCRIPTOR.findFirstDirectDependencyPackage(project, null, project.getBaseDir());
  }

  /** The test file, else the config file, else the working folder: the file the package is looked up from. */
  public static @Nullable VirtualFile findContextFile(@NotNull JestRunSettings settings) {
    // Tries the paths in this order and returns the first that exists; blank paths are skipped, so
    // with no test file set the config file is tried next.
    for (String path : List.of(settings.getTestFileSystemDependentPath(), settings.getConfigFileSystemDependentPath(),
                               settings.getWorkingDirSystemDependentPath())) {
      if (!StringUtil.isEmptyOrSpaces(path)) {
        // getAbsolutePath resolves a relative path against the process's current folder, not
        // against the run's working folder.
        VirtualFile file = LocalFileSystem.getInstance().findFileByPath(new File(path).getAbsolutePath());
        if (file != null) return file;
      }
    }
    // Reached when none of the three paths names an existing file or folder.
    return null;
  }

  /** The settings written by {@link #writeXml}; what is missing keeps its default. */
  public static @NotNull JestRunSettings readXml(@NotNull Element element) {
    JestRunSettings.Builder builder = JestRunSettings.builder();
    String interpreter = element.getChildText(NODE_INTERPRETER);
    // Each value is set only when its element exists, so an element missing from the saved XML
    // leaves the Builder default.
    if (interpreter != null) builder.setInterpreterRef(NodeJsInterpreterRef.create(interpreter));
    String nodeOptions = element.getChildText(NODE_OPTIONS);
    if (nodeOptions != null) builder.setNodeOptions(nodeOptions);
    String pkg = element.getChildText(JEST_PACKAGE);
    if (pkg != null) builder.setJestPackage(PKG_DESCRIPTOR.createPackage(pkg));
    String config = element.getChildText(CONFIG_FILE);
    if (config != null) builder.setConfigFilePath(config);
    String workingDir = element.getChildText(WORKING_DIR);
    if (workingDir != null) builder.setWorkingDir(workingDir);
    String jestOptions = element.getChildText(JEST_OPTIONS);
    if (jestOptions != null) builder.setJestOptions(jestOptions);
    String scope = element.getChildText(SCOPE_KIND);
    if (scope != null) {
      try {
        // valueOf needs the exact constant name that writeXml stores with name(). For example,
        // "SUITE" gives SUITE, while "suite" throws and leaves ALL.
        builder.setScopeKind(JestScopeKind.valueOf(scope));
      }
      catch (IllegalArgumentException ignored) {
        // an unknown scope keeps all tests
      }
    }
    String testFile = element.getChildText(TEST_FILE);
    if (testFile != null) builder.setTestFilePath(testFile);
    Element names = element.getChild(TEST_NAMES);
    if (names != null) {
      List<String> testNames = new ArrayList<>();
      // Reads the test-name children in document order, which keeps the outermost-first order
      // writeXml wrote; an empty test-names element gives an empty list.
      for (Object name : names.getChildren(TEST_NAME)) {
        testNames.add(((Element)name).getText());
      }
      builder.setTestNames(testNames);
    }
    return builder.build();
  }

  public static void writeXml(@NotNull Element element, @NotNull JestRunSettings settings) {
    // The interpreter and the scope kind are always written; the other strings are written only
    // when non-empty, and a missing one reads back as the same empty default.
    element.addContent(new Element(NODE_INTERPRETER).setText(settings.getInterpreterRef().getReferenceName()));
    addIfNotEmpty(element, NODE_OPTIONS, settings.getNodeOptions());
    // With no package chosen nothing is written, and readXml then leaves the package null.
    if (settings.getJestPackage() != null) addIfNotEmpty(element, JEST_PACKAGE, settings.getJestPackage().getSystemIndependentPath());
    addIfNotEmpty(element, CONFIG_FILE, settings.getConfigFileSystemDependentPath());
    addIfNotEmpty(element, WORKING_DIR, settings.getWorkingDirSystemDependentPath());
    addIfNotEmpty(element, JEST_OPTIONS, settings.getJestOptions());
    element.addContent(new Element(SCOPE_KIND).setText(settings.getScopeKind().name()));
    addIfNotEmpty(element, TEST_FILE, settings.getTestFileSystemDependentPath());
    // An empty name list is left out, and readXml then keeps the builder's empty default.
    if (!settings.getTestNames().isEmpty()) {
      Element names = new Element(TEST_NAMES);
      for (String name : settings.getTestNames()) {
        names.addContent(new Element(TEST_NAME).setText(name));
      }
      element.addContent(names);
    }
  }

  private static void addIfNotEmpty(@NotNull Element element, @NotNull String name, @NotNull String value) {
    if (!value.isEmpty()) element.addContent(new Element(name).setText(value));
  }

  /**
   * A run needs an interpreter, a valid package, an existing working folder, the config file if one is named, and for
   * a file, suite or test scope the test file (and the names for a suite or test).
   */
  public static void checkRunConfiguration(@NotNull JestRunConfiguration configuration) throws RuntimeConfigurationError {
    // The checks run in a fixed order and the first failure is thrown, so the error shows one
    // problem at a time.
    JestRunSettings settings = configuration.getRunSettings();
    if (configuration.getInterpreter() == null) {
      throw new RuntimeConfigurationError(JavaScriptBundle.message("jest.no_interpreter.error"));
    }
    NodePackage pkg = configuration.getJestPackage();
    // Validated against the name of the matching known package, which is "jest" for a package of
    // unknown name.
    pkg.validateForRunConfiguration(getPkgInfo(pkg).getPackageName());
    String workingDir = settings.getWorkingDirSystemDependentPath();
    // The working folder is checked before the config and test file because their relative paths
    // are resolved against it.
    if (StringUtil.isEmptyOrSpaces(workingDir) || !new File(workingDir).isDirectory()) {
      throw new RuntimeConfigurationError(JavaScriptBundle.message("jest.working_dir_not_found.error", workingDir));
    }
    String config = settings.getConfigFileSystemDependentPath();
    // A blank config path means none is named and passes. A named one must be an existing file:
    // for example, "jest.config.js" with working folder /app is looked for at /app/jest.config.js.
    if (!StringUtil.isEmptyOrSpaces(config) && !resolve(workingDir, config).isFile()) {
      throw new RuntimeConfigurationError(JavaScriptBundle.message("jest.config_not_found.error", config));
    }
    JestScopeKind scope = settings.getScopeKind();
    if (scope != JestScopeKind.ALL) {
      String testFile = settings.getTestFileSystemDependentPath();
      // Any scope other than ALL needs an existing test file.
      if (StringUtil.isEmptyOrSpaces(testFile) || !resolve(workingDir, testFile).isFile()) {
        throw new RuntimeConfigurationError(JavaScriptBundle.message("jest.test_file_not_found.error", testFile));
      }
      // TEST_FILE needs only the file; SUITE and TEST also need at least one name.
      if (scope != JestScopeKind.TEST_FILE && settings.getTestNames().isEmpty()) {
        throw new RuntimeConfigurationError(JavaScriptBundle.message("jest.no_test_names.error"));
      }
    }
  }

  /** The path as it is when absolute, else in the working folder. */
  static @NotNull File resolve(@NotNull String workingDir, @NotNull String path) {
    // For example, working folder /app with path src/a.test.js gives /app/src/a.test.js, while
    // /tmp/a.test.js stays as it is.
    File file = new File(path);
    return file.isAbsolute() ? file : new File(workingDir, path);
  }
}
