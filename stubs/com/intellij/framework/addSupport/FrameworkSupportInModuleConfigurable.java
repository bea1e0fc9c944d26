// Stand-in for the IDE platform's FrameworkSupportInModuleConfigurable: only what this project calls.
package com.intellij.framework.addSupport;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModifiableModelsProvider;
import com.intellij.openapi.roots.ModifiableRootModel;

import javax.swing.JComponent;

public abstract class FrameworkSupportInModuleConfigurable implements Disposable {
  public abstract JComponent createComponent();

  public abstract void addSupport(Module module, ModifiableRootModel rootModel, ModifiableModelsProvider modifiableModelsProvider);

  @Override
  public void dispose() {
  }
}
