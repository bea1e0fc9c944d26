package com.intellij.psi.css;

/**
 * A property declaration ("color: red !important").
 */
public interface CssDeclaration extends CssOneLineStatement, CssDescriptorOwner, CssValueOwner {
  /** The element that holds the property name: the first child where it is an identifier. */
  @org.jetbrains.annotations.Nullable
  default com.intellij.psi.PsiElement getPropertyNameElement() {
    com.intellij.psi.PsiElement first = getFirstChild();
    // Only a first child of type CSS_IDENT counts; a declaration starting with any other token has
    // no name element.
    return first != null && first.getNode().getElementType() == com.intellij.psi.css.impl.CssElementTypes.CSS_IDENT ? first : null;
  }

  /** The scheme's descriptors of the property, from the provider of this context; empty for an unknown one. */
  @org.jetbrains.annotations.NotNull
  default java.util.Collection<? extends CssPropertyDescriptor> getDescriptors() {
    String name = getPropertyName();
    CssElementDescriptorProvider provider = com.intellij.psi.css.impl.util.table.CssDescriptorsUtil.findDescriptorProvider(this);
    // No name, or no provider for this context, gives an empty list rather than null.
    if (name == null || provider == null) return java.util.Collections.emptyList();
    return provider.findPropertyDescriptors(name, this);
  }

  boolean isImportant();

  /** The property name as written. */
  String getPropertyName();

  /** Whether the declaration sets a custom property ("--main-color: red"). */
  default boolean isCustomProperty() {
    String name = getPropertyName();
    // "--main-color" is custom; "-webkit-box" is not, since only a double dash counts.
    return name != null && name.startsWith("--");
  }

  /** The declaration's name: its property name. */
  String getName();

  /** The value after the colon, or null where the declaration has none. */
  default CssTermList getValue() {
    // The first CssTermList child, or null when the declaration has none.
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, CssTermList.class);
  }
}
