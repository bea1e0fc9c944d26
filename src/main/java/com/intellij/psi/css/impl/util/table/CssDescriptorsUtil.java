package com.intellij.psi.css.impl.util.table;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssElementDescriptorProvider;
import com.intellij.psi.css.descriptor.CssFunctionDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Collections;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lookups of the CSS scheme's descriptors.
 */
public final class CssDescriptorsUtil {
  private CssDescriptorsUtil() {
  }

  /** The declaration's property name as the scheme names it: trimmed and in lower case ("Font-Family" is "font-family"). */
  @NotNull
  public static String getCanonicalPropertyName(@NotNull CssDeclaration declaration) {
    String name = declaration.getPropertyName();
    // A declaration with no name gives the empty string, never null. Locale.ROOT stops the
    // lowering from following the default locale: under Turkish rules, "I" would not become "i".
    return name == null ? "" : name.trim().toLowerCase(Locale.ROOT);
  }

  /** The first registered descriptor provider that takes the element's context, or null when none does. */
  @Nullable
  public static CssElementDescriptorProvider findDescriptorProvider(@Nullable PsiElement context) {
    // Providers are asked in extension order. The first that claims the context wins, and later
    // ones are never asked. A null context is passed on to them as it is.
    for (CssElementDescriptorProvider provider : CssElementDescriptorProvider.EP_NAME.getExtensionList()) {
      if (provider.isMyContext(context)) return provider;
    }
    return null;
  }

  /** Whether the descriptor provider of the context takes the name as a simple selector's element name. */
  public static boolean isPossibleSelector(@NotNull String selector, @NotNull PsiElement context) {
    CssElementDescriptorProvider provider = findDescriptorProvider(context);
    return provider != null && provider.isPossibleSelector(selector, context);
  }

  /** The descriptors of the function that the descriptor provider of the context knows; none without a provider. */
  @NotNull
  public static Collection<? extends CssFunctionDescriptor> getFunctionDescriptors(@NotNull String functionName, @NotNull PsiElement context) {
    CssElementDescriptorProvider provider = findDescriptorProvider(context);
    return provider == null ? Collections.emptyList() : provider.findFunctionDescriptors(functionName, context);
  }

  /**
   * The descriptors allowed where the element stands: those allowed everywhere, and those allowed in an at-rule the
   * element is inside of ("page" for an element in "@page"); an "@import"'s media query is a media context.
   */
  @NotNull
  public static <T extends com.intellij.psi.css.descriptor.CssElementDescriptor> Collection<T> filterDescriptorsByContext(@NotNull Collection<T> descriptors, @NotNull PsiElement context) {
    java.util.Set<com.intellij.psi.css.descriptor.CssContextType> contexts = new java.util.HashSet<>();
    // ANY is always present, so a descriptor allowed everywhere passes wherever the element
    // stands.
    contexts.add(com.intellij.psi.css.descriptor.CssContextType.ANY);
    // Under an @import, the trailing media query is read in media context.
    if (com.intellij.psi.util.PsiTreeUtil.getParentOfType(context, com.intellij.psi.css.CssImport.class) != null) contexts.add(com.intellij.psi.css.descriptor.CssContextType.MEDIA);
    // Every enclosing at-rule is taken, not only the nearest. An element in @media inside
    // @supports gets both contexts.
    for (com.intellij.psi.css.CssAtRule atRule = com.intellij.psi.util.PsiTreeUtil.getParentOfType(context, com.intellij.psi.css.CssAtRule.class);
         atRule != null;
         atRule = com.intellij.psi.util.PsiTreeUtil.getParentOfType(atRule, com.intellij.psi.css.CssAtRule.class)) {
      String name = atRule.getName();
      // A leading "@" is dropped and the case is lowered, so "@Page" gives the context "page".
      if (name != null) contexts.add(new com.intellij.psi.css.descriptor.CssContextType(com.intellij.openapi.util.text.StringUtil.trimStart(name, "@").toLowerCase(Locale.ROOT)));
    }
    List<T> result = new ArrayList<>();
    for (T descriptor : descriptors) {
      // One matching allowed context is enough. The break keeps a descriptor from being added once
      // per match. A descriptor with no allowed contexts is never kept.
      for (com.intellij.psi.css.descriptor.CssContextType type : descriptor.getAllowedContextTypes()) {
        if (contexts.contains(type)) {
          result.add(descriptor);
          break;
        }
      }
    }
    // The input order is kept, and empty input gives an empty list.
    return result;
  }

  /**
   * The descriptors that apply to the media of the element; no media is known for a stylesheet here, so every
   * descriptor with a media group applies.
   */
  @NotNull
  public static <T extends com.intellij.psi.css.CssMediaGroupAwareDescriptor> Collection<T> filterDescriptorsByMediaType(@NotNull Collection<T> descriptors, @NotNull PsiElement context) {
    List<T> result = new ArrayList<>();
    for (T descriptor : descriptors) {
      // Only the media groups are read; the context plays no part. A descriptor with an empty
      // group array is dropped.
      if (descriptor.getMediaGroups().length > 0) result.add(descriptor);
    }
    return result;
  }

  /** The descriptors in the order they are tried: the provider's own order, kept as it is. */
  @NotNull
  public static <T> List<T> sortDescriptors(@NotNull Collection<? extends T> descriptors) {
    // This is a fresh list, so callers may change it without touching the argument.
    return new ArrayList<>(descriptors);
  }

  /** The property descriptors of the name from the provider of the context; none without a provider. */
  @NotNull
  public static Collection<? extends com.intellij.psi.css.CssPropertyDescriptor> getPropertyDescriptors(@NotNull String propertyName, @Nullable PsiElement context) {
    CssElementDescriptorProvider provider = findDescriptorProvider(context);
    return provider != null ? provider.findPropertyDescriptors(propertyName, context) : java.util.Collections.emptyList();
  }

  /**
   * The pseudo-selector descriptors of the name from the provider of the context; none when no
   * provider takes it.
   */
  @NotNull
  public static Collection<? extends com.intellij.psi.css.descriptor.CssPseudoSelectorDescriptor> getPseudoSelectorDescriptors(@NotNull String name, @Nullable PsiElement context) {
    CssElementDescriptorProvider provider = findDescriptorProvider(context);
    return provider != null ? provider.findPseudoSelectorDescriptors(name, context) : java.util.Collections.emptyList();
  }

  /**
   * The media-feature descriptors of the name from the provider of the context; none when no
   * provider takes it.
   */
  @NotNull
  public static Collection<? extends com.intellij.psi.css.CssMediaFeatureDescriptor> getMediaFeatureDescriptors(@NotNull String name, @Nullable PsiElement context) {
    CssElementDescriptorProvider provider = findDescriptorProvider(context);
    return provider != null ? provider.findMediaFeatureDescriptors(name, context) : java.util.Collections.emptyList();
  }
}
