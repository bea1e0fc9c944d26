// Stand-in for the IDE platform's JamService: only what this project calls; a project service, and with none no
// class is a JAM element.
package com.intellij.jam;

import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.List;

public class JamService {
  public static JamService getJamService(Project project) {
    JamService service = project == null ? null : project.getService(JamService.class);
    return service != null ? service : new JamService();
  }

  /** The JAM elements of the classes in the scope that carry the annotation. */
  public <T> List<T> getJamClassElements(JamClassMeta<T> meta, String annoName, GlobalSearchScope scope) {
    return List.of();
  }
}
