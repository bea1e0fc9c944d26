/*
 * Holds element type constants that tag TypeScript nodes in syntax trees. The plain IElementType
 * fields name kinds that live only in the tree. The JSStubElementType fields also make stubs:
 * createStub builds a stub from a PSI element, deserialize rebuilds one from a StubInputStream,
 * and where they are overridden, createPsi and construct choose the PSI class for a stub or a
 * parsed node. Two fields alias the instances held in TypeScriptStubElementTypes, so either name
 * matches the same nodes.
 */
package com.intellij.lang.typescript;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptIndexSignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptParenthesizedType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptSingleType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptThisType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTupleType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeArgumentList;
import com.intellij.lang.javascript.psi.ecma6.impl.jsdoc.JSDocPropertySignatureImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptIndexSignatureStub;
import com.intellij.lang.javascript.psi.stubs.TypeScriptParenthesizedTypeStub;
import com.intellij.lang.javascript.psi.stubs.TypeScriptPropertySignatureStub;
import com.intellij.lang.javascript.psi.stubs.TypeScriptSingleTypeStub;
import com.intellij.lang.javascript.psi.stubs.TypeScriptThisTypeStub;
import com.intellij.lang.javascript.psi.stubs.TypeScriptTupleTypeStub;
import com.intellij.lang.javascript.psi.stubs.TypeScriptTypeArgumentListStub;
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptParenthesizedTypeStubImpl;
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptPropertySignatureStubImpl;
import com.intellij.lang.javascript.types.TypeScriptSingleTypeElementType;
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptThisTypeStubImpl;
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptTupleTypeStubImpl;
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptTypeArgumentListStubImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

/**
 * The element types of the TypeScript types kept in stubs.
 */
@SuppressWarnings("rawtypes")
public final class TypeScriptElementTypes {
  /**
   * The class holds only static constants, and the private constructor keeps anyone from making an
   * instance.
   */
  private TypeScriptElementTypes() {
  }

  /** import a = require("m"), import a = b.c. */
  public static final com.intellij.psi.tree.IElementType IMPORT_STATEMENT = new com.intellij.psi.tree.IElementType("IMPORT_STATEMENT", null);

  /** A | B and A & B, T[] and keyof T (or readonly T) as the JavaScript parser builds them. */
  public static final com.intellij.psi.tree.IElementType UNION_TYPE = new com.intellij.psi.tree.IElementType("UNION_TYPE", null);
  public static final com.intellij.psi.tree.IElementType INTERSECTION_TYPE = new com.intellij.psi.tree.IElementType("INTERSECTION_TYPE", null);
  public static final com.intellij.psi.tree.IElementType ARRAY_TYPE = new com.intellij.psi.tree.IElementType("ARRAY_TYPE", null);
  public static final com.intellij.psi.tree.IElementType KEYOF_TYPE = new com.intellij.psi.tree.IElementType("KEYOF_TYPE", null);
  /**
   * These types have no language and no stub support, so such nodes exist only in the tree. Each
   * field is one instance and node kinds are compared by identity, so code must use the field
   * rather than build an equal-looking type.
   */
  public static final com.intellij.psi.tree.IElementType TYPE_PARAMETER_LIST = new com.intellij.psi.tree.IElementType("TYPE_PARAMETER_LIST", null);
  public static final com.intellij.psi.tree.IElementType TYPE_PARAMETER = new com.intellij.psi.tree.IElementType("TYPE_PARAMETER", null);
  public static final com.intellij.psi.tree.IElementType TYPE_ALIAS = new com.intellij.psi.tree.IElementType("TYPE_ALIAS", null);
  /** A extends B ? C : D, a true or false type, x as T and x! as the JavaScript parser builds them. */
  public static final com.intellij.psi.tree.IElementType CONDITIONAL_TYPE = new com.intellij.psi.tree.IElementType("CONDITIONAL_TYPE", null);
  public static final com.intellij.psi.tree.IElementType BOOLEAN_LITERAL_TYPE = new com.intellij.psi.tree.IElementType("BOOLEAN_LITERAL_TYPE", null);
  public static final com.intellij.psi.tree.IElementType CAST_EXPRESSION = new com.intellij.psi.tree.IElementType("CAST_EXPRESSION", null);
  public static final com.intellij.psi.tree.IElementType NOT_NULL_EXPRESSION = new com.intellij.psi.tree.IElementType("NOT_NULL_EXPRESSION", null);
  public static final com.intellij.psi.tree.IElementType ENUM = new com.intellij.psi.tree.IElementType("ENUM", null);
  public static final com.intellij.psi.tree.IElementType ENUM_FIELD = new com.intellij.psi.tree.IElementType("ENUM_FIELD", null);

  /**
   * An anonymous subclass whose debug name is the string passed in. createStub below hands the PSI
   * element to the stub, while deserialize hands over only the parent.
   */
  public static final JSStubElementType<TypeScriptParenthesizedTypeStub, TypeScriptParenthesizedType> PARENTHESIZED_TYPE =
    new JSStubElementType<>("PARENTHESIZED_TYPE") {
      @Override
      public TypeScriptParenthesizedTypeStub createStub(TypeScriptParenthesizedType psi, StubElement parentStub) {
        return new TypeScriptParenthesizedTypeStubImpl(psi, parentStub);
      }

      // This reads nothing from dataStream and declares no IOException, so a loaded stub of this
      // kind is built from its parent alone, whatever the PSI held when the stub was first made.
      @Override
      public TypeScriptParenthesizedTypeStub deserialize(StubInputStream dataStream, StubElement parentStub) {
        return new TypeScriptParenthesizedTypeStubImpl(parentStub);
      }
    };

  /**
   * Unlike its inline neighbours, this type keeps its stub logic in the separate
   * TypeScriptSingleTypeElementType class.
   */
  public static final JSStubElementType<TypeScriptSingleTypeStub, TypeScriptSingleType> SINGLE_TYPE =
    new TypeScriptSingleTypeElementType();

  public static final JSStubElementType<TypeScriptThisTypeStub, TypeScriptThisType> THIS_TYPE =
    new JSStubElementType<>("THIS_TYPE") {
      // Both methods build the same stub from the parent and this element type, and neither reads
      // the PSI or the stream, so a this type stores nothing beyond its place in the stub tree.
      @Override
      public TypeScriptThisTypeStub createStub(TypeScriptThisType psi, StubElement parentStub) {
        return new TypeScriptThisTypeStubImpl(parentStub, this);
      }

      @Override
      public TypeScriptThisTypeStub deserialize(StubInputStream dataStream, StubElement parentStub) {
        return new TypeScriptThisTypeStubImpl(parentStub, this);
      }
    };

  public static final JSStubElementType<TypeScriptTypeArgumentListStub, TypeScriptTypeArgumentList> TYPE_ARGUMENT_LIST =
    new JSStubElementType<>("TYPE_ARGUMENT_LIST") {
      // createStub fills the stub from the PSI and deserialize fills it from the stream. Both pass
      // this, so the stub refers back to TYPE_ARGUMENT_LIST as its element type.
      @Override
      public TypeScriptTypeArgumentListStub createStub(TypeScriptTypeArgumentList psi, StubElement parentStub) {
        return new TypeScriptTypeArgumentListStubImpl(psi, parentStub, this);
      }

      // This declares IOException because, unlike PARENTHESIZED_TYPE and THIS_TYPE, it reads data
      // from the stream, and a failed read passes to the caller.
      @Override
      public TypeScriptTypeArgumentListStub deserialize(StubInputStream dataStream, StubElement parentStub) throws IOException {
        return new TypeScriptTypeArgumentListStubImpl(dataStream, parentStub, this);
      }
    };

  public static final JSStubElementType<TypeScriptTupleTypeStub, TypeScriptTupleType> TUPLE_TYPE =
    new JSStubElementType<>("TUPLE_TYPE") {
      // This follows the TYPE_ARGUMENT_LIST pattern: the tuple's stub is filled from the PSI when
      // made and from the stream when loaded.
      @Override
      public TypeScriptTupleTypeStub createStub(TypeScriptTupleType psi, StubElement parentStub) {
        return new TypeScriptTupleTypeStubImpl(psi, parentStub, this);
      }

      @Override
      public TypeScriptTupleTypeStub deserialize(StubInputStream dataStream, StubElement parentStub) throws IOException {
        return new TypeScriptTupleTypeStubImpl(dataStream, parentStub, this);
      }
    };

  /**
   * A field of a JSDoc record type: {name: Type, [optional]: Type}.
   */
  public static final JSStubElementType<TypeScriptPropertySignatureStub, TypeScriptPropertySignature> JSDOC_PROPERTY_SIGNATURE =
    new JSStubElementType<>("JSDOC_PROPERTY_SIGNATURE") {
      // This uses the stub classes of TypeScriptStubElementTypes.PROPERTY_SIGNATURE but is a
      // distinct element type, so JSDoc record fields and TypeScript property signatures stay
      // apart in stubs and trees.
      @Override
      public TypeScriptPropertySignatureStub createStub(TypeScriptPropertySignature psi, StubElement parentStub) {
        return new TypeScriptPropertySignatureStubImpl(psi, parentStub, this);
      }

      @Override
      public TypeScriptPropertySignatureStub deserialize(StubInputStream dataStream, StubElement parentStub) throws IOException {
        return new TypeScriptPropertySignatureStubImpl(dataStream, parentStub, this);
      }

      // A field rebuilt from a stub gets JSDocPropertySignatureImpl, the same class construct
      // gives a parsed node. The two must agree, or the same field would get a different PSI class
      // depending on whether its tree is loaded.
      @Override
      public TypeScriptPropertySignature createPsi(TypeScriptPropertySignatureStub stub) {
        return new JSDocPropertySignatureImpl(stub, this);
      }

      @Override
      public PsiElement construct(ASTNode node) {
        return new JSDocPropertySignatureImpl(node);
      }
    };

  /**
   * This is the same instance as TypeScriptStubElementTypes.INDEX_SIGNATURE, not a copy, so
   * identity checks against either field match. Reading it first initializes that class, whose
   * fields do not refer back here.
   */
  public static final JSStubElementType<TypeScriptIndexSignatureStub, TypeScriptIndexSignature> INDEX_SIGNATURE =
    TypeScriptStubElementTypes.INDEX_SIGNATURE;

  /**
   * This is likewise the same instance as TypeScriptStubElementTypes.PROPERTY_SIGNATURE;
   * JSDOC_PROPERTY_SIGNATURE above is the one that differs.
   */
  public static final JSStubElementType<TypeScriptPropertySignatureStub, TypeScriptPropertySignature> PROPERTY_SIGNATURE =
    TypeScriptStubElementTypes.PROPERTY_SIGNATURE;
}
