/*
 * Attaches the change-SQL-dialect fix to parse errors whose parent is an SQL element. Errors in an
 * injected fragment whose own language is an SQL dialect get no fix. For other errors the
 * injection host's file, when there is one, is checked, so that only errors in physical files are
 * offered the fix.
 */
package com.intellij.sql.editor;

import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.daemon.impl.analysis.ErrorQuickFixProvider;
import com.intellij.codeInsight.daemon.impl.quickfix.QuickFixAction;
import com.intellij.injected.editor.VirtualFileWindow;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.psi.SqlElement;
import com.intellij.testFramework.LightVirtualFile;

import org.jetbrains.annotations.NotNull;

public class SqlErrorQuickFixProvider implements ErrorQuickFixProvider {
  @Override
  public void registerErrorQuickFix(@NotNull PsiErrorElement errorElement, @NotNull HighlightInfo highlightInfo) {
    if (!(errorElement.getParent() instanceof SqlElement)) return;
    VirtualFile virtualFile = errorElement.getParent().getContainingFile().getVirtualFile();
    if (virtualFile instanceof VirtualFileWindow &&
        ((LightVirtualFile)virtualFile).getLanguage() instanceof SqlLanguageDialect) return;

    PsiLanguageInjectionHost psiElement = InjectedLanguageManager.getInstance(errorElement.getProject()).getInjectionHost(errorElement);
    // For injected SQL the error's own file is the fragment, so the host's file decides
    // physicality instead.
    PsiFile file = (psiElement != null ? (PsiElement)psiElement : errorElement).getContainingFile();
    if (!file.getViewProvider().isPhysical()) return;

    QuickFixAction.registerQuickFixAction(highlightInfo, new ChangeSqlDialectIntentionFix());
  }
}
