package com.intellij.javascript.nodejs.util;

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRenderer;
import com.intellij.openapi.project.Project;
import com.intellij.ui.ColoredListCellRenderer;
import com.intellij.ui.SimpleTextAttributes;

import javax.swing.JList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A package reference in a list: a package by its path, a name with the path it resolves to, in grey
 * (nothing after a name that resolves to no package).
 */
public class NodePackageRenderer extends ColoredListCellRenderer<NodePackageRef> {
  private final NodePackageRefResolver myResolver;

  public NodePackageRenderer(@NotNull Project project, @NotNull NodePackageRefResolver resolver) {
    myResolver = resolver;
    NodeJsInterpreterRenderer.adjustBorderHeight(this);
  }

  @Override
  protected void customizeCellRenderer(@NotNull JList<? extends NodePackageRef> list,
                                       @Nullable NodePackageRef value,
                                       int index,
                                       boolean selected,
                                       boolean hasFocus) {
    // A null value leaves the cell empty.
    if (value == null) {
      return;
    }
    NodePackage constant = value.getConstantPackage();
    if (constant != null) {
      // A constant package shows only its path; no lookup is needed.
      append(constant.getSystemDependentPath());
      return;
    }
    // String.valueOf keeps a missing name from failing the render.
    append(String.valueOf(value.getReferenceName()));
    // Resolved on every paint, so the grey path follows the current interpreter and installed
    // packages.
    NodePackage resolved = myResolver.resolve(value);
    if (resolved != null) {
      append(" " + resolved.getSystemDependentPath(), SimpleTextAttributes.GRAY_ATTRIBUTES);
    }
  }
}
