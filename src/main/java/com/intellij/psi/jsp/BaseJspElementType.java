/*
 * Declares JSP element types whose parse methods build AST subtrees directly from a chunk of text.
 * The directive type runs a directive lexer over its text and builds a tree from the tag start,
 * the directive name, attributes with quoted values and the empty-element end. Where an expected
 * token is missing it attaches error elements, and any tokens left over go into one trailing error
 * element. The scriptlet, expression and declaration types all delegate to
 * BaseJspUtil.parseSimpleJspBlock, passing their own start and end tokens and marker length. The
 * remaining constants are plain element types with no custom parsing.
 */
package com.intellij.psi.jsp;

import com.intellij.jsp.base.JavaeeJspBaseBundle;
import com.intellij.jsp.impl.JspTemplateType;
import com.intellij.lang.ASTFactory;
import com.intellij.lang.ASTNode;
import com.intellij.lang.jsp.NewJspLanguage;
import com.intellij.lexer.FlexAdapter;
import com.intellij.lexer.Lexer;
import com.intellij.lexer._JspDirectiveLexer;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.psi.impl.source.parsing.ParseUtilBase;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.Factory;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.CustomParsingType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.jsp.IJspElementType;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.util.CharTable;
import com.intellij.xml.psi.XmlPsiBundle;

import org.jetbrains.annotations.NotNull;

public interface BaseJspElementType extends XmlElementType, JspTokenType {
  CustomParsingType JSP_DIRECTIVE = new CustomParsingType("JSP_DIRECTIVE", NewJspLanguage.getInstance()) {
    @Override
    @NotNull
    public ASTNode parse(@NotNull final CharSequence text, @NotNull final CharTable table) {
      final CompositeElement root = ASTFactory.composite(this);
      final Lexer lexer = new FlexAdapter(new _JspDirectiveLexer());
      lexer.start(text);
      // parseDirective stops at the first token it cannot place and leaves the lexer on it, so the
      // check below sees exactly the unconsumed rest.
      parseDirective(lexer, root, table);

      // Tokens left over, such as text after the closing "/>", are put under a single error
      // element so that the tree still covers the whole text.
      if (lexer.getTokenType() != null) {
        final CompositeElement errorElement = addErrorElement(root, JavaeeJspBaseBundle.message("jsp.non.parseable.content"));
        while (lexer.getTokenType() != null) {
          addAndAdvance(errorElement, lexer, table);
        }
      }

      return root;
    }

    private void parseDirective(final Lexer lexer, final CompositeElement treeElement, final CharTable table) {
      // Without a leading tag-start token nothing is consumed, and parse then wraps the entire
      // text as non-parseable content.
      if (lexer.getTokenType() != XmlTokenType.XML_START_TAG_START) return;
      addAndAdvance(treeElement, lexer, table);

      if (lexer.getTokenType() == XmlTokenType.XML_WHITE_SPACE) addAndAdvance(treeElement, lexer, table);

      if (lexer.getTokenType() != XmlTokenType.XML_NAME) return;
      addAndAdvance(treeElement, lexer, table);

      // Each pass takes optional whitespace and then, if a name follows, a whole attribute; the
      // loop ends on the first token that is neither.
      while (lexer.getTokenType() == XmlTokenType.XML_WHITE_SPACE || lexer.getTokenType() == XmlTokenType.XML_NAME) {
        if (lexer.getTokenType() == XmlTokenType.XML_WHITE_SPACE) addAndAdvance(treeElement, lexer, table);
        if (lexer.getTokenType() == XmlTokenType.XML_NAME) {
          final CompositeElement attribute = ASTFactory.composite(XML_ATTRIBUTE);
          treeElement.rawAddChildrenWithoutNotifications(attribute);
          parseAttribute(lexer, attribute, table);
        }
      }

      // An error element is added here only when input has run out; any other unexpected token is
      // left for parse to wrap as non-parseable content.
      if (lexer.getTokenType() != XmlTokenType.XML_EMPTY_ELEMENT_END) {
        if (lexer.getTokenType() == null) treeElement.rawAddChildrenWithoutNotifications(
          Factory.createErrorElement(JavaeeJspBaseBundle.message("jsp.directive.end.expected")));
        return;
      }
      addAndAdvance(treeElement, lexer, table);
    }

    private void parseAttribute(final Lexer lexer, final CompositeElement attribute, final CharTable table) {
      // Precondition: the current token is XML_NAME, as guaranteed by the loop in parseDirective;
      // it becomes the attribute's first child.
      addAndAdvance(attribute, lexer, table);

      if (lexer.getTokenType() == XmlTokenType.XML_WHITE_SPACE) addAndAdvance(attribute, lexer, table);

      // On a missing "=" or opening quote the error goes inside the attribute and the current
      // token stays unconsumed for the caller to handle.
      if (lexer.getTokenType() != XmlTokenType.XML_EQ) {
        addErrorElement(attribute, XmlPsiBundle.message("xml.parsing.expected.attribute.eq.sign"));
        return;
      }
      addAndAdvance(attribute, lexer, table);

      if (lexer.getTokenType() == XmlTokenType.XML_WHITE_SPACE) addAndAdvance(attribute, lexer, table);

      if (lexer.getTokenType() != XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER) {
        addErrorElement(attribute, JavaeeJspBaseBundle.message("attribute.value.expected"));
        return;
      }

      final CompositeElement attributeValue = ASTFactory.composite(XML_ATTRIBUTE_VALUE);
      attribute.rawAddChildrenWithoutNotifications(attributeValue);

      addAndAdvance(attributeValue, lexer, table);
      // The value token is optional, so an empty value like "" yields just the two delimiters.
      if (lexer.getTokenType() == XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN) addAndAdvance(attributeValue, lexer, table);

      if (lexer.getTokenType() != XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER) {
        addErrorElement(attributeValue, JavaeeJspBaseBundle.message("quote.expected"));
        return;
      }
      addAndAdvance(attributeValue, lexer, table);
    }

    // Every consumed token becomes a leaf under the given parent, so tree order follows lexer
    // order.
    private void addAndAdvance(final CompositeElement attribute, final Lexer lexer, final CharTable table) {
      final TreeElement token = ParseUtilBase.createTokenElement(lexer, table);
      assert token != null;
      attribute.rawAddChildrenWithoutNotifications(token);
      lexer.advance();
    }

    // Returns the new error element so a caller can put further tokens under it, as parse does
    // with leftover tokens.
    private CompositeElement addErrorElement(final CompositeElement treeElement, @NotNull @NlsContexts.DetailedDescription String message) {
      final CompositeElement errorElement = Factory.createErrorElement(message);
      treeElement.rawAddChildrenWithoutNotifications(errorElement);
      return errorElement;
    }
  };

  CustomParsingType JSP_SCRIPTLET = new JspScriptletTypeImpl();

  class JspScriptletTypeImpl extends CustomParsingType implements JspScriptletType {

    public JspScriptletTypeImpl() {
      super("JSP_SCRIPTLET", NewJspLanguage.getInstance());
    }

    @Override
    @NotNull
    public ASTNode parse(@NotNull final CharSequence text, @NotNull final CharTable table) {
      // startLength 2 matches a two-character opening marker such as "<%".
      return BaseJspUtil.parseSimpleJspBlock(this, text, table, JSP_SCRIPTLET_START, JSP_SCRIPTLET_END, 2);
    }
  }

  CustomParsingType JSP_EXPRESSION = new CustomParsingType("JSP_EXPRESSION", NewJspLanguage.getInstance()) {
    @Override
    @NotNull
    public ASTNode parse(@NotNull final CharSequence text, @NotNull final CharTable table) {
      // startLength 3 matches a three-character opening marker such as "<%=".
      return BaseJspUtil.parseSimpleJspBlock(this, text, table, JSP_EXPRESSION_START, JSP_EXPRESSION_END, 3);
    }
  };

  CustomParsingType JSP_DECLARATION = new CustomParsingType("JSP_DECLARATION_NEW", NewJspLanguage.getInstance()) {
    @Override
    @NotNull
    public ASTNode parse(@NotNull final CharSequence text, @NotNull final CharTable table) {
      return BaseJspUtil.parseSimpleJspBlock(this, text, table, JSP_DECLARATION_START, JSP_DECLARATION_END, 3);
    }
  };

  /**
   * Unlike the other constants this is a file element type.
   */
  IFileElementType JSP_TEMPLATE = new JspTemplateType();
  IJspElementType JSP_DOCUMENT = new IJspElementType("JSP_DOCUMENT");
  IJspElementType JSP_ROOT_TAG = new IJspElementType("JSP_ROOT_TAG");
  IElementType JSP_XML_TEXT = new IJspElementType("JSP_XML_TEXT");
}
