// Stand-in for the IDE platform's RelatedItemLineMarkerInfo: only what this project calls; a gutter mark on an element with the items it leads to.
package com.intellij.codeInsight.daemon;

import com.intellij.navigation.GotoRelatedItem;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.psi.PsiElement;

import java.util.Collection;

import javax.swing.Icon;

public class RelatedItemLineMarkerInfo<T extends PsiElement> {
  private final T myElement;
  private final Icon myIcon;
  private final NotNullLazyValue<? extends Collection<? extends GotoRelatedItem>> myTargets;

  /**
   * Drops the tooltip; the platform shows it on the mark.
   */
  public RelatedItemLineMarkerInfo(T element, Icon icon, String tooltip, NotNullLazyValue<? extends Collection<? extends GotoRelatedItem>> targets) {
    myElement = element;
    myIcon = icon;
    myTargets = targets;
  }

  public T getElement() { return myElement; }

  public Icon getIcon() { return myIcon; }

  public Collection<? extends GotoRelatedItem> createGotoRelatedItems() { return myTargets.getValue(); }
}
