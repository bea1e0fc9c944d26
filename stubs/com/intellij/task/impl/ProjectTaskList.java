// Stand-in for the IDE platform's ProjectTaskList: only what this project calls.
package com.intellij.task.impl;

import com.intellij.task.ProjectTask;

import java.util.ArrayList;
import java.util.Collection;

public class ProjectTaskList extends ArrayList<ProjectTask> implements ProjectTask {
  public ProjectTaskList(Collection<? extends ProjectTask> tasks) {
    super(tasks);
  }

  @Override
  public String getPresentableName() {
    return "Project task list";
  }
}
