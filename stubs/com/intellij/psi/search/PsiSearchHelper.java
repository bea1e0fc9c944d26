// Stand-in for the IDE platform's PsiSearchHelper: only what this project calls; a project service, and with none
// there is no word index to search here.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;

public class PsiSearchHelper {
  public static PsiSearchHelper getInstance(Project project) {
    PsiSearchHelper service = project.getService(PsiSearchHelper.class);
    return service != null ? service : new PsiSearchHelper();
  }

  public boolean processElementsWithWord(TextOccurenceProcessor processor, SearchScope searchScope, String text,
                                         short searchContext, boolean caseSensitive) {
    // Visits no occurrence in this stub; the platform calls the processor for each one in the
    // scope.
    return true;
  }

  public boolean processElementsWithWord(TextOccurenceProcessor processor, SearchScope searchScope, String text,
                                         short searchContext, boolean caseSensitive, boolean processInjectedPsi) {
    return processElementsWithWord(processor, searchScope, text, searchContext, caseSensitive);
  }

  public enum SearchCostResult {
    ZERO_OCCURRENCES, FEW_OCCURRENCES, TOO_MANY_OCCURRENCES
  }

  /** How much searching for the word would cost; there is no index here, so the word occurs nowhere. */
  public SearchCostResult isCheapEnoughToSearch(String name, GlobalSearchScope scope, com.intellij.psi.PsiFile fileToIgnore,
                                                com.intellij.openapi.progress.ProgressIndicator progress) {
    return SearchCostResult.ZERO_OCCURRENCES;
  }
}
