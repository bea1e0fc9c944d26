/*
 * Turns a package reference into an installed package. A constant reference is returned as it is;
 * a name is tried in turn against the descriptor's installed packages, then the global folder of a
 * local interpreter, then the yarn snap install. The first step that finds a package wins, and
 * null means that no step found one.
 */
package com.intellij.javascript.nodejs.util;

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter;
import com.intellij.javascript.nodejs.npm.NpmUtil;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Looks a package name up among the packages installed for the project, then among the global packages of a
 * local interpreter (where its bundled npm is), then, for yarn, at the snap path.
 */
public class DefaultNodePackageRefResolver implements NodePackageRefResolver {
  private final Project myProject;
  private final NodePackageDescriptor myDescriptor;
  private final Supplier<? extends NodeJsInterpreter> myInterpreterSupplier;

  public DefaultNodePackageRefResolver(@Nullable Project project,
                                       @NotNull NodePackageDescriptor descriptor,
                                       @Nullable Supplier<? extends NodeJsInterpreter> interpreterSupplier) {
    myProject = project;
    myDescriptor = descriptor;
    myInterpreterSupplier = interpreterSupplier;
  }

  @Override
  public @Nullable NodePackage resolve(@NotNull NodePackageRef ref) {
    // The supplier is asked for an interpreter on each call. Without a supplier, the interpreter
    // is null, and the global-folder step is skipped.
    return resolve(ref, myInterpreterSupplier != null ? myInterpreterSupplier.get() : null);
  }

  @Override
  public @Nullable NodePackage resolve(@NotNull NodePackageRef ref, @Nullable NodeJsInterpreter interpreter) {
    NodePackage constant = ref.getConstantPackage();
    if (constant != null) {
      return constant;
    }
    String name = ref.getReferenceName();
    if (name == null || name.isBlank()) {
      return null;
    }
    // The descriptor lookup needs a project, so without one the search goes straight to the
    // interpreter's global packages.
    if (myProject != null) {
      for (NodePackage pkg : myDescriptor.listAvailable(myProject, interpreter, null)) {
        if (pkg.nameMatches(name)) {
          return pkg;
        }
      }
    }
    if (interpreter instanceof NodeJsLocalInterpreter local) {
      // The global modules folder is taken as the parent of the npm package directory, so a
      // sibling folder named after the package is checked there. It counts only when it holds a
      // package.json file.
      File globalModules = new File(local.getNpmPackageDir()).getParentFile();
      File packageDir = new File(globalModules, name);
      if (new File(packageDir, "package.json").isFile()) {
        return myDescriptor.createPackage(packageDir.getPath());
      }
    }
    if (NpmUtil.YARN_PACKAGE_NAME.equals(name)) {
      return NpmUtil.YarnSnapPackage.createIfInstalled();
    }
    return null;
  }
}
