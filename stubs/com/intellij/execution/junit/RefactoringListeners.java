// Stand-in for the IDE platform's RefactoringListeners: only what this project calls; a listener that keeps the run
// class name of a configuration when that class is renamed or moved.
package com.intellij.execution.junit;

import com.intellij.execution.SingleClassConfiguration;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.listeners.RefactoringElementListener;

public final class RefactoringListeners {
  private RefactoringListeners() {
  }

  public interface Accessor<T extends PsiElement> {
    String getName();

    void setName(String qualifiedName);
  }

  public static class SingleClassConfigurationAccessor implements Accessor<PsiClass> {
    private final SingleClassConfiguration myConfiguration;

    public SingleClassConfigurationAccessor(SingleClassConfiguration configuration) {
      myConfiguration = configuration;
    }

    @Override
    public String getName() {
      PsiClass psiClass = myConfiguration.getMainClass();
      return psiClass == null ? null : psiClass.getQualifiedName();
    }

    @Override
    public void setName(String qualifiedName) {
      myConfiguration.setMainClassName(qualifiedName);
    }
  }

  /** A listener when the element is the accessor's class; null otherwise. */
  public static RefactoringElementListener getClassOrPackageListener(PsiElement element, Accessor<PsiClass> accessor) {
    // Packages give null here; the platform's listener also follows the class when its package is
    // renamed or moved.
    if (!(element instanceof PsiClass psiClass) || psiClass.getQualifiedName() == null ||
        !psiClass.getQualifiedName().equals(accessor.getName())) {
      return null;
    }
    return new RefactoringElementListener() {

      @Override
      public void elementRenamed(PsiElement newElement) {
        if (newElement instanceof PsiClass newClass) accessor.setName(newClass.getQualifiedName());
      }
    };
  }
}
