// Stand-in for the IDE platform's LanguageUtil: only what this project calls.
package com.intellij.lang;

import java.util.Comparator;

public final class LanguageUtil {
  /** Languages by their display names, case aside. */
  public static final Comparator<Language> LANGUAGE_COMPARATOR =
    Comparator.comparing(Language::getDisplayName, String.CASE_INSENSITIVE_ORDER);

  private LanguageUtil() {
  }

  /** The language of an in-memory file of a language; null for other files. */
  public static Language getLanguageForPsi(com.intellij.openapi.project.Project project, com.intellij.openapi.vfs.VirtualFile file) {
    // Only in-memory files get a language here; the platform also finds other files' languages.
    return file instanceof com.intellij.testFramework.LightVirtualFile light ? light.getLanguage() : null;
  }

  /** MAY when lexing the two tokens' text together gives the same two tokens back, MUST otherwise. */
  public static ParserDefinition.SpaceRequirements canStickTokensTogetherByLexer(com.intellij.lang.ASTNode left, com.intellij.lang.ASTNode right,
                                                                                com.intellij.lexer.Lexer lexer) {
    String text = left.getText() + right.getText();
    lexer.start(text, 0, text.length(), 0);
    boolean same = lexer.getTokenType() == left.getElementType() && lexer.getTokenEnd() == left.getTextLength();
    if (same) {
      lexer.advance();
      same = lexer.getTokenType() == right.getElementType() && lexer.getTokenEnd() == text.length();
    }
    return same ? ParserDefinition.SpaceRequirements.MAY : ParserDefinition.SpaceRequirements.MUST;
  }
}
