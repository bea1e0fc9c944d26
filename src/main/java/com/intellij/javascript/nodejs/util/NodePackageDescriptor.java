package com.intellij.javascript.nodejs.util;

import com.intellij.javascript.nodejs.PackageJsonData;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.library.yarn.YarnPnpNodePackage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Names of a package (several when it goes under other names too), found in the node_modules
 * folders of the context folder, its parents and the project's base folder.
 */
public class NodePackageDescriptor {
  private final List<String> myPackageNames;

  public NodePackageDescriptor(@NotNull String packageName) {
    this(List.of(packageName));
  }

  public NodePackageDescriptor(@NotNull List<String> packageNames) {
    // Copied into an unmodifiable list, so later changes to the caller's list do not show here; a
    // null name in the list throws.
    myPackageNames = List.copyOf(packageNames);
  }

  public @NotNull List<String> getPackageNames() {
    return myPackageNames;
  }

  /**
   * The package that must be there too for the named one to count; none for a plain package.
   */
  public @Nullable String getDependencyByPackageName(@NotNull String packageName) {
    return null;
  }

  /** A package at the path; a "yarn:" path is one that Yarn Plug'n'Play serves. */
  public @NotNull NodePackage createPackage(@NotNull String path) {
    // Any other path, the empty one included, makes a plain package.
    return path.startsWith("yarn:") ? new YarnPnpNodePackage(path) : new NodePackage(path);
  }

  public @NotNull NodePackageRef createPackageRef(@NotNull String path) {
    return NodePackageRef.create(createPackage(path));
  }

  /** What the packages are, for a chooser's description; none for a plain package. */
  public @Nullable String getHintText() {
    return null;
  }

  /** The reference a project-wide reference stands for; a plain descriptor has none, so the reference is kept. */
  public @NotNull NodePackageRef dereferenceIfProjectRef(@NotNull Project project, @NotNull NodePackageRef ref) {
    return ref;
  }

  /** The installed packages as references, for a package field's list. */
  public @NotNull List<NodePackageRef> listPackageRefs(@NotNull Project project,
                                                       @Nullable NodeJsInterpreter interpreter,
                                                       @Nullable VirtualFile contextFileOrDirectory) {
    List<NodePackageRef> refs = new ArrayList<>();
    for (NodePackage pkg : listAvailable(project, interpreter, contextFileOrDirectory)) {
      refs.add(NodePackageRef.create(pkg));
    }
    return refs;
  }

  /**
   * The one installed package of these names that the project's package.json lists as a
   * dependency; null when there is none or more than one.
   */
  public @Nullable NodePackage findUnambiguousDependencyPackage(@NotNull Project project) {
    String basePath = project.getBasePath();
    // Only the base folder's own package.json and node_modules are looked at, not nested ones.
    if (basePath == null) return null;
    VirtualFile packageJson = LocalFileSystem.getInstance().findFileByIoFile(new File(basePath, "package.json"));
    if (packageJson == null) return null;
    PackageJsonData data = PackageJsonData.getOrCreate(packageJson);
    NodePackage found = null;
    for (String name : myPackageNames) {
      File packageDir = new File(new File(basePath, "node_modules"), name);
      // A name counts only when package.json lists it and it is installed with its own
      // package.json.
      if (data.isDependencyOfAnyType(name) && new File(packageDir, "package.json").isFile()) {
        // A second match makes the choice ambiguous, so null is returned rather than the first
        // match.
        if (found != null) return null;
        found = createPackage(packageDir.getPath());
      }
    }
    return found;
  }

  /** Installed packages by the order of the names, each name once, nearest node_modules first. */
  public @NotNull List<NodePackage> listAvailable(@NotNull Project project,
                                                  @Nullable NodeJsInterpreter interpreter,
                                                  @Nullable VirtualFile contextFileOrDirectory) {
    List<NodePackage> result = new ArrayList<>();
    for (String name : myPackageNames) {
      // Names are the outer loop, so the result follows the name order; within a name the folders
      // go nearest first.
      for (File dir : getSearchDirs(project, contextFileOrDirectory)) {
        File packageDir = new File(new File(dir, "node_modules"), name);
        if (new File(packageDir, "package.json").isFile()) {
          result.add(createPackage(packageDir.getPath()));
          // One package per name: copies in farther node_modules folders are not added.
          break;
        }
      }
    }
    return result;
  }

  /**
   * The first installed package whose name the package.json next to its node_modules lists as a
   * dependency; else the first installed one; else a package with an empty path.
   */
  public @NotNull NodePackage findFirstDirectDependencyPackage(@NotNull Project project,
                                                               @Nullable NodeJsInterpreter interpreter,
                                                               @Nullable VirtualFile contextFileOrDirectory) {
    List<NodePackage> available = listAvailable(project, interpreter, contextFileOrDirectory);
    for (NodePackage pkg : available) {
      File modulesParent = new File(pkg.getSystemDependentPath()).getParentFile();
      while (modulesParent != null && !modulesParent.getName().equals("node_modules")) modulesParent = modulesParent.getParentFile();
      // The package.json beside that node_modules decides, e.g. /app/node_modules/x is checked
      // against /app/package.json.
      File packageJson = modulesParent != null ? new File(modulesParent.getParentFile(), "package.json") : null;
      VirtualFile vf = packageJson != null && packageJson.isFile()
                       ? LocalFileSystem.getInstance().findFileByIoFile(packageJson) : null;
      // A package with no such package.json, or one that does not list it, is passed over, not
      // rejected.
      if (vf != null && PackageJsonData.getOrCreate(vf).isDependencyOfAnyType(pkg.getName())) return pkg;
    }
    // The empty-path package stands for none found, so this method never returns null.
    return available.isEmpty() ? createPackage("") : available.get(0);
  }

  private static @NotNull List<File> getSearchDirs(@NotNull Project project, @Nullable VirtualFile contextFileOrDirectory) {
    List<File> dirs = new ArrayList<>();
    if (contextFileOrDirectory != null) {
      File dir = new File(contextFileOrDirectory.getPath());
      // A file as context starts the climb at its folder.
      if (!dir.isDirectory()) dir = dir.getParentFile();
      // Every ancestor up to the root, nearest first, so nearer node_modules folders win in
      // listAvailable.
      for (; dir != null; dir = dir.getParentFile()) dirs.add(dir);
    }
    String basePath = project.getBasePath();
    // The base folder comes last and only when the climb did not already reach it, so it is not
    // searched twice; with no context it is the only folder.
    if (basePath != null && !dirs.contains(new File(basePath))) dirs.add(new File(basePath));
    return dirs;
  }
}
