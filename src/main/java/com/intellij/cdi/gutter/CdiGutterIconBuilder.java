package com.intellij.cdi.gutter;

import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo;
import com.intellij.codeInsight.navigation.NavigationGutterIconBuilder;
import com.intellij.psi.PsiElement;

import java.util.List;
import java.util.function.Function;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * The gutter icon builder of the CDI marks: its targets are listed under the CDI group of the related items, each
 * named by the presentation provider.
 */
public class CdiGutterIconBuilder<T extends PsiElement> extends NavigationGutterIconBuilder<T> {
  public static final String CDI_GROUP = "CDI";

  /**
   * Until a provider is set, every target gets null text.
   */
  private Function<? super PsiElement, String> myPresentationProvider = element -> null;

  public CdiGutterIconBuilder(@NotNull Icon icon) {
    // Each target navigates to itself, wrapped in a one-element list.
    super(icon, element -> List.of(element));
  }

  public @NotNull CdiGutterIconBuilder<T> setPresentationProvider(@NotNull Function<? super PsiElement, String> presentationProvider) {
    myPresentationProvider = presentationProvider;
    // Returns this so builder calls chain.
    return this;
  }

  /** The text the presentation provider gives the target. */
  public String getPresentableText(@NotNull PsiElement target) {
    // Null when no provider was set, or when the provider gives none for this target.
    return myPresentationProvider.apply(target);
  }

  public @NotNull RelatedItemLineMarkerInfo<PsiElement> createCdiGroupRelatedLineMarkerInfo(@NotNull PsiElement element) {
    // This mark's related items fall under the "CDI" group.
    return createLineMarkerInfo(element, CDI_GROUP);
  }
}
