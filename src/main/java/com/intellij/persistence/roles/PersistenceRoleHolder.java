package com.intellij.persistence.roles;

import com.intellij.openapi.project.Project;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.PsiClass;
import com.intellij.util.Processor;

/**
 * Gives the persistence roles of the classes of one project.
 */
public class PersistenceRoleHolder {
  private final Project myProject;

  public PersistenceRoleHolder(Project project) {
    myProject = project;
  }

  /**
   * A new holder on every call. It holds only the project, so any two instances behave alike.
   */
  public static PersistenceRoleHolder getInstance(Project project) {
    return new PersistenceRoleHolder(project);
  }

  /** Passes each role of the class to the processor until it returns false; false then, else true. */
  public boolean processAllRoles(PsiClass psiClass, Processor<? super PersistenceClassRole> processor) {
    // Roles are computed afresh on every call, in the order getPersistenceRoles returns them.
    for (PersistenceClassRole role : PersistenceCommonUtil.getPersistenceRoles(psiClass)) {
      if (!processor.process(role)) return false;
    }
    return true;
  }
}
