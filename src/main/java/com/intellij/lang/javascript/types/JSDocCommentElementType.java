/*
 * Element type for JSDoc comments that both takes part in stub building and parses its own text.
 * As an ICustomParsingType, parse receives the raw comment text and returns a finished subtree,
 * built with the JavaScript parser definition but with a JSDoc lexer and the JSDoc grammar.
 * construct wraps such nodes as JSDocCommentImpl, createStub and deserialize yield
 * JSDocCommentStubImpl, and JSDocCommentImpl decides which comments get stubs.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilderFactory;
import com.intellij.lang.javascript.JSDocLexer;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.parsing.JSDocParsing;
import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.lang.javascript.psi.jsdoc.impl.JSDocCommentImpl;
import com.intellij.lang.javascript.psi.stubs.JSDocCommentStub;
import com.intellij.lang.javascript.psi.stubs.impl.JSDocCommentStubImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.tree.ICustomParsingType;
import com.intellij.util.CharTable;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSDocCommentElementType extends JSStubElementType<JSDocCommentStub, JSDocComment> implements ICustomParsingType {
  public JSDocCommentElementType() {
    super("DOC_COMMENT");
  }

  @Override
  @NotNull
  public JSDocCommentStub createStub(@NotNull JSDocComment psi, StubElement parentStub) {
    return new JSDocCommentStubImpl(psi, parentStub);
  }

  @Override
  @Nullable
  public PsiElement construct(ASTNode node) {
    return new JSDocCommentImpl(node);
  }

  @NotNull
  @Override
  public JSDocCommentStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    return new JSDocCommentStubImpl(dataStream, parentStub);
  }

  @Override
  public boolean shouldCreateStub(ASTNode node) {
    // The decision is delegated to a static method on the PSI class instead of the var-container
    // rule that the destructuring types share.
    return JSDocCommentImpl.shouldCreateStub(node);
  }

  @NotNull
  @Override
  public ASTNode parse(@NotNull CharSequence text, @NotNull CharTable table) {
    final ParserDefinition parserDefinition =
      LanguageParserDefinitions.INSTANCE.forLanguage(JavascriptLanguage.INSTANCE);
    // The parser definition comes from JavaScript, but tokens come from a JSDocLexer, so the
    // comment text is tokenized as JSDoc.
    final PsiBuilder builder = PsiBuilderFactory.getInstance().createBuilder(parserDefinition, new JSDocLexer(false), text);

    JSDocParsing.parseJSDoc(builder);

    // getTreeBuilt has to come after parseJSDoc, since it returns the tree formed from the markers
    // placed during parsing.
    return builder.getTreeBuilt();
  }
}
