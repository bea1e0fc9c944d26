// Stand-in for the Spring plug-in's SpringFileSetService: only what this project calls; an application service that
// keeps the file sets it is given.
package com.intellij.spring.facet;

import com.intellij.openapi.application.ApplicationManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SpringFileSetService {
  private final List<SpringFileSet> myFileSets = new ArrayList<>();

  public static SpringFileSetService getInstance() {
    return ApplicationManager.getApplication().getService(SpringFileSetService.class);
  }

  public void addFileSet(SpringFileSet fileSet) { myFileSets.add(fileSet); }

  List<SpringFileSet> getFileSets() { return myFileSets; }

  public Set<SpringFileSet> getAllSets(SpringFacet facet) {
    Set<SpringFileSet> result = new LinkedHashSet<>();
    for (SpringFileSet fileSet : myFileSets) {
      if (fileSet.getFacet() == facet) result.add(fileSet);
    }
    return result;
  }
}
