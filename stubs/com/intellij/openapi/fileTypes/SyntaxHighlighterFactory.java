// Stand-in for the IDE platform's SyntaxHighlighterFactory: only what this project calls.
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.Nullable;
import com.intellij.lang.Language;
import com.intellij.lexer.Lexer;
import org.jetbrains.annotations.NotNull;

public abstract class SyntaxHighlighterFactory {
  /** No highlighters are registered with the stand-in platform. */
  @Nullable
  public static SyntaxHighlighter getSyntaxHighlighter(FileType fileType, @Nullable Project project, @Nullable VirtualFile file) {
    // Plain text always has its highlighter, which colors no token.
    return fileType == FileTypes.PLAIN_TEXT ? getSyntaxHighlighter(Language.ANY, project, file) : null;
  }

  /** No highlighters are registered with the stand-in platform: a language gets the plain one, which colors no token. */
  @NotNull
  public static SyntaxHighlighter getSyntaxHighlighter(Language language, @Nullable Project project, @Nullable VirtualFile file) {
    return new SyntaxHighlighter() {
      @Override
      public @NotNull Lexer getHighlightingLexer() {
        throw new UnsupportedOperationException("no highlighting lexer for " + language);
      }
    };
  }
}
