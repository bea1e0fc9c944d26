package com.intellij.javascript.testing;

import com.intellij.execution.actions.RunConfigurationProducer;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.javascript.nodejs.util.NodePackageDescriptor;

import org.jetbrains.annotations.NotNull;

/**
 * Makes run configurations of one JavaScript test runner. The runner is offered where its package is declared or installed,
 * unless a stop package (one that runs the same tests its own way) is there too.
 */
public abstract class JsTestRunConfigurationProducer<T extends RunConfiguration> extends RunConfigurationProducer<T> {
  private final NodePackageDescriptor myTestRunnerPackageDescriptor;
  private final NodePackageDescriptor myStopPackageDescriptor;

  protected JsTestRunConfigurationProducer(@NotNull NodePackageDescriptor testRunnerPackageDescriptor,
                                           @NotNull NodePackageDescriptor stopPackageDescriptor) {
    myTestRunnerPackageDescriptor = testRunnerPackageDescriptor;
    myStopPackageDescriptor = stopPackageDescriptor;
  }

  @NotNull
  public NodePackageDescriptor getTestRunnerPackageDescriptor() {
    return myTestRunnerPackageDescriptor;
  }

  @NotNull
  public NodePackageDescriptor getStopPackageDescriptor() {
    return myStopPackageDescriptor;
  }
}
