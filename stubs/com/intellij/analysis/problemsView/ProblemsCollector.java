// Stand-in for the IDE platform's ProblemsCollector: the problems the Problems view of a project shows.
package com.intellij.analysis.problemsView;

import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ProblemsCollector {
  private final Set<FileProblem> myProblems = ConcurrentHashMap.newKeySet();

  public static ProblemsCollector getInstance(Project project) {
    ProblemsCollector collector = project.getService(ProblemsCollector.class);
    // Without such a service this stub returns a new empty collector on each call; the platform
    // returns the project's single service.
    return collector != null ? collector : new ProblemsCollector();
  }

  public void problemAppeared(FileProblem problem) {
    myProblems.add(problem);
  }

  public void problemDisappeared(FileProblem problem) {
    myProblems.remove(problem);
  }

  public List<FileProblem> getProblems() {
    return List.copyOf(myProblems);
  }
}
