package com.intellij.psi.css;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.descriptor.CssFunctionDescriptor;
import com.intellij.psi.css.descriptor.value.CssValueDescriptor;
import com.intellij.psi.css.descriptor.value.CssValueValidator;
import com.intellij.psi.css.descriptor.value.CssValueValidatorStub;
import com.intellij.util.ArrayUtil;

import java.awt.Color;
import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gives the descriptors of properties for the stylesheets of a language; the first provider that takes an element's
 * context serves it.
 */
public abstract class CssElementDescriptorProvider {
  /**
   * Providers are registered under this name, and callers go through them looking for one whose
   * isMyContext accepts the element.
   */
  public static final ExtensionPointName<CssElementDescriptorProvider> EP_NAME =
    ExtensionPointName.create("com.intellij.css.elementDescriptorProvider");

  /** Whether the provider serves the context. */
  public abstract boolean isMyContext(@Nullable PsiElement context);

  /** The property's descriptor, or null for an unknown property. */
  @Nullable
  public abstract CssPropertyDescriptor getPropertyDescriptor(@NotNull String propertyName, @Nullable PsiElement context);

  /** The descriptors of the function known in the context; none unless the provider knows functions. */
  @NotNull
  public Collection<? extends CssFunctionDescriptor> findFunctionDescriptors(@NotNull String functionName, @Nullable PsiElement context) {
    return Collections.emptyList();
  }

  /** Whether the provider takes the term for a color (such as a variable that holds one); plain CSS knows its colors by their type. */
  public boolean isColorTerm(@NotNull CssTerm term) {
    // False by default: plain CSS recognises colours by the term's type, not through the provider.
    return false;
  }

  /** The color a value stands for where the provider knows it, else null. */
  @Nullable
  public Color getColorByValue(@NotNull String value) {
    return null;
  }

  /** The element names a simple selector may have in the context. */
  public abstract String @NotNull [] getSimpleSelectors(@NotNull PsiElement context);

  /** Whether the name may stand as a simple selector's element name in the context. */
  public boolean isPossibleSelector(@NotNull String selector, @NotNull PsiElement context) {
    // Tests by equality against the whole array, which is built anew on each call; providers with
    // many names may override this with a cheaper lookup.
    return ArrayUtil.contains(selector, getSimpleSelectors(context));
  }

  /** Whether the provider describes plain CSS, not a dialect that reuses its tree. */
  public boolean providesClassicCss() {
    return true;
  }

  /** The value grammars the provider names so (such as "comma-separator"), for use inside the parent. */
  @NotNull
  public Collection<? extends CssValueDescriptor> getNamedValueDescriptors(@NotNull String name, @Nullable CssValueDescriptor parent) {
    return Collections.emptyList();
  }

  /** The descriptors of the property in the context: here the one {@link #getPropertyDescriptor} gives. */
  @NotNull
  public Collection<? extends CssPropertyDescriptor> findPropertyDescriptors(@NotNull String propertyName, @Nullable PsiElement context) {
    CssPropertyDescriptor descriptor = getPropertyDescriptor(propertyName, context);
    // At most one descriptor; an unknown property gives an empty list, never null.
    return descriptor == null ? Collections.emptyList() : Collections.singletonList(descriptor);
  }

  /** Checks single value elements against leaf grammars; one that takes every element unless the provider knows better. */
  @NotNull
  public CssValueValidator getValueValidator() {
    // A new validator on each call, so nothing is shared between callers.
    return new CssValueValidatorStub();
  }

  @NotNull
  public Collection<? extends com.intellij.psi.css.descriptor.CssPseudoSelectorDescriptor> findPseudoSelectorDescriptors(@NotNull String name, @Nullable PsiElement context) {
    return Collections.emptyList();
  }

  @NotNull
  public Collection<? extends CssMediaFeatureDescriptor> findMediaFeatureDescriptors(@NotNull String name, @Nullable PsiElement context) {
    return Collections.emptyList();
  }

  /** The full property name the written one stands for; the written one itself by default. */
  @NotNull
  public String restoreFullPropertyName(@NotNull String propertyName, @Nullable PsiElement context) {
    // Returns the name unchanged, for providers that have no short or aliased names.
    return propertyName;
  }

  @NotNull
  public Collection<? extends com.intellij.psi.css.descriptor.CssPseudoSelectorDescriptor> getAllPseudoSelectorDescriptors(@Nullable PsiElement context) {
    return Collections.emptyList();
  }

  @NotNull
  public Collection<? extends CssPropertyDescriptor> getAllPropertyDescriptors(@Nullable PsiElement context) {
    return Collections.emptyList();
  }

  @NotNull
  public Collection<? extends CssMediaFeatureDescriptor> getAllMediaFeatureDescriptors(@Nullable PsiElement context) {
    return Collections.emptyList();
  }

  /** The elements that declare the element name of a simple selector; none by default. */
  public PsiElement @NotNull [] getDeclarationsForSimpleSelector(@NotNull CssSimpleSelector selector) {
    return PsiElement.EMPTY_ARRAY;
  }

  /** The reference of a class name or id written from start to end in the element; none by default. */
  @Nullable
  public com.intellij.psi.PsiReference getStyleReference(PsiElement element, int start, int end, boolean caseSensitive) {
    return null;
  }

  /** The kind of context the element stands in; ANY when the provider cannot tell. */
  public com.intellij.psi.css.descriptor.CssContextType getCssContextType(@Nullable PsiElement context) {
    // ANY means the context is not known, so nothing is ruled out by context.
    return com.intellij.psi.css.descriptor.CssContextType.ANY;
  }

  /** Whether providers after this one are asked too. */
  public boolean shouldAskOtherProviders(@Nullable PsiElement context) {
    // True by default, so later providers are asked as well; returning false stops the search at
    // this provider.
    return true;
  }

  @Nullable
  public PsiElement getDocumentationElementForSelector(@NotNull String selectorName, @Nullable PsiElement context) {
    return null;
  }

  @Nullable
  public String generateDocForSelector(@NotNull String selectorName, @Nullable PsiElement context) {
    return null;
  }
}
