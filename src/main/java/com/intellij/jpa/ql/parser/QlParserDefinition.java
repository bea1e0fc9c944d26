package com.intellij.jpa.ql.parser;

import com.intellij.jpa.ql.JpqlLanguage;
import com.intellij.jpa.ql.psi.impl.QlFileImpl;
import com.intellij.lang.Language;
import com.intellij.lang.ParserDefinition;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;

/**
 * Reads the query languages: the lexer of JPA's keywords, and a file parsed in the dialect of its view provider
 * (JPQL when the provider's language is not a query language).
 */
public class QlParserDefinition implements ParserDefinition {
  @Override
  public Lexer createLexer(Project project) {
    // The lexer always uses JPA's keywords, whatever dialect the file is later parsed in.
    return new QlTokenizer(QlLexer.JPA_KEYWORDS);
  }

  @Override
  public PsiFile createFile(FileViewProvider viewProvider) {
    final Language language = viewProvider.getBaseLanguage();
    // The dialect follows the view provider's base language; any base language that is not a query
    // language is parsed as JPQL.
    return new QlFileImpl(viewProvider, language instanceof JpqlLanguage ? (JpqlLanguage)language : JpqlLanguage.JPQL);
  }
}
