// Stand-in for the IDE platform's CloudModuleBuilder: only what this project calls.
package com.intellij.remoteServer.impl.module;

import com.intellij.ide.util.newProjectWizard.impl.FrameworkSupportModelBase;
import com.intellij.remoteServer.configuration.RemoteServer;

public class CloudModuleBuilder {
  private final FrameworkSupportModelBase myFrameworkSupportModel;
  private final RemoteServer<?> myAccount;

  public CloudModuleBuilder(FrameworkSupportModelBase frameworkSupportModel, RemoteServer<?> account) {
    myFrameworkSupportModel = frameworkSupportModel;
    myAccount = account;
  }

  public FrameworkSupportModelBase getFrameworkSupportModel() {
    return myFrameworkSupportModel;
  }

  public RemoteServer<?> getAccount() {
    return myAccount;
  }
}
