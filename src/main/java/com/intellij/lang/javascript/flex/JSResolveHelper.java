package com.intellij.lang.javascript.flex;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

/**
 * A plug-in's part in resolving JavaScript: it can tell when a resolve result it knows was last changed.
 */
public interface JSResolveHelper {
  /**
   * Implementations are registered under this extension point name in plugin descriptors.
   */
  ExtensionPointName<JSResolveHelper> EP_NAME = ExtensionPointName.create("JavaScript.resolveHelper");

  /**
   * The modification stamp of the resolve result, or -1 when this helper does not know it.
   */
  long getResolveResultTimestamp(PsiElement resolveResult);
}
