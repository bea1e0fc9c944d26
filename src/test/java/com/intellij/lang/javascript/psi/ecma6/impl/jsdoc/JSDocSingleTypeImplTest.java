/*
 * Builds single-type nodes from token and text pairs under a test-local element type, wraps each
 * one directly in JSDocSingleTypeImpl and checks two things. The first is the qualified name text,
 * including separators and the "typeof" keyword. The second is the JSType that a JSDoc type name
 * maps to.
 */
package com.intellij.lang.javascript.psi.ecma6.impl.jsdoc;

import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSTypeImpl;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class JSDocSingleTypeImplTest {
  /**
   * JSDocSingleTypeImpl is constructed directly, so this element type only labels the node and is
   * never asked to construct anything.
   */
  private static final IElementType SINGLE_TYPE = new IElementType("JSDOC_SINGLE_TYPE", null);

  /** A parsed type node with the given tokens, as type and text pairs. */
  private static CompositeElement node(Object... tokens) {
    CompositeElement node = new CompositeElement(SINGLE_TYPE);
    for (int i = 0; i < tokens.length; i += 2) {
      node.rawAddChildren(new LeafPsiElement((IElementType)tokens[i], (String)tokens[i + 1]));
    }
    return node;
  }

  private static String name(Object... tokens) {
    // Leaves are paired as in node(), so an odd argument count fails with an index error.
    return new JSDocSingleTypeImpl(node(tokens)).getQualifiedTypeName();
  }

  @Test
  void namesKeepTypeofAndLeadingNamePathSeparators() {
    // Dot leaves between identifiers stay in the name, giving "a.b.Foo" from five leaves.
    assertEquals("a.b.Foo", name(JSTokenTypes.IDENTIFIER, "a", JSTokenTypes.DOT, ".", JSTokenTypes.IDENTIFIER, "b",
                                 JSTokenTypes.DOT, ".", JSTokenTypes.IDENTIFIER, "Foo"));
    // A space is inserted after "typeof", although no whitespace leaf exists between the two
    // leaves.
    assertEquals("typeof x", name(JSTokenTypes.TYPEOF_KEYWORD, "typeof", JSTokenTypes.IDENTIFIER, "x"));
    // Leading name-path separators "#", "~" and "." are kept as a prefix instead of being dropped.
    assertEquals("#member", name(JSTokenTypes.SHARP, "#", JSTokenTypes.IDENTIFIER, "member"));
    assertEquals("~inner", name(JSTokenTypes.TILDE, "~", JSTokenTypes.IDENTIFIER, "inner"));
    assertEquals(".x", name(JSTokenTypes.DOT, ".", JSTokenTypes.IDENTIFIER, "x"));
    assertEquals("*", name(new IElementType("ASTERISK", null), "*"), "without a name the text is the name");
  }

  @Test
  void jsDocNamesOfBuiltInTypesGiveThoseTypes() {
    // A lower-case "string" maps to the primitive string type.
    JSType string = new JSDocSingleTypeImpl(node(JSTokenTypes.IDENTIFIER, "string")).getJSType();
    assertTrue(((JSStringType)string).isPrimitive());
    // "String" with a capital letter still gives a JSStringType, but a non-primitive one.
    assertFalse(((JSStringType)new JSDocSingleTypeImpl(node(JSTokenTypes.IDENTIFIER, "String")).getJSType()).isPrimitive());
    JSType foo = new JSDocSingleTypeImpl(node(JSTokenTypes.IDENTIFIER, "Foo")).getJSType();
    // A name with no built-in meaning becomes a JSTypeImpl that keeps the written name "Foo".
    assertEquals("Foo", ((JSTypeImpl)foo).getTypeName());
  }
}
