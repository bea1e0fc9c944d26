// Stand-in for the IDE platform's ProjectTopics: only what this project calls.
package com.intellij;

import com.intellij.openapi.roots.ModuleRootListener;
import com.intellij.util.messages.Topic;

public final class ProjectTopics {
  public static final Topic<ModuleRootListener> PROJECT_ROOTS = new Topic<>("project root changes", ModuleRootListener.class);

  private ProjectTopics() {
  }
}
