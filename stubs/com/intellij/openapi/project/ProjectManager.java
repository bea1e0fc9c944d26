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

  /** The host opens a project and runs on it the activities plugin.xml registers as postStartupActivity. */
  public void openProject(Project project) {
    myOpenProjects.add(project);
    for (java.util.Map<String, String> activity : com.intellij.ide.plugins.PluginLauncher.registrations("postStartupActivity")) {
      try {
        ((com.intellij.openapi.startup.StartupActivity)com.intellij.ide.plugins.PluginLauncher.create(activity.get("implementation"))).runActivity(project);
      }
      catch (Exception e) {
        throw new IllegalStateException("Cannot run " + activity.get("implementation"), e);
      }
    }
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

  /**
   * Its isDefault() gives false here, unlike the platform's default project.
   */
  private final Project myDefaultProject = new Project() {
  };

  /** The project that holds settings when none is open. */
  public Project getDefaultProject() {
    return myDefaultProject;
  }
}
