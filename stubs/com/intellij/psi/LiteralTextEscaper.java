// Stand-in for the IDE platform's LiteralTextEscaper: only what this project calls.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;

public abstract class LiteralTextEscaper<T extends PsiLanguageInjectionHost> {
  protected final T myHost;

  protected LiteralTextEscaper(T host) { myHost = host; }

  /** Appends the unescaped text of {@code rangeInsideHost} to {@code outChars}; false when it cannot be decoded. */
  public abstract boolean decode(TextRange rangeInsideHost, StringBuilder outChars);

  /** The offset in the host of an offset in the decoded text; -1 when it has none. */
  public int getOffsetInHost(int offsetInDecoded, TextRange rangeInsideHost) {
    // Fixed -1 here; abstract in the platform.
    return -1;
  }

  public boolean isOneLine() {
    return false;
  }
}
