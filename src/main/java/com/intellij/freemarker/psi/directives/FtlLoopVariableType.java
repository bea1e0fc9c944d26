/*
 * Supplies one shared FtlType for loop variables that declares no members: processDeclarations
 * offers nothing to the processor and returns true so resolution carries on, and the type displays
 * as "loop variable".
 */
package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.FtlType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;

import org.jetbrains.annotations.NotNull;

public class FtlLoopVariableType extends FtlType {
  public static final FtlLoopVariableType INSTANCE = new FtlLoopVariableType();

  @Override
  public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull PsiElement place, ResolveState state) {
    return true;
  }

  @Override
  public String getPresentableText() {
    return "loop variable";
  }
}
