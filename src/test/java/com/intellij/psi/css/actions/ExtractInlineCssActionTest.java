/*
 * Checks that the inline-CSS extraction action is offered for an element nested in a style
 * attribute value of a markup tag, and not for a similar element in a parsed stylesheet. The
 * nested classes implement the XML interfaces, so the action's walk up from the CSS element meets
 * a value, an attribute, a tag and a file in turn.
 */
package com.intellij.psi.css.actions;

import com.intellij.openapi.project.Project;
import com.intellij.psi.css.TestCssTree.Block;
import com.intellij.psi.css.TestCssTree.N;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import org.junit.jupiter.api.Test;

import static com.intellij.lang.css.CSSParserDefinitionTest.parse;
import static org.junit.jupiter.api.Assertions.*;

class ExtractInlineCssActionTest {
  /**
   * Setting the tag's parent to this file makes the markup file the top of the chain the action
   * walks.
   */
  private static class Markup implements XmlFile {
    Markup(N tag) {
      tag.parent = this;
    }
  }

  private static class Tag extends N implements XmlTag {
    Tag(Object... parts) { super(parts); }

    @Override
    public String getName() {
      return "div";
    }
  }

  private static class Attribute extends N implements XmlAttribute {
    Attribute(Object... parts) { super(parts); }

    @Override
    public XmlTag getParent() {
      // Returns the enclosing node as a tag, so the cast fails if the attribute is placed under
      // anything other than a Tag.
      return (XmlTag)parent;
    }

    @Override
    public String getName() {
      // The fixed name "style" is what makes this attribute count as a style attribute.
      return "style";
    }
  }

  private static class AttributeValue extends N implements XmlAttributeValue {
    AttributeValue(Object... parts) { super(parts); }
  }

  @Test
  void offeredOnlyInsideAStyleAttributeOfMarkup() {
    ExtractInlineCssAction action = new ExtractInlineCssAction();
    Project project = new Project() {};

    N inAttribute = new N("color");
    // The nesting Markup, Tag, Attribute, AttributeValue, Block puts inAttribute inside a style
    // value; the Markup object is not kept because only the parent link it sets matters.
    new Markup(new Tag(new Attribute(new AttributeValue(new Block(new N(inAttribute, ":red"))))));
    assertTrue(action.isAvailable(project, null, inAttribute));

    // The first child of a declaration in a plain stylesheet has no markup above it, so the action
    // must not be offered there.
    PsiElement inStylesheet = PsiTreeUtil.findChildOfType(parse("a {color:red}"), CssDeclaration.class).getFirstChild();
    assertFalse(action.isAvailable(project, null, inStylesheet));
  }
}
