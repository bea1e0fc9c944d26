package com.intellij.psi.css;

import org.jetbrains.annotations.NotNull;

/**
 * What the CSS scheme knows of a property.
 */
public interface CssPropertyDescriptor extends com.intellij.psi.css.descriptor.CssValueOwnerDescriptor, CssMediaGroupAwareDescriptor {
  @Override
  @NotNull
  default com.intellij.psi.css.descriptor.CssContextType[] getAllowedContextTypes() {
    // By default a property is allowed in every context.
    return new com.intellij.psi.css.descriptor.CssContextType[]{com.intellij.psi.css.descriptor.CssContextType.ANY};
  }

  @Override
  @NotNull
  default com.intellij.psi.css.descriptor.CssMediaGroup[] getMediaGroups() {
    // By default a property applies to all media groups.
    return new com.intellij.psi.css.descriptor.CssMediaGroup[]{com.intellij.psi.css.descriptor.CssMediaGroup.ALL};
  }

  @Override
  @NotNull
  default String getElementTypeName() {
    return "property";
  }

  @Override
  @NotNull
  default String getPresentableName() {
    // Empty unless an implementation gives a name to show.
    return "";
  }

  /** The name the property is known by, for a name that may be an alias or written otherwise. */
  @NotNull
  String toCanonicalName(@NotNull String propertyName);

  /** The grammar of the property's value; without one known, an empty sequence that checks nothing. */
  @Override
  @NotNull
  default com.intellij.psi.css.descriptor.value.CssValueDescriptor getValueDescriptor() {
    return new com.intellij.psi.css.impl.descriptor.value.CssGroupValue(
      com.intellij.psi.css.impl.descriptor.value.CssGroupValue.Type.ALL, java.util.List.of(), null, true, 1, 1, false, null);
  }

  /** Whether a plain integer is a value of the property (as for "z-index"), so that it needs no unit. */
  default boolean allowsIntegerWithoutSuffix() {
    // Breadth-first walk over the value grammar, stopping at the first term type that includes
    // INTEGER. For example, a group of [length, group [integer]] gives true. A grammar that
    // contains itself would never finish.
    java.util.Deque<com.intellij.psi.css.descriptor.value.CssValueDescriptor> queue = new java.util.ArrayDeque<>(java.util.List.of(getValueDescriptor()));
    while (!queue.isEmpty()) {
      com.intellij.psi.css.descriptor.value.CssValueDescriptor descriptor = queue.poll();
      if (descriptor instanceof com.intellij.psi.css.impl.descriptor.value.CssGroupValue) {
        // Only groups are opened, so nested groups are searched at any depth, but no other kind of
        // descriptor is searched.
        queue.addAll(((com.intellij.psi.css.impl.descriptor.value.CssGroupValue)descriptor).getChildren());
      }
      else if (descriptor instanceof com.intellij.psi.css.impl.descriptor.value.CssTermTypeValue
               && ((com.intellij.psi.css.impl.descriptor.value.CssTermTypeValue)descriptor).getTypes().contains(com.intellij.psi.css.impl.CssTermTypes.INTEGER)) {
        return true;
      }
    }
    // No integer term type was found anywhere in the grammar.
    return false;
  }

  /** The elements that declare the property (a custom property's declarations); none for a property of the scheme. */
  default com.intellij.psi.PsiElement @NotNull [] getDeclarations(@org.jetbrains.annotations.Nullable com.intellij.psi.PsiElement context) {
    return com.intellij.psi.PsiElement.EMPTY_ARRAY;
  }
}
