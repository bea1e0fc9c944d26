package com.intellij.micronaut.utils;

import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo;
import com.intellij.codeInsight.navigation.NavigationGutterIconBuilder;
import com.intellij.navigation.GotoRelatedItem;
import com.intellij.psi.PsiElement;
import com.intellij.util.NotNullFunction;

import java.util.Collection;

import javax.swing.Icon;

/** A gutter icon builder of the Micronaut marks, whose targets are model elements turned into PSI by a converter. */
public class MnLineMarkerBuilder<T> extends NavigationGutterIconBuilder<T> {
  /**
   * Private, so instances come only from createCustomNavigationBuilder.
   */
  private MnLineMarkerBuilder(Icon icon, NotNullFunction<? super T, ? extends Collection<? extends PsiElement>> converter,
                              NotNullFunction<? super T, ? extends Collection<? extends GotoRelatedItem>> gotoRelatedItemProvider) {
    // Method references adapt NotNullFunction to the base constructor. A missing related-items
    // provider passes null on.
    super(icon, converter::fun, gotoRelatedItemProvider == null ? null : gotoRelatedItemProvider::fun);
  }

  /**
   * gotoRelatedItemProvider may be null when the mark has no related items.
   */
  public static <T> MnLineMarkerBuilder<T> createCustomNavigationBuilder(Icon icon,
                                                                         NotNullFunction<? super T, ? extends Collection<? extends PsiElement>> converter,
                                                                         NotNullFunction<? super T, ? extends Collection<? extends GotoRelatedItem>> gotoRelatedItemProvider) {
    return new MnLineMarkerBuilder<>(icon, converter, gotoRelatedItemProvider);
  }

  /** The mark on the element; marks of one line may share an icon. */
  public RelatedItemLineMarkerInfo<PsiElement> createMergeableLineMarkerInfo(PsiElement element) {
    return createLineMarkerInfo(element, null);
  }
}
