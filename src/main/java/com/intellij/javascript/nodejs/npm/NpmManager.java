/*
 * Records which Node package manager (npm, yarn or pnpm) a project uses, and turns that choice
 * into a resolved package or into display text. The reference is cached in a volatile field and
 * persisted in the project properties. On the first read with nothing stored, it is detected from
 * lock files, first in the project directory and then in the directories of the project's
 * package.json files, with npm as the fallback. Resolution against a Node interpreter is delegated
 * to NpmUtil. The nested exception links an error message to the Node settings dialog and retries
 * a callback once the package resolves.
 */
package com.intellij.javascript.nodejs.npm;

import com.intellij.execution.ExecutionException;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager;
import com.intellij.javascript.nodejs.packageJson.PackageJsonFileManager;
import com.intellij.javascript.nodejs.settings.NodeSettingsConfigurable;
import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.javascript.nodejs.util.NodePackageRef;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.boilerplate.NpmPackageProjectGenerator;
import com.intellij.lang.javascript.buildTools.npm.rc.NpmCommand;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Objects;
import java.util.Set;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NpmManager {

  private static final Logger LOG = Logger.getInstance(NpmManager.class);
  /**
   * Key in the project properties under which the reference's identifier is persisted between
   * sessions.
   */
  private static final String PACKAGE_MANAGER_PACKAGE_REF = "nodejs_package_manager_path";

  private final Project myProject;
  /**
   * Filled lazily by getPackageRef or directly by setPackageRef; volatile so a value written on
   * one thread is visible to readers on others.
   */
  private volatile NodePackageRef myPackageManagerPackageRef;

  public NpmManager(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public static NpmManager getInstance(@NotNull Project project) {
    return project.getService(NpmManager.class);
  }

  public void setPackageRef(@NotNull NodePackageRef packageRef) {
    if (NpmUtil.isProjectPackageManagerPackageRef(packageRef)) {
      LOG.warn("Project package manager cannot be set to itself");
      return;
    }
    // A reference that points at the project package manager itself is rejected above and is not
    // stored.
    myPackageManagerPackageRef = packageRef;
    // An empty identifier is written as null, which getPackageRef treats the same as nothing
    // stored, so the next cold read runs detection again.
    String packageRefId = packageRef.getIdentifier();
    if (StringUtil.isEmpty(packageRefId)) {
      packageRefId = null;
    }
    PropertiesComponent.getInstance(myProject).setValue(PACKAGE_MANAGER_PACKAGE_REF, packageRefId);
  }

  @NotNull
  public NodePackageRef getPackageRef() {
    // The field is read once into a local so that the null check and the returned value refer to
    // the same reference.
    NodePackageRef result = myPackageManagerPackageRef;
    if (result == null) {
      PropertiesComponent properties = PropertiesComponent.getInstance(myProject);
      String path = properties.getValue(PACKAGE_MANAGER_PACKAGE_REF);
      if (StringUtil.isEmpty(path)) {
        // The default project gets a reference to an empty package path instead of running
        // detection.
        if (myProject.isDefault()) {
          result = NodePackageRef.create(new NodePackage(""));
        }
        else {
          result = detectPackageRef();
          // while the project is being generated, the detected value is neither cached nor stored
          if (isDetectionTemporary()) {
            return result;
          }
          // Persisting the detected identifier means later sessions read it back instead of
          // scanning for lock files again.
          properties.setValue(PACKAGE_MANAGER_PACKAGE_REF, result.getIdentifier());
        }
      }
      else {
        // A stored identifier is turned back into a reference through the npm descriptor.
        result = NpmUtil.DESCRIPTOR.createPackageRef(path);
      }
      myPackageManagerPackageRef = result;
    }
    return result;
  }

  private boolean isDetectionTemporary() {
    return NpmPackageProjectGenerator.isGenerating(myProject);
  }

  @Nullable
  public NodePackage getPackage() {
    return getPackage(NodeJsInterpreterManager.getInstance(myProject).getInterpreter());
  }

  @Nullable
  public NodePackage getPackage(@Nullable NodeJsInterpreter interpreter) {
    NodePackageRef ref = getPackageRef();
    return NpmUtil.resolveRef(ref, myProject, interpreter);
  }

  @NotNull
  public NodePackage getPackageOrThrow() throws ExecutionException {
    NodeJsInterpreter interpreter = NodeJsInterpreterManager.getInstance(myProject).getInterpreter();
    return getPackageOrThrow(interpreter);
  }

  @NotNull
  NodePackage getPackageOrThrow(@Nullable NodeJsInterpreter interpreter) throws ExecutionException {
    return getPackageOrThrow(getPackageRef(), interpreter);
  }

  @NotNull
  public NodePackage getPackageOrThrow(@NotNull NodePackageRef npmPkgRef, @Nullable NodeJsInterpreter interpreter)
    throws ExecutionException {
    // A null result means the reference could not be resolved for this project and interpreter;
    // the exception message carries the reference's identifier.
    NodePackage pkg = NpmUtil.resolveRef(npmPkgRef, myProject, interpreter);
    if (pkg != null) {
      return pkg;
    }
    throw new ExecutionException(JavaScriptBundle.message("node.npm.cannot_find_package_by_reference.dialog.message",
                                                          npmPkgRef.getIdentifier()));
  }

  @NotNull
  private NodePackageRef detectPackageRef() {
    // The first directory with a recognised lock file wins. For example, if the root has no lock
    // file but one package.json directory holds yarn.lock, the result is yarn; the order of the
    // returned set decides between several such directories.
    VirtualFile root = ProjectUtil.guessProjectDir(myProject);
    NodePackageRef pkgRef = detectPackageManagerRefInDirectory(root);
    if (pkgRef != null) {
      return pkgRef;
    }
    PackageJsonFileManager fileManager = PackageJsonFileManager.getInstance(myProject);
    Set<VirtualFile> packageJsonFiles = fileManager.getValidPackageJsonFiles();
    for (VirtualFile packageJson : packageJsonFiles) {
      VirtualFile dir = packageJson.getParent();
      // The root was already checked above, so it is not scanned a second time.
      if (Objects.equals(dir, root)) {
        continue;
      }
      pkgRef = detectPackageManagerRefInDirectory(dir);
      if (pkgRef != null) {
        return pkgRef;
      }
    }
    // No lock file was found anywhere, so npm is the default.
    return NodePackageRef.create("npm");
  }

  @Nullable
  private static NodePackageRef detectPackageManagerRefInDirectory(@Nullable VirtualFile dir) {
    if (dir == null) {
      return null;
    }
    // Lock files are checked in a fixed order, so a directory holding both yarn.lock and
    // package-lock.json yields yarn.
    if (fileExists(dir, "yarn.lock")) {
      return NodePackageRef.create("yarn");
    }
    if (fileExists(dir, "package-lock.json")) {
      return NodePackageRef.create("npm");
    }
    if (fileExists(dir, "pnpm-lock.yaml")) {
      return NodePackageRef.create("pnpm");
    }
    return null;
  }

  private static boolean fileExists(@NotNull VirtualFile dir, @NotNull String fileName) {
    VirtualFile file = dir.findChild(fileName);
    // A directory that happens to carry a lock file's name does not count as a match.
    return file != null && !file.isDirectory();
  }

  @NotNull
  public String getNpmInstallPresentableText() {
    return getNpmCommandPresentableText(getPackageRef(), NpmCommand.INSTALL);
  }

  @NotNull
  public static @Nls String getNpmInstallPresentableText(@NotNull NodePackage pkg) {
    return getNpmCommandPresentableText(NodePackageRef.create(pkg), NpmCommand.INSTALL);
  }

  @NotNull
  @NlsSafe
  public static String getNpmCommandPresentableText(@NotNull NodePackageRef npmPkgRef, @NotNull NpmCommand command) {
    // The CLI option depends on whether the reference is yarn-like; for a yarn reference and the
    // install command this produces "yarn" followed by yarn's install option.
    return getNpmPackagePresentableName(npmPkgRef) + ' ' + command.getCliOption(NpmUtil.isYarnAlikePackageRef(npmPkgRef));
  }

  @NotNull
  @NlsSafe
  public static String getNpmPackagePresentableName(@NotNull NodePackage npmPkg) {
    return getNpmPackagePresentableName(NodePackageRef.create(npmPkg));
  }

  @NotNull
  @NlsSafe
  public static String getNpmPackagePresentableName(@NotNull NodePackageRef npmPkgRef) {
    // The yarn-like check runs before the pnpm check, so a reference matching both is named yarn.
    if (NpmUtil.isYarnAlikePackageRef(npmPkgRef)) {
      return "yarn";
    }
    else if (NpmUtil.isPnpmPackageRef(npmPkgRef)) {
      return "pnpm";
    }
    return "npm";
  }

  @NotNull
  public static String getNpmPackagePresentableName(boolean isYarn) {
    // This overload can only produce yarn or npm, never pnpm.
    return isYarn ? "yarn" : "npm";
  }

  /**
   * As a HyperlinkListener, this exception can be attached to the link in its own error message,
   * so a click opens the settings that fix the problem.
   */
  public static class InvalidNpmPackageException extends ExecutionException implements HyperlinkListener {

    private final Project myProject;
    private final Runnable myRunWhenNpmPackageIsValid;

    public InvalidNpmPackageException(@NotNull Project project, @NlsContexts.DialogMessage @NotNull String details,
                                      @Nullable Runnable runWhenNpmPackageIsValid) {
      super(details);
      myProject = project;
      myRunWhenNpmPackageIsValid = runWhenNpmPackageIsValid;
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent event) {
      // Only a click (ACTIVATED) acts; hover enter and exit events and a null event are ignored.
      if (event == null || event.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
        return;
      }
      // After the settings dialog is shown, the package is resolved again, and the callback runs
      // only if resolution now succeeds.
      NodeSettingsConfigurable.showSettingsDialog(myProject);
      if (myRunWhenNpmPackageIsValid != null) {
        try {
          NpmManager.getInstance(myProject).getPackageOrThrow();
          myRunWhenNpmPackageIsValid.run();
        }
        catch (Exception ignored) {
          // package is still invalid, so the callback is skipped
        }
      }
    }

    @Override
    public String toString() {
      // Returns just the message, without the class name that the default Throwable text would put
      // in front of it.
      return getMessage();
    }
  }
}
