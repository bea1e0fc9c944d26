package com.intellij.sql.symbols;

import com.intellij.database.symbols.DasSymbol;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers for the symbols SQL names resolve to.
 */
public final class DasSymbolUtil {
  private DasSymbolUtil() {
  }

  /** The symbol a resolve result stands for, or null when its element is no symbol. */
  public static @Nullable DasSymbol getSymbol(@Nullable ResolveResult result) {
    PsiElement element = result == null ? null : result.getElement();
    return element instanceof DasSymbol ? (DasSymbol)element : null;
  }
}
