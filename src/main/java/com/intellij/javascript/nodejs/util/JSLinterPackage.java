/*
 * Keeps the linter package chosen for a project and persists it in the project's properties under
 * a key built from the package name. The constructor sets an initial in-memory choice: either the
 * autodetect reference or a package with an empty path. readOrDetect then resolves the stored
 * value, or detects a package, and passes the result through force. force both writes the property
 * and replaces the field that getPackage returns. A second boolean property per package name
 * records that detection has already run, so later reads keep a stored path instead of detecting
 * again.
 */
package com.intellij.javascript.nodejs.util;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import com.intellij.lang.javascript.linter.AutodetectLinterPackage;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

public class JSLinterPackage {

  /**
   * Prefix of the property key that holds the chosen package; the full key is this prefix followed
   * by the package name.
   */
  private static final String PACKAGE = "node.js.selected.package.";
  /**
   * Marker stored in place of an identifier when the autodetect reference is chosen;
   * readOrDetectPackage maps it back to that same reference.
   */
  private static final String AUTODETECT_STORED_VALUE = "(autodetect)";
  /**
   * Prefix of a boolean property that is set once detection has run for a package name in a
   * non-default project.
   */
  private static final String PACKAGE_DETECTED = "node.js.detected.package.";

  /**
   * In unit-test mode, a non-null value on the project overrides the default package lookup, and a
   * blank value means no default package.
   */
  @TestOnly
  public static final Key<String> TEST_DEFAULT_NPM_PACKAGE = Key.create("JavaScript.Npm.Default.Npm.Package");

  @NotNull
  private final PropertiesComponent myPropertiesComponent;
  @NotNull
  private final Project myProject;
  @NotNull
  private final String myPackageName;
  private final boolean mySupportsAutodetect;
  private final NodePackageDescriptor myPackageDescriptor;
  @NotNull
  private NodePackageRef myNodePackage;

  @NotNull
  private final String myPackageKey;

  public JSLinterPackage(@NotNull Project project, @NotNull String packageName) {
    this(project, packageName, false);
  }

  public JSLinterPackage(@NotNull Project project, @NotNull String packageName, boolean supportsAutodetect) {
    myProject = project;
    myPackageName = packageName;
    myPropertiesComponent = PropertiesComponent.getInstance(myProject);
    myPackageKey = PACKAGE + myPackageName;
    mySupportsAutodetect = supportsAutodetect;
    myPackageDescriptor = new NodePackageDescriptor(packageName);
    // Nothing is written to properties here, so the stored value stays unchanged until force is
    // called.
    myNodePackage = supportsAutodetect ? AutodetectLinterPackage.INSTANCE : NodePackageRef.create(myPackageDescriptor.createPackage(""));
  }

  /**
   * @deprecated use {@link #force(NodePackageRef)} instead
   */
  @Deprecated
  @ApiStatus.ScheduledForRemoval(inVersion = "2022.1")
  public void force(@Nullable NodeJsInterpreterRef interpreter, @NotNull String packagePath) {
    force(myPackageDescriptor.createPackageRef(packagePath));
  }

  /**
   * @deprecated use {@link #force(NodePackageRef)} instead
   */
  @Deprecated
  @ApiStatus.ScheduledForRemoval(inVersion = "2022.1")
  public void force(@Nullable NodeJsInterpreterRef interpreter, @NotNull NodePackage nodePackage) {
    force(NodePackageRef.create(nodePackage));
  }

  /**
   * @deprecated use {@link #force(NodePackageRef)} instead
   */
  @Deprecated
  @ApiStatus.ScheduledForRemoval(inVersion = "2022.1")
  public void force(@Nullable NodeJsInterpreterRef interpreter, @NotNull NodePackageRef nodePackageRef) {
    force(nodePackageRef);
  }

  public void force(@NotNull NodePackageRef nodePackageRef) {
    // The autodetect reference is compared by identity, so only that exact instance is stored as
    // the marker; any other reference stores its own identifier.
    String packageValue = nodePackageRef == AutodetectLinterPackage.INSTANCE ? AUTODETECT_STORED_VALUE : nodePackageRef.getIdentifier();
    myPropertiesComponent.setValue(myPackageKey, packageValue);
    myNodePackage = nodePackageRef;
  }


  /**
   * After this call the resolved choice is also written back, so the stored value and getPackage
   * agree.
   */
  public void readOrDetect() {
    force(readOrDetectPackage());
  }


  /**
   * Always the project-level interpreter reference, whatever package is chosen.
   */
  public @NotNull NodeJsInterpreterRef getInterpreter() {
    return NodeJsInterpreterRef.createProjectRef();
  }

  @NotNull
  public NodePackageRef getPackage() {
    return myNodePackage;
  }

  @NotNull
  private NodePackageRef readOrDetectPackage() {
    // A missing property reads as the empty string, which skips the stored-path branch below.
    String packagePath = myPropertiesComponent.getValue(myPackageKey, "");

    if (StringUtil.equals(packagePath, AUTODETECT_STORED_VALUE)) return AutodetectLinterPackage.INSTANCE;

    boolean detected = myPropertiesComponent.getBoolean(PACKAGE_DETECTED + myPackageName);
    // A non-blank stored path is kept only in the default project or once detection has run
    // before; otherwise detection runs and replaces it.
    if (!StringUtil.isEmptyOrSpaces(packagePath) && (myProject.isDefault() || detected)) {
      return NodePackageRef.create(myPackageDescriptor.createPackage(packagePath));
    }

    // With autodetect support, detection only sets the flag and returns the autodetect reference,
    // without searching for a package.
    if (mySupportsAutodetect) {
      if (!myProject.isDefault()) {
        myPropertiesComponent.setValue(PACKAGE_DETECTED + myPackageName, true);
      }
      return AutodetectLinterPackage.INSTANCE;
    }

    // Fallback order: a single unambiguous project dependency, then the default package lookup,
    // then a package built from the stored path, which may be empty.
    NodePackage aPackage = myPackageDescriptor.findUnambiguousDependencyPackage(myProject);
    if (aPackage == null) {
      aPackage = findDefaultPackage();
    }
    if (aPackage == null) {
      aPackage = myPackageDescriptor.createPackage(packagePath);
    }

    // The default project never records the flag, so a blank stored value there is detected again
    // on every read.
    if (!myProject.isDefault()) {
      myPropertiesComponent.setValue(PACKAGE_DETECTED + myPackageName, true);
    }
    return NodePackageRef.create(aPackage);
  }

  @Nullable
  private NodePackage findDefaultPackage() {
    String testPath;
    NodePackage aPackage;

    // The test override applies only when unit-test mode is on and the key is set on the project;
    // otherwise the real lookup runs.
    if (ApplicationManager.getApplication().isUnitTestMode() &&
        (testPath = myProject.getUserData(TEST_DEFAULT_NPM_PACKAGE)) != null) {
      aPackage = StringUtil.isEmptyOrSpaces(testPath) ? null : myPackageDescriptor.createPackage(testPath);
    }
    else {
      // Uses the project's configured interpreter, which may be null.
      aPackage = NodePackage.findDefaultPackage(myProject,
                                                myPackageName,
                                                NodeJsInterpreterManager.getInstance(myProject).getInterpreter());
    }
    return aPackage;
  }

}
