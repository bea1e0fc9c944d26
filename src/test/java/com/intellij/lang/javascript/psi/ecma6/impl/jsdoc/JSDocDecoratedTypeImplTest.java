/*
 * Checks JSDocDecoratedTypeImpl on trees built by hand: a `?` before, or a `!` after, a node of
 * type string. The tests read the decoration, whether the mark is postfix, and the resulting type,
 * whose text and decoration set show the mark. With the mark alone the type is `*`, the JavaScript
 * any, not a TypeScript type.
 */
package com.intellij.lang.javascript.psi.ecma6.impl.jsdoc;

import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
import com.intellij.lang.javascript.psi.types.JSDecoratedType;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import org.junit.jupiter.api.Test;

import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class JSDocDecoratedTypeImplTest {
  /**
   * No language is given to this element type.
   */
  private static final IElementType DECORATED = new IElementType("JSDOC_DECORATED_TYPE", null);

  /** The parsed JSDoc type "string". */
  private static final class StringTypeNode extends CompositePsiElement implements TypeScriptType {
    StringTypeNode() {
      super(new IElementType("SINGLE_TYPE", null));
    }

    @Override
    public JSType calculateType() {
      return new JSStringType(true, JSTypeSource.EMPTY, JSTypeContext.INSTANCE);
    }
  }

  private static JSDocDecoratedTypeImpl parsed(TreeElement... children) {
    // Children are attached in the given order, and that order decides between prefix and postfix.
    CompositeElement node = new CompositeElement(DECORATED);
    node.rawAddChildren(children);
    return new JSDocDecoratedTypeImpl(node);
  }

  @Test
  void prefixQuestionMarkMakesANullableType() {
    JSDocDecoratedTypeImpl nullable = parsed(new LeafPsiElement(JSTokenTypes.QUEST, "?"), new StringTypeNode());
    assertEquals(JSDecoratedType.TypeDecoration.JSDOC_NULLABLE, nullable.getDecorator());
    assertFalse(nullable.isPostfix());
    JSType type = nullable.getJSType();
    // The decoration is kept in the type, which prints it as a prefix.
    assertEquals("?string", type.getTypeText());
    assertEquals(Set.of(JSDecoratedType.TypeDecoration.JSDOC_NULLABLE), ((JSDecoratedType)type).getDecorations());
  }

  @Test
  void postfixExclamationMarkMakesANotNullType() {
    JSDocDecoratedTypeImpl notNull = parsed(new StringTypeNode(), new LeafPsiElement(JSTokenTypes.EXCL, "!"));
    assertEquals(JSDecoratedType.TypeDecoration.JSDOC_NOTNULL, notNull.getDecorator());
    assertTrue(notNull.isPostfix());
    // The mark prints before the type even though it was written after it.
    assertEquals("!string", notNull.getJSType().getTypeText());
  }

  @Test
  void aMarkWithoutATypeIsAny() {
    // Only the mark, with no type node after it.
    JSType type = parsed(new LeafPsiElement(JSTokenTypes.QUEST, "?")).getJSType();
    assertEquals("*", type.getTypeText());
    assertFalse(type.isTypeScript());
  }
}
