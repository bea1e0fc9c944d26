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

  /** The highlighter plugin.xml registers for the language as lang.syntaxHighlighter; else the plain one, which colors no token. */
  @NotNull
  public static SyntaxHighlighter getSyntaxHighlighter(Language language, @Nullable Project project, @Nullable VirtualFile file) {
    try (java.io.InputStream in = SyntaxHighlighterFactory.class.getClassLoader().getResourceAsStream("META-INF/plugin.xml")) {
      org.w3c.dom.NodeList nodes = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("lang.syntaxHighlighter");
      for (int i = 0; i < nodes.getLength(); i++) {
        org.w3c.dom.Element element = (org.w3c.dom.Element)nodes.item(i);
        if (element.getAttribute("language").equals(language.getID())) {
          return (SyntaxHighlighter)Class.forName(element.getAttribute("implementationClass")).getDeclaredConstructor().newInstance();
        }
      }
    }
    catch (Exception ignored) {
    }
    return new SyntaxHighlighter() {
      @Override
      public @NotNull Lexer getHighlightingLexer() {
        // Throws, where the platform's plain highlighter gives an empty lexer.
        throw new UnsupportedOperationException("no highlighting lexer for " + language);
      }
    };
  }
}
