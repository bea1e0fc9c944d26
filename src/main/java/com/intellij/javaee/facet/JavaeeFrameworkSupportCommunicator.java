package com.intellij.javaee.facet;

import com.intellij.ide.util.frameworkSupport.FrameworkSupportModel;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModifiableRootModel;

/**
 * Lets Java EE frameworks set up their support in a module once an application server is chosen; they find the run
 * configuration and artifacts already made in the model's {@link JavaeeFrameworkSupportInfoCollector}.
 */
public abstract class JavaeeFrameworkSupportCommunicator {
  /**
   * Implementations are registered under this extension point id.
   */
  public static final ExtensionPointName<JavaeeFrameworkSupportCommunicator> EP_NAME =
    ExtensionPointName.create("com.intellij.javaee.frameworkSupportCommunicator");

  public abstract void setupFrameworkSupport(Module module, ModifiableRootModel rootModel, FrameworkSupportModel model);

  /** Runs every registered communicator for the module. */
  public static void setupSupport(Module module, ModifiableRootModel rootModel, FrameworkSupportModel model) {
    // Communicators run in the order of the extension list; an exception from one stops the ones
    // after it.
    for (JavaeeFrameworkSupportCommunicator communicator : EP_NAME.getExtensionList()) {
      communicator.setupFrameworkSupport(module, rootModel, model);
    }
  }
}
