package com.intellij.lang.javascript.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.javascript.JSDocTokenTypes;
import com.intellij.lang.javascript.JSStubElementTypes;

import org.jetbrains.annotations.NotNull;

/**
 * The parser of one JSDoc comment: the whole comment becomes one doc comment node; its tags are read from its text by
 * its PSI.
 */
public final class JSDocParsing {
  private JSDocParsing() {
  }

  public static void parseJSDoc(@NotNull PsiBuilder builder) {
    PsiBuilder.Marker root = builder.mark();
    if (builder.getTokenType() != JSDocTokenTypes.DOC_COMMENT_START) builder.error("/** expected");
    while (!builder.eof()) builder.advanceLexer();
    root.done(JSStubElementTypes.DOC_COMMENT);
  }
}
