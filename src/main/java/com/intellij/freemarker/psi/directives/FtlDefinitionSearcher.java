/*
 * Finds other declarations that share a macro's or function's identity: for a variable whose type
 * is callable, it walks the scope tree upward from it and hands each other variable with the same
 * name and the same macro-or-function kind to the consumer.
 */
package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.FtlPsiUtil;
import com.intellij.freemarker.psi.variables.FtlCallableType;
import com.intellij.freemarker.psi.variables.FtlVariable;
import com.intellij.openapi.application.QueryExecutorBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.scope.util.PsiScopesUtil;
import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;

/**
 * Looks for other macros/functions of the same kind and name visible up the scope tree.
 */
public class FtlDefinitionSearcher extends QueryExecutorBase<PsiElement, PsiElement> {

  public FtlDefinitionSearcher() {
    // Passing true makes the base class run processQuery inside a read action.
    super(true);
  }

  @Override
  public void processQuery(@NotNull PsiElement target, @NotNull final Processor<? super PsiElement> consumer) {
    if (target instanceof FtlVariable) {
      final FtlCallableType sourceType = FtlPsiUtil.asInstanceOf(((FtlVariable) target).getType(), FtlCallableType.class);
      final String name = ((FtlVariable) target).getName();
      // Targets that are not callable, or have no name, yield no results.
      if (sourceType == null || name == null) return;

      PsiScopesUtil.treeWalkUp(new PsiScopeProcessor() {
        @Override
        public boolean execute(@NotNull PsiElement element, @NotNull ResolveState state) {
          if (element instanceof FtlVariable && element != target) {
            final FtlCallableType type = FtlPsiUtil.asInstanceOf(((FtlVariable) element).getType(), FtlCallableType.class);
            if (type != null && type.isMacro() == sourceType.isMacro()
                && type.isFunction() == sourceType.isFunction()
                && name.equals(((FtlVariable) element).getName())) {
              // Stops the walk as soon as the consumer declines further results.
              if (!consumer.process(((FtlVariable) element))) return false;
            }
          }

          return true;
        }
      }, target, null, ResolveState.initial());
    }
  }

}
