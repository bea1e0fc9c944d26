/*
 * Runs on each element the inspection framework hands the visitor. When it converts to a UAST
 * class that is a repository with a known domain class and lies in a module, every method of the
 * class that has a UAST form goes to the subclass's checkRepositoryMethod with the domain class
 * and id type; the subclass reports to the holder.
 */
package com.intellij.spring.data.commons.inspections;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiType;
import com.intellij.spring.data.commons.util.SpringDataUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UMethod;
import org.jetbrains.uast.UastContextKt;

/**
 * Base of the inspections of Spring Data repository interfaces: each method a repository interface declares is checked
 * against the repository's domain class and id type.
 */
public abstract class SpringDataRepositoriesInspection extends LocalInspectionTool {
  @Override
  public PsiElementVisitor buildVisitor(ProblemsHolder holder, boolean isOnTheFly) {
    return new PsiElementVisitor() {
      @Override
      public void visitElement(@NotNull PsiElement element) {
        // Null for elements that are not classes; getDomainClassAndIdType also gives null for a
        // null class, so the next check covers both.
        final UClass uClass = UastContextKt.toUElement(element, UClass.class);
        final PsiClass psiClass = uClass == null ? null : uClass.getJavaPsi();
        // For interface Orders extends JpaRepository<Order, UUID> the pair is the Order class and
        // UUID.
        final Pair<PsiClass, PsiType> typePair = SpringDataUtil.getDomainClassAndIdType(psiClass);
        if (typePair == null) return;
        // A class outside any module is skipped.
        final Module module = ModuleUtilCore.findModuleForPsiElement(psiClass);
        if (module == null) return;
        for (PsiMethod method : psiClass.getMethods()) {
          final UMethod uMethod = UastContextKt.toUElement(method, UMethod.class);
          if (uMethod != null) checkRepositoryMethod(holder, uClass, uMethod, module, typePair);
        }
      }
    };
  }

  /**
   * Called from here only with a pair whose domain class is not null.
   */
  protected abstract void checkRepositoryMethod(@NotNull ProblemsHolder holder, UClass repositoryClass, @NotNull UMethod psiMethod,
                                                @NotNull Module module, @NotNull Pair<PsiClass, ? extends PsiType> typePair);
}
