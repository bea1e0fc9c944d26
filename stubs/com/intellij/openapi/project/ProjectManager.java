// Stand-in for the IDE platform's ProjectManager: the projects the host has opened.
package com.intellij.openapi.project;

import com.intellij.openapi.application.ApplicationManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.jetbrains.annotations.NotNull;

public class ProjectManager {
  private final List<Project> myOpenProjects = new CopyOnWriteArrayList<>();

  public static ProjectManager getInstance() {
    return ApplicationManager.getApplication().getService(ProjectManager.class);
  }

  public Project[] getOpenProjects() {
    return myOpenProjects.toArray(new Project[0]);
  }

  /** The host opens a project. */
  public void openProject(Project project) {
    myOpenProjects.add(project);
  }

  /** The host closes a project. */
  public void closeProject(Project project) {
    myOpenProjects.remove(project);
  }

  private static final ProjectManager INSTANCE = new ProjectManager();

  public Project findOpenProjectByHash(String locationHash) {
    for (Project project : myOpenProjects) {
      if (project.getLocationHash().equals(locationHash)) return project;
    }
    return null;
  }

  private final Project myDefaultProject = new Project() {
  };

  /** The project that holds settings when none is open. */
  public Project getDefaultProject() {
    return myDefaultProject;
  }
}
