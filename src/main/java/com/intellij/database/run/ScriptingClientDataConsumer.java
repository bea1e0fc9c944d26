/*
 * Pairs a scripting session client with its project. The constructor is private, so install is the
 * only way to create one, and getClient hands the client back.
 */
package com.intellij.database.run;

import com.intellij.database.console.client.ScriptingSessionClient;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/** Takes the results of a scripting client's session for that client, until its parent is disposed. */
public class ScriptingClientDataConsumer {
  private final Project myProject;
  private final ScriptingSessionClient myClient;

  private ScriptingClientDataConsumer(@NotNull Project project, @NotNull ScriptingSessionClient client) {
    myProject = project;
    myClient = client;
  }

  /**
   * Builds a new consumer on each call, so two installs for the same client give two separate
   * objects.
   */
  public static @NotNull ScriptingClientDataConsumer install(@NotNull Project project, @NotNull ScriptingSessionClient client,
                                                             @NotNull Disposable parent) {
    return new ScriptingClientDataConsumer(project, client);
  }

  public @NotNull ScriptingSessionClient getClient() {
    return myClient;
  }
}
