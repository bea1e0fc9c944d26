/*
 * Builds a JSP page's tree in one pass over the lexer's tokens. parse wraps everything in a
 * document node holding one root tag. parseContent turns runs of tokens into template text,
 * scripting elements or tags, and parseTag reads a tag's attributes and recurses into parseContent
 * for its body. No error stops the pass: each is recorded at the current token and parsing goes
 * on.
 */
package com.intellij.lang.jsp;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.jsp.BaseJspElementType;
import com.intellij.psi.jsp.JspTokenType;
import com.intellij.psi.jsp.el.ELElementType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.xml.XmlElementType;
import org.jetbrains.annotations.NotNull;

import static com.intellij.psi.xml.XmlTokenType.*;

/**
 * Builds the tree of a JSP page: a document whose root tag holds template text, directives with their attributes,
 * scriptlets, expressions and declarations, and action and custom tags with their attributes and bodies.
 */
public final class JspParser implements PsiParser {
  /**
   * Closers of scriptlets, expressions and declarations; any one of them ends any kind of
   * scripting element.
   */
  private static final TokenSet END =
    TokenSet.create(JspTokenType.JSP_SCRIPTLET_END, JspTokenType.JSP_EXPRESSION_END, JspTokenType.JSP_DECLARATION_END);

  @Override
  public @NotNull ASTNode parse(@NotNull IElementType root, @NotNull PsiBuilder builder) {
    PsiBuilder.Marker document = builder.mark();
    // Opened after document and done before it, because PsiBuilder markers must be completed
    // innermost first.
    PsiBuilder.Marker rootTag = builder.mark();
    parseContent(builder);
    // Content stops early only at an end tag no open tag claimed; it becomes an error and parsing
    // resumes, so in "x</a>y" both texts stay in the root tag.
    while (!builder.eof()) {
      PsiBuilder.Marker error = builder.mark();
      skipEndTag(builder);
      error.error("Closing tag matches nothing");
      parseContent(builder);
    }
    rootTag.done(BaseJspElementType.JSP_ROOT_TAG);
    document.done(root);
    return builder.getTreeBuilt();
  }

  /** Parses up to the end of the page or an end tag. */
  private static void parseContent(PsiBuilder builder) {
    // Stops at end of input or at "</", which belongs to the caller: an enclosing tag or parse.
    for (IElementType type = builder.getTokenType(); type != null && type != XML_END_TAG_START; type = builder.getTokenType()) {
      PsiBuilder.Marker element = builder.mark();
      if (type == XML_START_TAG_START) {
        element.done(parseTag(builder));
        continue;
      }
      IElementType scripting = type == JspTokenType.JSP_SCRIPTLET_START ? BaseJspElementType.JSP_SCRIPTLET
                               : type == JspTokenType.JSP_EXPRESSION_START ? BaseJspElementType.JSP_EXPRESSION
                               : type == JspTokenType.JSP_DECLARATION_START ? BaseJspElementType.JSP_DECLARATION : null;
      String start = builder.getTokenText();
      builder.advanceLexer();
      if (scripting != null) {
        if (builder.getTokenType() == JspTokenType.JAVA_CODE) builder.advanceLexer();
        // A missing closer is reported without consuming anything; for start "<jsp:scriptlet>" the
        // message is "</jsp:scriptlet> expected".
        if (END.contains(builder.getTokenType())) builder.advanceLexer();
        else builder.error(start.startsWith("<%") ? "%> expected" : "</" + start.substring(1) + " expected");
        element.done(scripting);
      }
      else if (type == JspTokenType.JSP_TEMPLATE_DATA) element.done(XmlElementType.XML_TEXT);
      else element.drop();
    }
  }

  /** A directive or a tag with its attributes, and the body and end tag of a tag that has them. */
  private static IElementType parseTag(PsiBuilder builder) {
    // Checked before advancing, since only the start token's text tells a directive from an action
    // or custom tag.
    boolean directive = "<%@".equals(builder.getTokenText()) || "<jsp:directive.".equals(builder.getTokenText());
    builder.advanceLexer();
    // Kept to match the end tag; at end of input it is null, and no end tag can match it.
    String name = builder.getTokenText();
    if (builder.getTokenType() == XML_NAME || builder.getTokenType() == XML_TAG_NAME) builder.advanceLexer();
    while (builder.getTokenType() == XML_NAME) {
      PsiBuilder.Marker attribute = builder.mark();
      builder.advanceLexer();
      // An attribute with no "=" is just its name, with no value node.
      if (builder.getTokenType() == XML_EQ) {
        builder.advanceLexer();
        PsiBuilder.Marker value = builder.mark();
        if (builder.getTokenType() == XML_ATTRIBUTE_VALUE_START_DELIMITER) builder.advanceLexer();
        while (builder.getTokenType() == XML_ATTRIBUTE_VALUE_TOKEN || builder.getTokenType() == ELElementType.JSP_EL_HOLDER) builder.advanceLexer();
        if (builder.getTokenType() == XML_ATTRIBUTE_VALUE_END_DELIMITER) builder.advanceLexer();
        value.done(XmlElementType.XML_ATTRIBUTE_VALUE);
      }
      attribute.done(XmlElementType.XML_ATTRIBUTE);
    }
    IElementType type = directive ? BaseJspElementType.JSP_DIRECTIVE : JspParserDefinition.JSP_TAG;
    // "/>" closes any tag without a body; a directive must close this way, so for it even ">" is
    // reported.
    if (builder.getTokenType() == XML_EMPTY_ELEMENT_END) builder.advanceLexer();
    else if (builder.getTokenType() != XML_TAG_END || directive) builder.error(directive ? "%> expected" : "> expected");
    else {
      builder.advanceLexer();
      parseContent(builder);
      // Looks one token past "</" for the name, then rolls back either way: in <a><b></a>, b
      // reports "</b> expected" and leaves </a> to close a.
      PsiBuilder.Marker end = builder.mark();
      builder.advanceLexer();
      if (name != null && name.equals(builder.getTokenText())) {
        end.rollbackTo();
        skipEndTag(builder);
      }
      else {
        end.rollbackTo();
        builder.error("</" + name + "> expected");
      }
    }
    return type;
  }

  /**
   * Consumes the "</" it is called at without checking; the tag name and ">" are taken only if
   * present.
   */
  private static void skipEndTag(PsiBuilder builder) {
    builder.advanceLexer();
    if (builder.getTokenType() == XML_TAG_NAME) builder.advanceLexer();
    if (builder.getTokenType() == XML_TAG_END) builder.advanceLexer();
  }
}
