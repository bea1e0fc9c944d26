/*
 * Represents a JSDoc single type reference and rebuilds its qualified name from the tree. It
 * restores a `typeof ` prefix or a leading separator token that the base name lacks. Simple names
 * are turned into types through the named type factory.
 */
package com.intellij.lang.javascript.psi.ecma6.impl.jsdoc;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.ecmascript6.parsing.JSDocTypePsiTypeParser;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptSingleTypeImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptSingleTypeStub;
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.stubs.IStubElementType;

import org.jetbrains.annotations.NotNull;

public class JSDocSingleTypeImpl extends TypeScriptSingleTypeImpl {
  public JSDocSingleTypeImpl(ASTNode node) {
    super(node);
  }

  public JSDocSingleTypeImpl(TypeScriptSingleTypeStub stub, IStubElementType signature) {
    super(stub, signature);
  }

  @Override
  public String getQualifiedTypeName() {
    TypeScriptSingleTypeStub stub = getGreenStub();
    if (stub != null) return stub.getQualifiedTypeName();

    String s = super.getQualifiedTypeName();
    if (s != null) {
      // Names that already start with `typeof` or `import` are returned unchanged.
      if (!s.startsWith("typeof") && !s.startsWith("import")) {
        PsiElement el = findChildByType(JSTokenTypes.TYPEOF_KEYWORD);
        // For example, if the base name is Foo and a typeof keyword child exists, the result is
        // `typeof Foo`.
        if (el != null) return "typeof " + s;
        // a leading separator token belongs to the type name
        PsiElement child = getFirstChild();
        // Only a leaf first child whose element type is in POSSIBLE_SEPARATORS is used, and its
        // text is prepended verbatim.
        if (child instanceof LeafPsiElement && JSDocTypePsiTypeParser.POSSIBLE_SEPARATORS.contains(child.getNode().getElementType())) {
          return child.getText() + s;
        }
      }
      return s;
    }

    // When the base class yields no name, the element's whole source text is used as the name.
    return getText();
  }

  @NotNull
  @Override
  protected JSType getSimpleType(@NotNull JSTypeSource source, @NotNull String typeName) {
    return JSNamedTypeFactory.createType(typeName, source, JSTypeContext.INSTANCE, true, true);
  }
}
