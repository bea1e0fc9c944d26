/*
 * Holds a second set of element type constants for TypeScript and JSDoc elements kept in stubs.
 * Most fields are single instances of dedicated element type classes. Two are anonymous
 * JSStubElementType subclasses: their createStub builds a stub from the PSI and their deserialize
 * reads one back from a StubInputStream, and in one of them construct picks the PSI class for a
 * parsed node. TypeScriptElementTypes reuses INDEX_SIGNATURE and PROPERTY_SIGNATURE from here, so
 * both classes hand out the same objects. No field refers to another, so their order of
 * initialization carries no dependency.
 */
package com.intellij.lang.typescript;

import com.intellij.lang.javascript.types.TypeScriptFieldElementType;
import com.intellij.lang.javascript.types.TypeScriptParameterListElementType;
import com.intellij.lang.javascript.types.TypeScriptParameterElementType;
import com.intellij.lang.javascript.psi.stubs.JSVariableStub;
import com.intellij.lang.javascript.psi.stubs.JSParameterListStub;
import com.intellij.lang.javascript.psi.stubs.JSParameterStub;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionProperty;
import com.intellij.lang.javascript.psi.stubs.JSFunctionPropertyStub;
import com.intellij.lang.javascript.types.TypeScriptFunctionPropertyElementType;
import com.intellij.lang.javascript.psi.ecma6.JSDocFunctionTypeParameter;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTemplateLiteralType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTupleMember;
import com.intellij.lang.javascript.psi.ecma6.impl.jsdoc.JSDocFunctionTypeParameterImpl;
import com.intellij.lang.javascript.psi.stubs.JSDocFunctionTypeParameterStub;
import com.intellij.lang.javascript.psi.stubs.TypeScriptPropertySignatureStub;
import com.intellij.lang.javascript.psi.stubs.TypeScriptTemplateLiteralTypeStub;
import com.intellij.lang.javascript.psi.stubs.TypeScriptTupleMemberStub;
import com.intellij.lang.javascript.psi.stubs.impl.JSDocFunctionTypeParameterStubImpl;
import com.intellij.lang.javascript.types.TypeScriptPropertySignatureElementType;
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptTemplateLiteralTypeStubImpl;
import com.intellij.lang.javascript.psi.stubs.impl.TypeScriptTupleMemberStubImpl;
import com.intellij.lang.javascript.psi.ecma6.ES6Decorator;
import com.intellij.lang.javascript.psi.ecma6.ES6DecoratorDeclaration;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionSignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptObjectType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptGlobalModuleExportDeclaration;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptImplicitModule;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptImportStatement;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptIndexSignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptIndexedAccessType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptInferType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptInterface;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptMappedType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptMappedTypeParameter;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptNamedGenericArgumentType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptNewExpression;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptNumberLiteralType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptStringLiteralType;
import com.intellij.lang.javascript.psi.stubs.ES6DecoratorDeclarationStub;
import com.intellij.lang.javascript.psi.stubs.ES6DecoratorStub;
import com.intellij.lang.javascript.psi.stubs.TypeScriptExternalModuleReferenceStub;
import com.intellij.lang.javascript.psi.stubs.TypeScriptFunctionSignatureStub;
import com.intellij.lang.javascript.psi.stubs.TypeScriptFunctionStub;
import com.intellij.lang.javascript.psi.stubs.TypeScriptFunctionTypeStub;
import com.intellij.lang.javascript.psi.stubs.TypeScriptObjectTypeStub;
import com.intellij.lang.javascript.psi.stubs.TypeScriptGlobalModuleExportDeclarationStub;
import com.intellij.lang.javascript.psi.stubs.TypeScriptImplicitModuleStub;
import com.intellij.lang.javascript.psi.stubs.TypeScriptImportStatementStub;
import com.intellij.lang.javascript.psi.stubs.TypeScriptIndexSignatureStub;
import com.intellij.lang.javascript.psi.stubs.TypeScriptIndexedAccessTypeStub;
import com.intellij.lang.javascript.psi.stubs.TypeScriptInferTypeStub;
import com.intellij.lang.javascript.psi.stubs.TypeScriptInterfaceStub;
import com.intellij.lang.javascript.psi.stubs.TypeScriptLiteralTypeStub;
import com.intellij.lang.javascript.psi.stubs.TypeScriptMappedTypeParameterStub;
import com.intellij.lang.javascript.psi.stubs.TypeScriptMappedTypeStub;
import com.intellij.lang.javascript.psi.stubs.TypeScriptModuleStub;
import com.intellij.lang.javascript.psi.stubs.TypeScriptNamedGenericArgumentTypeStub;
import com.intellij.lang.javascript.psi.stubs.TypeScriptNewExpressionStub;
import com.intellij.lang.javascript.types.ES6DecoratorDeclarationElementType;
import com.intellij.lang.javascript.types.ES6DecoratorElementType;
import com.intellij.lang.javascript.types.TypeScriptExternalModuleReferenceElementType;
import com.intellij.lang.javascript.types.TypeScriptFunctionElementType;
import com.intellij.lang.javascript.types.TypeScriptFunctionSignatureElementType;
import com.intellij.lang.javascript.types.TypeScriptFunctionTypeElementType;
import com.intellij.lang.javascript.types.TypeScriptObjectTypeElementType;
import com.intellij.lang.javascript.types.TypeScriptGlobalModuleExportDeclarationElementType;
import com.intellij.lang.javascript.types.TypeScriptImplicitModuleElementType;
import com.intellij.lang.javascript.types.TypeScriptImportStatementElementType;
import com.intellij.lang.javascript.types.TypeScriptIndexSignatureElementType;
import com.intellij.lang.javascript.types.TypeScriptIndexedAccessTypeElementType;
import com.intellij.lang.javascript.types.TypeScriptInferTypeElementType;
import com.intellij.lang.javascript.types.TypeScriptInterfaceElementType;
import com.intellij.lang.javascript.types.TypeScriptMappedTypeElementType;
import com.intellij.lang.javascript.types.TypeScriptMappedTypeParameterElementType;
import com.intellij.lang.javascript.types.TypeScriptModuleElementType;
import com.intellij.lang.javascript.types.TypeScriptNamedGenericArgumentTypeElementType;
import com.intellij.lang.javascript.types.TypeScriptNewExpressionElementType;
import com.intellij.lang.javascript.types.TypeScriptNumberLiteralTypeElementType;
import com.intellij.lang.javascript.types.TypeScriptStringLiteralTypeElementType;
import com.intellij.lang.typescript.psi.TypeScriptExternalModuleReference;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

/**
 * More element types of TypeScript elements kept in stubs.
 */
@SuppressWarnings("rawtypes")
public final class TypeScriptStubElementTypes {
  /**
   * The class holds constants only, and the private constructor keeps anyone from making an
   * instance.
   */
  private TypeScriptStubElementTypes() {
  }

  /**
   * The debug name passed in is TUPLE_MEMBER, not the field's name, so that shorter name is what
   * IElementType's toString and tree dumps show.
   */
  public static final JSStubElementType<TypeScriptTupleMemberStub, TypeScriptTupleMember> TUPLE_MEMBER_ELEMENT =
    new JSStubElementType<>("TUPLE_MEMBER") {
      // Unlike most stub builders in these two classes, this stub constructor is not given the
      // element type; each path passes only the PSI or the stream, plus the parent.
      @Override
      public TypeScriptTupleMemberStub createStub(TypeScriptTupleMember psi, StubElement parentStub) {
        return new TypeScriptTupleMemberStubImpl(psi, parentStub);
      }

      // This reads the member's data back from the stream, and an IOException from a short or
      // broken stream reaches the caller unhandled.
      @Override
      public TypeScriptTupleMemberStub deserialize(StubInputStream dataStream, StubElement parentStub) throws IOException {
        return new TypeScriptTupleMemberStubImpl(dataStream, parentStub);
      }
    };

  /**
   * A template literal type gets a stub type of its own, with the logic in its dedicated element
   * type class.
   */
  public static final JSStubElementType<TypeScriptTemplateLiteralTypeStub, TypeScriptTemplateLiteralType> TEMPLATE_LITERAL_TYPE =
    new com.intellij.lang.javascript.types.TypeScriptTemplateLiteralTypeElementType();

  /**
   * This is the one PROPERTY_SIGNATURE instance: TypeScriptElementTypes.PROPERTY_SIGNATURE points
   * at this object, while TypeScriptElementTypes.JSDOC_PROPERTY_SIGNATURE uses the same stub
   * classes under a separate type.
   */
  public static final JSStubElementType<TypeScriptPropertySignatureStub, TypeScriptPropertySignature> PROPERTY_SIGNATURE =
    new TypeScriptPropertySignatureElementType();

  /**
   * The stubs of JSDocFunctionTypeParameter elements are filled from the PSI when built and from
   * the stream when loaded, and both paths pass this element type to the stub.
   */
  public static final JSStubElementType<JSDocFunctionTypeParameterStub, JSDocFunctionTypeParameter> JSDOC_FUNCTION_TYPE_PARAMETER =
    new JSStubElementType<>("JSDOC_FUNCTION_TYPE_PARAMETER") {
      @Override
      public JSDocFunctionTypeParameterStub createStub(JSDocFunctionTypeParameter psi, StubElement parentStub) {
        return new JSDocFunctionTypeParameterStubImpl(psi, parentStub, this);
      }

      @Override
      public JSDocFunctionTypeParameterStub deserialize(StubInputStream dataStream, StubElement parentStub) throws IOException {
        return new JSDocFunctionTypeParameterStubImpl(dataStream, parentStub, this);
      }

      // Only construct is overridden, so a parsed node gets JSDocFunctionTypeParameterImpl. A PSI
      // element made from a stub comes from the base JSStubElementType createPsi, unlike
      // JSDOC_PROPERTY_SIGNATURE, which overrides both.
      @Override
      public PsiElement construct(ASTNode node) {
        return new JSDocFunctionTypeParameterImpl(node);
      }
    };

  /**
   * From here on, each field is one instance of a dedicated element type class that holds its own
   * stub logic. Element types are compared by identity, so code must use these fields and never
   * construct a second instance, which would be a different type that matches none of these nodes.
   */
  public static final JSStubElementType<ES6DecoratorDeclarationStub, ES6DecoratorDeclaration> ES6_DECORATOR_DECLARATION =
    new ES6DecoratorDeclarationElementType();

  public static final JSStubElementType<TypeScriptFunctionStub<TypeScriptFunction>, TypeScriptFunction> TYPESCRIPT_FUNCTION =
    new TypeScriptFunctionElementType();

  /**
   * Its debug name is passed in as FUNCTION_SIGNATURE, while every other dedicated class in this
   * file is built with no arguments.
   */
  public static final JSStubElementType<TypeScriptFunctionSignatureStub, TypeScriptFunctionSignature> FUNCTION_SIGNATURE =
    new TypeScriptFunctionSignatureElementType("FUNCTION_SIGNATURE");

  public static final JSStubElementType<TypeScriptFunctionTypeStub, TypeScriptFunctionType> FUNCTION_TYPE =
    new TypeScriptFunctionTypeElementType();

  public static final JSStubElementType<TypeScriptObjectTypeStub, TypeScriptObjectType> OBJECT_TYPE =
    new TypeScriptObjectTypeElementType();

  public static final JSStubElementType<TypeScriptGlobalModuleExportDeclarationStub, TypeScriptGlobalModuleExportDeclaration> TYPESCRIPT_GLOBAL_MODULE_EXPORT =
    new TypeScriptGlobalModuleExportDeclarationElementType();

  /**
   * An implicit module has a stub type separate from TYPESCRIPT_MODULE below, so a check for one
   * never matches the other.
   */
  public static final JSStubElementType<TypeScriptImplicitModuleStub, TypeScriptImplicitModule> IMPLICIT_MODULE =
    new TypeScriptImplicitModuleElementType();

  /**
   * This stub type for TypeScriptImportStatement is distinct from the plain
   * TypeScriptElementTypes.IMPORT_STATEMENT, so a node tagged with one never matches a check for
   * the other.
   */
  public static final JSStubElementType<TypeScriptImportStatementStub, TypeScriptImportStatement> TYPESCRIPT_IMPORT_STATEMENT =
    new TypeScriptImportStatementElementType();

  /**
   * TypeScriptElementTypes.INDEX_SIGNATURE refers to this same object, so both names match the
   * same nodes.
   */
  public static final JSStubElementType<TypeScriptIndexSignatureStub, TypeScriptIndexSignature> INDEX_SIGNATURE =
    new TypeScriptIndexSignatureElementType();

  public static final JSStubElementType<TypeScriptIndexedAccessTypeStub, TypeScriptIndexedAccessType> INDEXED_ACCESS_TYPE =
    new TypeScriptIndexedAccessTypeElementType();

  public static final JSStubElementType<TypeScriptInferTypeStub, TypeScriptInferType> INFER_TYPE =
    new TypeScriptInferTypeElementType();

  public static final JSStubElementType<TypeScriptInterfaceStub, TypeScriptInterface> TYPESCRIPT_INTERFACE =
    new TypeScriptInterfaceElementType();

  public static final JSStubElementType<TypeScriptMappedTypeStub, TypeScriptMappedType> MAPPED_TYPE =
    new TypeScriptMappedTypeElementType();

  /**
   * This is separate from MAPPED_TYPE, so the parameter of a mapped type has a stub element type
   * of its own.
   */
  public static final JSStubElementType<TypeScriptMappedTypeParameterStub, TypeScriptMappedTypeParameter> MAPPED_TYPE_PARAMETER =
    new TypeScriptMappedTypeParameterElementType();

  public static final JSStubElementType<TypeScriptModuleStub, TypeScriptModule> TYPESCRIPT_MODULE =
    new TypeScriptModuleElementType();

  public static final JSStubElementType<TypeScriptNamedGenericArgumentTypeStub, TypeScriptNamedGenericArgumentType> NAMED_GENERIC_ARG =
    new TypeScriptNamedGenericArgumentTypeElementType();

  /**
   * Number and string literal types share the generic TypeScriptLiteralTypeStub interface, and
   * only the type argument and the element type tell them apart.
   */
  public static final JSStubElementType<TypeScriptLiteralTypeStub<TypeScriptNumberLiteralType>, TypeScriptNumberLiteralType> NUMBER_LITERAL_TYPE =
    new TypeScriptNumberLiteralTypeElementType();

  public static final JSStubElementType<TypeScriptLiteralTypeStub<TypeScriptStringLiteralType>, TypeScriptStringLiteralType> STRING_LITERAL_TYPE =
    new TypeScriptStringLiteralTypeElementType();

  public static final JSStubElementType<TypeScriptExternalModuleReferenceStub, TypeScriptExternalModuleReference> EXTERNAL_MODULE_REFERENCE =
    new TypeScriptExternalModuleReferenceElementType();

  /**
   * Named ATTRIBUTE, this field holds the element type of ES6Decorator elements. It is separate
   * from ES6_DECORATOR_DECLARATION, which is for ES6DecoratorDeclaration.
   */
  public static final JSStubElementType<ES6DecoratorStub, ES6Decorator> ATTRIBUTE =
    new ES6DecoratorElementType();

  /**
   * A stub type for TypeScriptNewExpression, so these expressions are kept in stubs alongside
   * declarations and types.
   */
  public static final JSStubElementType<TypeScriptNewExpressionStub, TypeScriptNewExpression> NEW_EXPRESSION =
    new TypeScriptNewExpressionElementType();

  /**
   * This uses the JavaScript JSFunctionPropertyStub with TypeScriptFunctionProperty as its type
   * argument, so it shares that stub shape while keeping a TypeScript element type of its own.
   */
  public static final JSStubElementType<JSFunctionPropertyStub<TypeScriptFunctionProperty>, TypeScriptFunctionProperty> TYPESCRIPT_FUNCTION_PROPERTY =
    new TypeScriptFunctionPropertyElementType();

  /**
   * The last three fields pair TypeScript element types with the JavaScript interfaces
   * JSParameterStub, JSParameterListStub and JSVariableStub. Code written against those interfaces
   * therefore reads TypeScript parameters, parameter lists and fields too, while a check on these
   * fields still tells TypeScript nodes apart.
   */
  public static final JSStubElementType<JSParameterStub, JSParameter> TYPESCRIPT_PARAMETER = new TypeScriptParameterElementType();

  public static final JSStubElementType<JSParameterListStub, JSParameterList> TYPESCRIPT_PARAMETER_LIST =
    new TypeScriptParameterListElementType();

  /**
   * JSVariableStub is parameterized by JSVariable here, so fields are seen through the general
   * variable interface.
   */
  public static final JSStubElementType<JSVariableStub<JSVariable>, JSVariable> TYPESCRIPT_FIELD = new TypeScriptFieldElementType();
}
