// Stand-in for the IDE platform's RelatedItemLineMarkerProvider: only what this project calls; the host hands it the elements of a file.
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.List;

public abstract class RelatedItemLineMarkerProvider {
  public String getId() { return getClass().getName(); }

  public String getName() { return null; }

  public void collectNavigationMarkers(List<? extends PsiElement> elements, Collection<? super RelatedItemLineMarkerInfo<?>> result, boolean forNavigation) {
    for (PsiElement element : elements) collectNavigationMarkers(element, result);
  }

  protected void collectNavigationMarkers(PsiElement element, Collection<? super RelatedItemLineMarkerInfo<?>> result) {
  }
}
