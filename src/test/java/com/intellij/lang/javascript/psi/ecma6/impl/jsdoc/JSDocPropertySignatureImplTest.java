/*
 * Checks how a property signature decides whether it is optional, using nodes assembled by hand
 * from token and text pairs rather than parsed source. The JSDOC_PROPERTY_SIGNATURE element type
 * is expected to construct JSDocPropertySignatureImpl, where a leading "[" or a trailing "?" makes
 * the field optional. A TypeScriptPropertySignatureImpl, by contrast, becomes optional only
 * through "?". The last test sends a JSDoc signature through createStub, serialize and
 * deserialize, then asks the stub for its PSI to confirm that the name, the flags and the JSDoc
 * implementation class all survive.
 */
package com.intellij.lang.javascript.psi.ecma6.impl.jsdoc;

import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptPropertySignatureImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptPropertySignatureStub;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.lang.typescript.TypeScriptStubElementTypes;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.tree.IElementType;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import static org.junit.jupiter.api.Assertions.*;

class JSDocPropertySignatureImplTest {
  /**
   * A test-local element type created here; its only use is to tag the trailing ":" leaf in the
   * first test.
   */
  private static final IElementType COLON = new IElementType("COLON", null);

  /** A parsed signature node of the given element type with the given leaves. */
  private static CompositeElement node(IElementType type, Object... leaves) {
    CompositeElement node = new CompositeElement(type);
    // The arguments are read in pairs: the even index holds the IElementType and the next index
    // holds the text. An odd-length array fails at leaves[i + 1], and a wrong type fails the
    // casts. rawAddChildren appends the leaves, so their order matches the written text.
    for (int i = 0; i < leaves.length; i += 2) {
      node.rawAddChildren(new LeafPsiElement((IElementType)leaves[i], (String)leaves[i + 1]));
    }
    return node;
  }

  @Test
  void bracketsMakeAJSDocFieldOptional() {
    // Going through construct rather than the constructor checks that this element type itself
    // selects the JSDoc implementation.
    TypeScriptPropertySignature bracketed = (TypeScriptPropertySignature)TypeScriptElementTypes.JSDOC_PROPERTY_SIGNATURE.construct(
      node(TypeScriptElementTypes.JSDOC_PROPERTY_SIGNATURE, JSTokenTypes.LBRACKET, "[", JSTokenTypes.IDENTIFIER, "port", COLON, ":"));
    assertInstanceOf(JSDocPropertySignatureImpl.class, bracketed);
    assertTrue(bracketed.isOptional());
    // The name is "port", not "[port", so the bracket leaf only sets the flag and never becomes
    // part of the name.
    assertEquals("port", bracketed.getName());
    // With neither a bracket nor "?", the JSDoc field is required.
    assertFalse(new JSDocPropertySignatureImpl(node(TypeScriptElementTypes.JSDOC_PROPERTY_SIGNATURE, JSTokenTypes.IDENTIFIER, "host")).isOptional());
    assertTrue(new JSDocPropertySignatureImpl(
      node(TypeScriptElementTypes.JSDOC_PROPERTY_SIGNATURE, JSTokenTypes.IDENTIFIER, "host", JSTokenTypes.QUEST, "?")).isOptional());
  }

  @Test
  void typeScriptSignaturesAreOptionalOnlyWithAQuestionMark() {
    // The same "[" then identifier leaves as in the JSDoc case, but under PROPERTY_SIGNATURE they
    // do not make the member optional.
    TypeScriptPropertySignature plain = new TypeScriptPropertySignatureImpl(
      node(TypeScriptStubElementTypes.PROPERTY_SIGNATURE, JSTokenTypes.LBRACKET, "[", JSTokenTypes.IDENTIFIER, "key"));
    assertFalse(plain.isOptional());
    // "const" and "?" are read independently, so both flags come out true on one node.
    TypeScriptPropertySignature constant = new TypeScriptPropertySignatureImpl(
      node(TypeScriptStubElementTypes.PROPERTY_SIGNATURE, JSTokenTypes.CONST_KEYWORD, "const", JSTokenTypes.IDENTIFIER, "k", JSTokenTypes.QUEST, "?"));
    assertTrue(constant.isOptional());
    assertTrue(constant.isConst());
  }

  @Test
  void storedSignaturesKeepNameAndFlagsAndComeBackAsJSDocFields() throws IOException {
    TypeScriptPropertySignature parsed = (TypeScriptPropertySignature)TypeScriptElementTypes.JSDOC_PROPERTY_SIGNATURE.construct(
      node(TypeScriptElementTypes.JSDOC_PROPERTY_SIGNATURE, JSTokenTypes.LBRACKET, "[", JSTokenTypes.IDENTIFIER, "port"));
    // The stub is created with a null parent, because only the stub's own fields are tested.
    TypeScriptPropertySignatureStub stub = TypeScriptElementTypes.JSDOC_PROPERTY_SIGNATURE.createStub(parsed, null);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // try-with-resources closes the stream, so every written byte is in the buffer before
    // toByteArray copies it.
    try (StubOutputStream out = new StubOutputStream(bytes)) {
      TypeScriptElementTypes.JSDOC_PROPERTY_SIGNATURE.serialize(stub, out);
    }
    TypeScriptPropertySignatureStub back =
      TypeScriptElementTypes.JSDOC_PROPERTY_SIGNATURE.deserialize(new StubInputStream(new ByteArrayInputStream(bytes.toByteArray())), null);
    assertEquals("port", back.getName());
    assertTrue(back.isOptional());
    assertFalse(back.isConst());
    // The stub creates its PSI through the element type it was read with, which is why the JSDoc
    // class and the bracket-based optionality come back.
    TypeScriptPropertySignature psi = back.getPsi();
    assertInstanceOf(JSDocPropertySignatureImpl.class, psi);
    assertTrue(psi.isOptional());
    assertEquals("port", psi.getName());
  }
}
