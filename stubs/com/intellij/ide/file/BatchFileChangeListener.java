// Stand-in for the IDE platform's BatchFileChangeListener: only what this project calls.
package com.intellij.ide.file;

import com.intellij.openapi.project.Project;
import com.intellij.util.messages.Topic;

/** Told when a tool starts and ends changing many files of a project at once. */
public interface BatchFileChangeListener {
  Topic<BatchFileChangeListener> TOPIC = new Topic<>("batch file change", BatchFileChangeListener.class);

  default void batchChangeStarted(Project project, String activityName) {
  }

  default void batchChangeCompleted(Project project) {
  }
}
