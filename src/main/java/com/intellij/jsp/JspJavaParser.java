/*
 * Builds the PSI tree for the Java side of a JSP page by wrapping the whole page in a synthetic
 * class, holder method and code block, then reading its content as a list of statements. A
 * customized Java statement parser turns template text, scriptlet markers, declarations,
 * expressions and XML action tags into dedicated JSP statement nodes, and hands all other tokens
 * to the ordinary Java statement parser. The methods share the TERMINATE_JSP flag, which is stored
 * as user data on the builder. A closing tag sets the flag so that later tokens are no longer
 * routed to the JSP handlers, and parseJspAction clears it once the body it opened has been read.
 */
package com.intellij.jsp;

import com.intellij.codeInsight.daemon.JavaErrorBundle;
import com.intellij.core.JavaPsiBundle;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.java.parser.JavaParser;
import com.intellij.lang.java.parser.JavaParserUtil;
import com.intellij.lang.java.parser.StatementParser;
import com.intellij.lang.jsp.NewJspLanguage;
import com.intellij.openapi.util.Key;
import com.intellij.psi.impl.source.tree.ElementType;
import com.intellij.psi.jsp.BaseJspElementType;
import com.intellij.psi.jsp.JspElementType;
import com.intellij.psi.jsp.JspTokenType;
import com.intellij.psi.jsp.el.ELElementType;
import com.intellij.psi.tree.ICustomParsingType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.ILazyParseableElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.tree.jsp.IJspElementType;
import com.intellij.psi.tree.xml.IXmlElementType;
import com.intellij.psi.xml.XmlTokenType;

import org.jetbrains.annotations.NotNull;

import static com.intellij.lang.java.parser.JavaParserUtil.error;
import static com.intellij.lang.java.parser.JavaParserUtil.stoppingBuilder;
import static com.intellij.psi.jsp.JspElementType.HOLDER_METHOD;
import static com.intellij.psi.jsp.JspElementType.JSP_BLOCK_STATEMENT;
import static com.intellij.psi.jsp.JspElementType.JSP_CLASS;
import static com.intellij.psi.jsp.JspElementType.JSP_CODE_BLOCK;
import static com.intellij.psi.jsp.JspElementType.JSP_EXPRESSION_LIST;
import static com.intellij.psi.jsp.JspElementType.JSP_IMPORT_LIST_WRAPPER;
import static com.intellij.psi.jsp.JspElementType.JSP_METHOD_CALL;
import static com.intellij.psi.jsp.JspElementType.JSP_TEMPLATE_DATA_WRAPPER;
import static com.intellij.psi.jsp.JspElementType.JSP_TEMPLATE_EXPRESSION;
import static com.intellij.psi.jsp.JspElementType.JSP_TEMPLATE_STATEMENT;
import static com.intellij.psi.jsp.JspTokenType.JSPX_ROOT_TAG_FOOTER;
import static com.intellij.psi.jsp.JspTokenType.JSPX_ROOT_TAG_HEADER;
import static com.intellij.psi.jsp.JspTokenType.JSP_SCRIPTLET_END;
import static com.intellij.psi.jsp.JspTokenType.JSP_SCRIPTLET_START;
import static com.intellij.psi.jsp.JspTokenType.JSP_TEMPLATE_DATA;
import static com.intellij.psi.xml.XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER;
import static com.intellij.psi.xml.XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER;
import static com.intellij.psi.xml.XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN;
import static com.intellij.psi.xml.XmlTokenType.XML_EMPTY_ELEMENT_END;
import static com.intellij.psi.xml.XmlTokenType.XML_END_TAG_START;
import static com.intellij.psi.xml.XmlTokenType.XML_EQ;
import static com.intellij.psi.xml.XmlTokenType.XML_NAME;
import static com.intellij.psi.xml.XmlTokenType.XML_START_TAG_START;
import static com.intellij.psi.xml.XmlTokenType.XML_TAG_END;
import static com.intellij.psi.xml.XmlTokenType.XML_TAG_NAME;

public final class JspJavaParser {
  private JspJavaParser() {
  }

  /**
   * Boolean user data on the builder. It is set when a run of template data ends with a closing
   * tag or an empty-element end, and while it is TRUE the custom statement parser stops routing
   * JSP tokens to the JSP handlers. When the data is absent it reads as false.
   */
  private static final Key<Boolean> TERMINATE_JSP = Key.create("jsp.java.parser.terminate.key");

  /**
   * Tokens that make up ordinary template text between Java statements; parseTemplateDataStatement
   * merges a run of them into one wrapper token. XML_START_TAG_START is not in this set, so a
   * start tag reaches parseJspAction instead.
   */
  private static final TokenSet TEMPLATE_DATA = TokenSet.create(BaseJspElementType.JSP_DIRECTIVE, ELElementType.JSP_EL_HOLDER,
                                                                JSP_TEMPLATE_DATA,
                                                                JspTokenType.JSP_COMMENT,
                                                                XML_TAG_NAME, XML_NAME,
                                                                XML_END_TAG_START, XML_EQ, XML_ATTRIBUTE_VALUE_START_DELIMITER,
                                                                XML_ATTRIBUTE_VALUE_END_DELIMITER, XML_ATTRIBUTE_VALUE_TOKEN,
                                                                XML_TAG_END, XML_EMPTY_ELEMENT_END);
  /**
   * Each of these tokens becomes a template statement on its own and is never merged with its
   * neighbours.
   */
  private static final TokenSet TEMPLATE_TOKEN = TokenSet.create(JSPX_ROOT_TAG_HEADER, JSPX_ROOT_TAG_FOOTER, JSP_SCRIPTLET_START,
                                                                 JSP_SCRIPTLET_END);

  private static final JavaParser JAVA_PARSER = new JavaParser() {
    // Returned by getStatementParser, so every statement this JavaParser reads passes through this
    // override.
    private final StatementParser myStatementParser = new StatementParser(this) {
      @Override
      public PsiBuilder.Marker parseStatement(@NotNull PsiBuilder builder) {
        // When the termination flag is set, none of these checks apply and the token goes straight
        // to the inherited Java statement parsing.
        if (!isTerminated(builder)) {
          IElementType tt = builder.getTokenType();
          if (TEMPLATE_DATA.contains(tt)) return parseTemplateDataStatement(builder, false);
          if (TEMPLATE_TOKEN.contains(tt)) return parseTemplateDataStatement(builder, true);
          if (tt == JspTokenType.JSP_DECLARATION_START) return parseJspClassLevelDeclarationStatement(builder);
          if (tt == JspTokenType.JSP_EXPRESSION_START) return parseJspExpressionStatement(builder);
          if (tt == XML_START_TAG_START) return parseJspAction(builder);
        }
        return super.parseStatement(builder);
      }
    };

    @NotNull
    @Override
    public StatementParser getStatementParser() {
      return myStatementParser;
    }
  };

  /**
   * Java comment tokens are enforced and deep parsing of statement code blocks is switched on
   * before any marker is made. An empty JSP_IMPORT_LIST_WRAPPER node is emitted at the very start,
   * ahead of the class.
   */
  public static void parse(final PsiBuilder builder) {
    builder.enforceCommentTokens(ElementType.JAVA_COMMENT_BIT_SET);
    JavaParserUtil.setParseStatementCodeBlocksDeep(builder, true);
    builder.mark().done(JSP_IMPORT_LIST_WRAPPER);
    parseJspClass(builder);
  }

  /**
   * The class, holder method and code block markers all open at the same offset and are closed
   * innermost first, which gives the nesting JSP_CLASS > HOLDER_METHOD > JSP_CODE_BLOCK.
   */
  private static void parseJspClass(final PsiBuilder builder) {
    final PsiBuilder.Marker jspClass = builder.mark();
    final PsiBuilder.Marker jspMethod = builder.mark();
    final PsiBuilder.Marker block = builder.mark();

    parseJspCodeBlock(builder);

    // If the statement loop stopped before the end of input, an empty error element is placed at
    // the stop point and the remaining tokens are consumed, so they still fall inside the code
    // block.
    if (!builder.eof()) {
      builder.mark().error(JavaPsiBundle.message("unexpected.token"));
      while (!builder.eof()) builder.advanceLexer();
    }

    block.done(JSP_CODE_BLOCK);
    jspMethod.done(HOLDER_METHOD);
    jspClass.done(JSP_CLASS);
  }

  /**
   * Reads statements until the statement parser returns null. The loop body is empty because each
   * call advances the builder itself.
   */
  private static void parseJspCodeBlock(final PsiBuilder builder) {
    while (JAVA_PARSER.getStatementParser().parseStatement(builder) != null);
  }

  @NotNull
  private static PsiBuilder.Marker parseTemplateDataStatement(final PsiBuilder builder, final boolean single) {
    final PsiBuilder.Marker templateStatement = builder.mark();

    // Merges consecutive TEMPLATE_DATA tokens, stops right after a tag end or an empty-element
    // end, and collapses the run into one JSP_TEMPLATE_DATA_WRAPPER token.
    if (!single) {
      final PsiBuilder.Marker templateData = builder.mark();
      IElementType lastToken = null;
      boolean endTagPassed = false;
      while (TEMPLATE_DATA.contains(builder.getTokenType())) {
        lastToken = builder.getTokenType();
        if (lastToken == XML_END_TAG_START)
          endTagPassed = true;
        builder.advanceLexer();
        if (lastToken == XML_TAG_END || lastToken == XML_EMPTY_ELEMENT_END)
          break;
      }
      templateData.collapse(JSP_TEMPLATE_DATA_WRAPPER);
      // Because && binds before ||, the flag is set for a closing tag that ends in XML_TAG_END, or
      // for any run that ends in XML_EMPTY_ELEMENT_END; otherwise it is reset to false. For
      // </c:if> the tokens are XML_END_TAG_START, XML_TAG_NAME and XML_TAG_END, so endTagPassed is
      // true, lastToken is XML_TAG_END and the flag becomes true; a run of plain JSP_TEMPLATE_DATA
      // leaves it false.
      setTerminated(builder, endTagPassed && lastToken == XML_TAG_END || lastToken == XML_EMPTY_ELEMENT_END);
    }
    else {
      // A single template token is renamed in place and consumed on its own.
      builder.remapCurrentToken(JSP_TEMPLATE_DATA_WRAPPER);
      builder.advanceLexer();
    }

    templateStatement.done(JSP_TEMPLATE_STATEMENT);
    return templateStatement;
  }

  @NotNull
  private static PsiBuilder.Marker parseJspClassLevelDeclarationStatement(final PsiBuilder builder) {
    final PsiBuilder.Marker statement = builder.mark();

    wrap(builder, JspElementType.JSP_DECLARATION_START_WRAPPER);
    // The declaration parser is given a builder that stops at the first JSP or XML token, so it
    // cannot read past the declaration end marker.
    final PsiBuilder builderWrapper = stoppingBuilder(builder, token -> isJspToken(token.first));
    JavaParser.INSTANCE.getDeclarationParser().parseClassBodyDeclarations(builderWrapper, false);

    // Any non-JSP tokens the declaration parser left behind become one error element, placed
    // before the end marker is wrapped.
    extraTokens(builder);

    // The end marker is optional; if the input ends early, the statement closes without it.
    if (builder.getTokenType() == JspTokenType.JSP_DECLARATION_END) wrap(builder, JspElementType.JSP_DECLARATION_END_WRAPPER);

    statement.done(JspElementType.JSP_CLASS_LEVEL_DECLARATION_STATEMENT);
    return statement;
  }

  @NotNull
  private static PsiBuilder.Marker parseJspExpressionStatement(final PsiBuilder builder) {
    final PsiBuilder.Marker statement = builder.mark();

    wrap(builder, JspElementType.JSP_EXPRESSION_START_WRAPPER);

    // The expression sits inside JSP_METHOD_CALL > JSP_EXPRESSION_LIST. The call marker is opened
    // first so that it encloses the list, and leftover tokens are flagged inside the list before
    // both markers close.
    final PsiBuilder.Marker call = builder.mark();
    final PsiBuilder.Marker exprList = builder.mark();
    if (JavaParser.INSTANCE.getExpressionParser().parse(builder) == null) {
      error(builder, JavaErrorBundle.message("expression.expected"));
    }
    extraTokens(builder);
    exprList.done(JSP_EXPRESSION_LIST);
    call.done(JSP_METHOD_CALL);

    if (builder.getTokenType() == JspTokenType.JSP_EXPRESSION_END) wrap(builder, JspElementType.JSP_EXPRESSION_END_WRAPPER);

    statement.done(JspElementType.JSP_EXPRESSION_STATEMENT);
    return statement;
  }

  /**
   * An action tag becomes JSP_WHILE_STATEMENT > JSP_BLOCK_STATEMENT > JSP_CODE_BLOCK. A body is
   * parsed only when the tag ends with >; a self-closing tag yields an empty block.
   */
  @NotNull
  private static PsiBuilder.Marker parseJspAction(final PsiBuilder builder) {
    final PsiBuilder.Marker whileStatement = builder.mark();
    final PsiBuilder.Marker blockStatement = builder.mark();
    final PsiBuilder.Marker block = builder.mark();

    if (skipTagDetails(builder)) {
      parseJspCodeBlock(builder);
      // The matching closing tag set the flag while the body was being read; clearing it here lets
      // statements after the action be handled as JSP again.
      setTerminated(builder, false);
    }

    block.done(JSP_CODE_BLOCK);
    blockStatement.done(JSP_BLOCK_STATEMENT);
    whileStatement.done(JspElementType.JSP_WHILE_STATEMENT);
    return whileStatement;
  }

  /**
   * Consumes the start tag up to its end. The consumed tokens become template statements, and any
   * <%= %> inside the tag becomes an expression statement. Returns true only when the tag ends
   * with XML_TAG_END; an empty-element end or the end of input returns false.
   */
  private static boolean skipTagDetails(final PsiBuilder builder) {
    PsiBuilder.Marker marker = builder.mark();
    boolean advanced = false;
    while (true) {
      final IElementType tt = builder.getTokenType();
      // Text gathered so far is closed as its own template statement before the embedded
      // expression, or the marker is dropped if nothing was gathered; a fresh marker then collects
      // what follows. For <c:if test="<%= x %>"> this gives a template statement for the part
      // before the expression, then the expression statement, then a template statement for the
      // closing quote and >.
      if (tt == JspTokenType.JSP_EXPRESSION_START) {
        if (advanced) {
          marker.collapse(JSP_TEMPLATE_DATA_WRAPPER);
          marker.precede().done(JSP_TEMPLATE_STATEMENT);
        }
        else {
          marker.drop();
        }
        parseJspExpressionStatement(builder);
        marker = builder.mark();
        advanced = false;
        continue;
      }

      // The token is consumed before the end check, so the tag end is included in the collapsed
      // wrapper.
      builder.advanceLexer();
      advanced = true;

      if (tt == XML_TAG_END || tt == XML_EMPTY_ELEMENT_END || tt == null) {
        marker.collapse(JSP_TEMPLATE_DATA_WRAPPER);
        marker.precede().done(JSP_TEMPLATE_STATEMENT);
        return tt == XML_TAG_END;
      }
    }
  }

  /**
   * Renames the current token to the given wrapper type, consumes it, and encloses it in a
   * JSP_TEMPLATE_EXPRESSION node.
   */
  private static void wrap(final PsiBuilder builder, final IElementType token) {
    final PsiBuilder.Marker expr = builder.mark();
    builder.remapCurrentToken(token);
    builder.advanceLexer();
    expr.done(JSP_TEMPLATE_EXPRESSION);
  }

  /**
   * Consumes tokens up to the end of input or the next JSP token and marks them as a single error
   * element. If the current token already qualifies, nothing is marked.
   */
  private static void extraTokens(final PsiBuilder builder) {
    PsiBuilder.Marker error = null;
    while (true) {
      IElementType tt = builder.getTokenType();
      if (tt == null || isJspToken(tt)) break;
      if (error == null) error = builder.mark();
      builder.advanceLexer();
    }
    if (error != null) error.error(JavaPsiBundle.message("unexpected.token"));
  }

  private static boolean isJspToken(final IElementType token) {
    // Because && binds before ||, the language check applies only to custom-parsing and lazily
    // parsed types; any JSP or XML element type counts whatever its language.
    return token instanceof IJspElementType ||
           token instanceof IXmlElementType ||
           (token instanceof ICustomParsingType || token instanceof ILazyParseableElementType) &&
           token.getLanguage() == NewJspLanguage.getInstance();
  }

  private static boolean isTerminated(final PsiBuilder builder) {
    return Boolean.TRUE.equals(builder.getUserData(TERMINATE_JSP));
  }

  private static void setTerminated(final PsiBuilder builder, final boolean value) {
    builder.putUserData(TERMINATE_JSP, value);
  }
}
