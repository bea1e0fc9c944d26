// Stand-in for the IDE platform's InjectedLanguageManager: only what this project calls; a project service, and
// with none nothing is injected.
package com.intellij.lang.injection;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class InjectedLanguageManager {
  public static InjectedLanguageManager getInstance(Project project) {
    InjectedLanguageManager service = project == null ? null : project.getService(InjectedLanguageManager.class);
    // With no project or no registered service, this stub hands out an empty manager, where the
    // platform's lookup needs the project's service.
    return service != null ? service : new InjectedLanguageManager();
  }

  public PsiLanguageInjectionHost getInjectionHost(PsiElement injectedElement) { return null; }

  private static final InjectedLanguageManager INSTANCE = new InjectedLanguageManager();

  public @Nullable PsiElement findInjectedElementAt(@NotNull PsiFile hostFile, int hostDocumentOffset) {
    return null;
  }

  /** Visits the files injected into the host; the stand-in injects none. */
  public void enumerate(@NotNull PsiElement host, @NotNull com.intellij.psi.PsiLanguageInjectionHost.InjectedPsiVisitor visitor) {
  }

  /** The files injected into the host with their ranges; the stand-in injects none. */
  public java.util.List<com.intellij.openapi.util.Pair<PsiElement, com.intellij.openapi.util.TextRange>> getInjectedPsiFiles(PsiElement host) {
    return null;
  }

  /** The file that holds the element, outside any injection; nothing is injected here, so the element's own file. */
  public PsiFile getTopLevelFile(@NotNull PsiElement element) {
    return element.getContainingFile();
  }
}
