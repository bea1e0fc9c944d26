// Stand-in for the IDE platform's FrameworkSupportConfigurable: only what this project calls.
package com.intellij.ide.util.frameworkSupport;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.libraries.Library;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;

public abstract class FrameworkSupportConfigurable {
  public abstract @Nullable JComponent getComponent();

  public abstract void addSupport(@NotNull Module module, @NotNull ModifiableRootModel model, @Nullable Library library);
}
