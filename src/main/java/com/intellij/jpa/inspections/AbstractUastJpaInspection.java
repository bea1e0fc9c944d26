package com.intellij.jpa.inspections;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UastContextKt;

/**
 * Base of the JPA inspections of classes (in any JVM language, through UAST): each class is checked once for each
 * persistence role it plays (entity, mapped superclass, embeddable, entity listener) in the units of its module.
 */
public abstract class AbstractUastJpaInspection extends LocalInspectionTool {
  @Override
  public PsiElementVisitor buildVisitor(ProblemsHolder holder, boolean isOnTheFly) {
    return new PsiElementVisitor() {
      @Override
      public void visitElement(@NotNull PsiElement element) {
        // Elements that are not UAST classes are skipped.
        final UClass uClass = UastContextKt.toUElement(element, UClass.class);
        final PsiClass psiClass = uClass == null ? null : uClass.getJavaPsi();
        if (psiClass == null) return;
        // A class with no persistence roles is never checked. A class with several roles gets one
        // checkClass call per role.
        for (PersistenceClassRole role : PersistenceCommonUtil.getPersistenceRoles(psiClass)) {
          checkClass(uClass, role, holder, isOnTheFly);
        }
      }
    };
  }

  /** Checks the class in one of its roles. */
  protected abstract void checkClass(UClass aClass, PersistenceClassRole role, ProblemsHolder holder, boolean isOnTheFly);
}
