package com.intellij.javaee.appServers.run.execution.update;

import com.intellij.execution.Executor;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.javaee.appServers.AppServersIntegrationBundle;
import com.intellij.javaee.appServers.run.execution.J2EEProcess;
import com.intellij.javaee.run.configuration.CommonModel;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * One way to bring a running application up to date with the project. By default a policy is offered for every
 * executor and configuration, and also when the IDE frame is deactivated.
 */
public abstract class UpdatingPolicy {
  /**
   * The description key is a bundle key, not the text itself; it is looked up on every
   * getDescription call.
   */
  private final String myId;
  private final String myDescriptionKey;

  protected UpdatingPolicy(@NonNls String id, @NonNls String descriptionKey) {
    myId = id;
    myDescriptionKey = descriptionKey;
  }

  public String getId() {
    return myId;
  }

  /** The text shown for the policy, with its mnemonic. */
  public @Nls String getDescription() {
    return AppServersIntegrationBundle.message(myDescriptionKey);
  }

  /**
   * Subclasses narrow this; true means the policy is offered with every executor.
   */
  public boolean isAvailableForExecutor(@NotNull Executor executor) {
    return true;
  }

  /**
   * Subclasses narrow this; true means the policy is offered for every configuration.
   */
  public boolean isAvailableForConfiguration(@NotNull CommonModel commonModel) {
    return true;
  }

  /**
   * Returning false keeps the policy out of the updates run when the IDE frame loses focus.
   */
  public boolean isAvailableOnFrameDeactivation() {
    return true;
  }

  /** Brings the application of the running process up to date. */
  public abstract void runUpdate(@NotNull J2EEProcess process, boolean onFrameDeactivation);

  /**
   * An executor of DefaultDebugExecutor or a subclass counts as debug; any other executor does
   * not.
   */
  protected static boolean isDebug(@NotNull Executor executor) {
    return executor instanceof DefaultDebugExecutor;
  }
}
