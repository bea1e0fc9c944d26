// Stand-in for the IDE platform's NavigationGutterIconBuilder: only what this project calls; it keeps the icon, texts and targets of a gutter mark.
package com.intellij.codeInsight.navigation;

import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo;
import com.intellij.ide.util.DefaultPsiElementCellRenderer;
import com.intellij.navigation.GotoRelatedItem;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import javax.swing.Icon;

public class NavigationGutterIconBuilder<T> {
  private final Icon myIcon;
  private final Function<? super T, ? extends Collection<? extends PsiElement>> myConverter;
  private NotNullLazyValue<? extends Collection<? extends T>> myTargets = NotNullLazyValue.createConstantValue(List.of());
  private String myTooltipText;

  private Function<? super T, ? extends Collection<? extends GotoRelatedItem>> myGotoRelatedItemProvider;

  protected NavigationGutterIconBuilder(Icon icon, Function<? super T, ? extends Collection<? extends PsiElement>> converter) {
    myIcon = icon;
    myConverter = converter;
  }

  /** With a provider, the mark's related items are the ones it gives for the targets. */
  protected NavigationGutterIconBuilder(Icon icon, Function<? super T, ? extends Collection<? extends PsiElement>> converter,
                                        Function<? super T, ? extends Collection<? extends GotoRelatedItem>> gotoRelatedItemProvider) {
    this(icon, converter);
    myGotoRelatedItemProvider = gotoRelatedItemProvider;
  }

  public NavigationGutterIconBuilder<T> setTargets(Collection<? extends T> targets) {
    myTargets = NotNullLazyValue.createConstantValue(targets);
    return this;
  }

  public NavigationGutterIconBuilder<T> setTargets(NotNullLazyValue<? extends Collection<? extends T>> targets) {
    myTargets = targets;
    return this;
  }

  /**
   * The title is dropped; the platform's builder keeps it for the target popup.
   */
  public NavigationGutterIconBuilder<T> setPopupTitle(String popupTitle) { return this; }

  public NavigationGutterIconBuilder<T> setTooltipText(String tooltipText) {
    myTooltipText = tooltipText;
    return this;
  }

  /**
   * The renderer is dropped; the platform's builder uses it to draw the targets in the popup.
   */
  public NavigationGutterIconBuilder<T> setCellRenderer(DefaultPsiElementCellRenderer cellRenderer) { return this; }

  /** The mark on the element; its related items are the targets' elements, in the group. */
  protected RelatedItemLineMarkerInfo<PsiElement> createLineMarkerInfo(PsiElement element, String group) {
    NotNullLazyValue<List<GotoRelatedItem>> items = NotNullLazyValue.lazy(() -> {
      List<GotoRelatedItem> result = new ArrayList<>();
      for (T target : myTargets.getValue()) {
        if (myGotoRelatedItemProvider != null) {
          result.addAll(myGotoRelatedItemProvider.apply(target));
          continue;
        }
        for (PsiElement psiElement : myConverter.apply(target)) result.add(new GotoRelatedItem(psiElement, group));
      }
      return result;
    });
    return new RelatedItemLineMarkerInfo<>(element, myIcon, myTooltipText, items);
  }
}
