// Stand-in for the IDE platform's FrameworkSupportInModuleProvider: only what this project calls.
package com.intellij.framework.addSupport;

import com.intellij.ide.util.frameworkSupport.FrameworkSupportModel;

public abstract class FrameworkSupportInModuleProvider {
  public abstract FrameworkSupportInModuleConfigurable createConfigurable(FrameworkSupportModel model);
}
