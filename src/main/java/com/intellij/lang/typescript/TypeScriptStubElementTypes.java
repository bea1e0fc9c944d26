package com.intellij.lang.typescript;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSStubElementType;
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
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

/**
 * More element types of TypeScript elements kept in stubs.
 */
@SuppressWarnings("rawtypes")
public final class TypeScriptStubElementTypes {
  private TypeScriptStubElementTypes() {
  }

  public static final JSStubElementType<TypeScriptTupleMemberStub, TypeScriptTupleMember> TUPLE_MEMBER_ELEMENT =
    new JSStubElementType<>("TUPLE_MEMBER") {
      @Override
      public TypeScriptTupleMemberStub createStub(TypeScriptTupleMember psi, StubElement parentStub) {
        return new TypeScriptTupleMemberStubImpl(psi, parentStub);
      }

      @Override
      public TypeScriptTupleMemberStub deserialize(StubInputStream dataStream, StubElement parentStub) throws IOException {
        return new TypeScriptTupleMemberStubImpl(dataStream, parentStub);
      }
    };

  public static final JSStubElementType<TypeScriptTemplateLiteralTypeStub, TypeScriptTemplateLiteralType> TEMPLATE_LITERAL_TYPE =
    new JSStubElementType<>("TEMPLATE_LITERAL_TYPE") {
      @Override
      public TypeScriptTemplateLiteralTypeStub createStub(TypeScriptTemplateLiteralType psi, StubElement parentStub) {
        return new TypeScriptTemplateLiteralTypeStubImpl(psi, parentStub, this);
      }

      @Override
      public TypeScriptTemplateLiteralTypeStub deserialize(StubInputStream dataStream, StubElement parentStub) throws IOException {
        return new TypeScriptTemplateLiteralTypeStubImpl(dataStream, parentStub, this);
      }
    };

  public static final JSStubElementType<TypeScriptPropertySignatureStub, TypeScriptPropertySignature> PROPERTY_SIGNATURE =
    new TypeScriptPropertySignatureElementType();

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

      @Override
      public PsiElement construct(ASTNode node) {
        return new JSDocFunctionTypeParameterImpl(node);
      }
    };
}
