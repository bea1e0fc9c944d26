// Stand-in for the FreeMarker plug-in's generated FtlLexer (the platform runs it; not rebuilt here): gives no tokens,
// so it sees no square-bracket directives and guesses the angle style.
package com.intellij.freemarker.lexer;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public class FtlLexer extends Lexer {
  private CharSequence myBuffer = "";
  private int myStart;
  private int myEnd;

  public static FtlDirectiveStyle guessDirectiveStyle(VirtualFile file, Project project) {
    return FtlDirectiveStyle.ANGLE;
  }

  public static FtlDirectiveStyle guessDirectiveStyle(CharSequence text) {
    return FtlDirectiveStyle.ANGLE;
  }

  public void clearStyle() {
  }

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myStart = startOffset;
    myEnd = endOffset;
  }

  @Override
  public int getState() {
    return 0;
  }

  @Override
  public IElementType getTokenType() {
    return null;
  }

  @Override
  public int getTokenStart() {
    return myStart;
  }

  @Override
  public int getTokenEnd() {
    return myStart;
  }

  @Override
  public void advance() {
  }

  @Override
  public @NotNull CharSequence getBufferSequence() {
    return myBuffer;
  }

  @Override
  public int getBufferEnd() {
    return myEnd;
  }
}
