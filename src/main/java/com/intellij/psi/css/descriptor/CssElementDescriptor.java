package com.intellij.psi.css.descriptor;

import org.jetbrains.annotations.NotNull;

/**
 * What the CSS scheme knows of a named element (a property, a media feature...): its kind, its name and the
 * contexts it may stand in.
 */
public interface CssElementDescriptor {
  /** The contexts the element is allowed in; ANY for everywhere. */
  @NotNull
  CssContextType[] getAllowedContextTypes();

  /** The kind of element in words, such as "property". */
  @NotNull
  String getElementTypeName();

  /** The element's name as shown to the user. */
  @NotNull
  String getPresentableName();

  /** The name the scheme knows the element by. */
  @NotNull
  default String getId() {
    // Override this when the scheme's name differs from the shown one.
    return getPresentableName();
  }

  /** What the element does, as the specification tells it; empty when unknown. */
  @NotNull
  default String getDescription() {
    return "";
  }

  /** Where the element is specified; null when unknown. */
  @org.jetbrains.annotations.Nullable
  default String getSpecificationUrl() {
    return null;
  }

  /** The documentation shown for the element when no other data is known: its presentable name and description. */
  @NotNull
  default String getDocumentationString(@org.jetbrains.annotations.Nullable com.intellij.psi.PsiElement context) {
    String description = getDescription();
    // Name "color" with description "Text color" gives "color: Text color". An empty description
    // gives just "color". The context is ignored here.
    return description.isEmpty() ? getPresentableName() : getPresentableName() + ": " + description;
  }
}
