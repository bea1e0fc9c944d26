/*
 * Publishes a change signal on the project's message bus to every Listener subscribed to TOPIC.
 * get makes a new light wrapper on each call, and that wrapper holds nothing but the project.
 */
package com.intellij.lang.typescript.compiler.languageService;

import com.intellij.openapi.project.Project;
import com.intellij.util.messages.Topic;

import org.jetbrains.annotations.NotNull;

/**
 * Tells the project that the TypeScript service's state (its status text, its tool window) changed.
 */
public final class TypeScriptMessageBus {
  public interface Listener {
    void changed();
  }

  public static final Topic<Listener> TOPIC = new Topic<>("TypeScript service changes", Listener.class);

  private final @NotNull Project myProject;

  private TypeScriptMessageBus(@NotNull Project project) {
    myProject = project;
  }

  public static @NotNull TypeScriptMessageBus get(@NotNull Project project) {
    return new TypeScriptMessageBus(project);
  }

  public void changed() {
    // Nothing is published once the project is disposed.
    if (myProject.isDisposed()) return;
    myProject.getMessageBus().syncPublisher(TOPIC).changed();
  }
}
