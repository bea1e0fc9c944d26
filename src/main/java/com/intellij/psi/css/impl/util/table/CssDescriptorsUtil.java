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
    return name == null ? "" : name.trim().toLowerCase(Locale.ROOT);
  }

  /** The first registered descriptor provider that takes the element's context, or null when none does. */
  @Nullable
  public static CssElementDescriptorProvider findDescriptorProvider(@Nullable PsiElement context) {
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

  /** The descriptors in the order they are tried: the provider's own order, kept as it is. */
  @NotNull
  public static <T> List<T> sortDescriptors(@NotNull Collection<? extends T> descriptors) {
    return new ArrayList<>(descriptors);
  }
}
