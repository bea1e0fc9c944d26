package com.intellij.lang.javascript.dialects;

import com.intellij.lang.ecmascript6.actions.ES6AddImportExecutor;
import com.intellij.lang.javascript.modules.imports.JSAddImportExecutor;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The handlers of a JavaScript dialect. A dialect that handles something its own way gives a factory of its own.
 */
public class JSHandlersFactory {
  private static final JSHandlersFactory DEFAULT = new JSHandlersFactory();

  /** The factory of the element's dialect. */
  @NotNull
  public static JSHandlersFactory forElement(@NotNull PsiElement element) {
    // The element is not inspected: every element gets the one shared factory, so imports are
    // always added as ES6 import declarations.
    return DEFAULT;
  }

  /** What adds imports to the place's file: ES6 import declarations. */
  @NotNull
  public JSAddImportExecutor createAddImportExecutor(@Nullable Editor editor, @NotNull PsiElement place) {
    // A new executor is made for each call. The editor may be null.
    return new ES6AddImportExecutor(editor, place);
  }
}
