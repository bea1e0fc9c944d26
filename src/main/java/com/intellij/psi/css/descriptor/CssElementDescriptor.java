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
}
