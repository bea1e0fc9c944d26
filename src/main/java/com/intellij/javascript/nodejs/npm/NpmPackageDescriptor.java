/*
 * Describes which package-manager packages can be picked in a field. It offers npm, yarn and pnpm,
 * and in a project field it also offers a reference to the project's own package manager, which is
 * resolved later through NpmManager. Listing puts that project reference first, ahead of the base
 * descriptor's list.
 */
package com.intellij.javascript.nodejs.npm;

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.util.NodePackageDescriptor;
import com.intellij.javascript.nodejs.util.NodePackageRef;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The package managers (npm, yarn, pnpm); in a project field the project's package manager is offered first.
 */
public class NpmPackageDescriptor extends NodePackageDescriptor {
  /**
   * When true, listPackageRefs adds the project-package-manager reference.
   */
  private final boolean myProjectField;

  public NpmPackageDescriptor(boolean projectField) {
    // The base descriptor receives the three names in this fixed order.
    super(List.of(NpmUtil.NPM_PACKAGE_NAME, NpmUtil.YARN_PACKAGE_NAME, NpmUtil.PNPM_PACKAGE_NAME));
    myProjectField = projectField;
  }

  @Override
  public @NotNull NodePackageRef dereferenceIfProjectRef(@NotNull Project project, @NotNull NodePackageRef ref) {
    // Only the project reference is swapped for the package manager NpmManager currently holds for
    // the project; any other reference is returned as it is.
    return NpmUtil.isProjectPackageManagerPackageRef(ref) ? NpmManager.getInstance(project).getPackageRef() : ref;
  }

  @Override
  public @NotNull List<NodePackageRef> listPackageRefs(@NotNull Project project,
                                                       @Nullable NodeJsInterpreter interpreter,
                                                       @Nullable VirtualFile contextFileOrDirectory) {
    List<NodePackageRef> refs = new ArrayList<>();
    if (myProjectField) {
      // Added before the base entries so that it heads the list.
      refs.add(NpmUtil.createProjectPackageManagerPackageRef());
    }
    // The base descriptor's entries follow, for the given interpreter and context.
    refs.addAll(super.listPackageRefs(project, interpreter, contextFileOrDirectory));
    return refs;
  }
}
