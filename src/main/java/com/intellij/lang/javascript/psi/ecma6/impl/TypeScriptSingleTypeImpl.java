package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptSingleType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeArgumentList;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.stubs.TypeScriptSingleTypeStub;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSGenericTypeImpl;
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.typescript.TypeScriptElementTypes;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameter;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.lang.typescript.resolve.TypeScriptGenericTypesEvaluator;
import com.intellij.psi.PsiFile;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The PSI of a type named by a (qualified) name: from its stub, or from its parsed node, where the name is written by
 * its identifier and dot tokens and the type arguments follow as a child.
 */
@SuppressWarnings("rawtypes")
public class TypeScriptSingleTypeImpl extends JSStubElementImpl<TypeScriptSingleTypeStub> implements TypeScriptSingleType {
  public TypeScriptSingleTypeImpl(@NotNull ASTNode node) {
    super(node);
  }

  public TypeScriptSingleTypeImpl(@NotNull TypeScriptSingleTypeStub stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }

  @Override
  @Nullable
  public String getQualifiedTypeName() {
    TypeScriptSingleTypeStub stub = getGreenStub();
    if (stub != null) return stub.getQualifiedTypeName();
    StringBuilder name = new StringBuilder();
    ASTNode node = getNode();
    // Joins the identifier and dot tokens in order, so A . B . C gives "A.B.C". Other children,
    // such as the type argument list, are left out.
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      // a dot before the first identifier is not part of the name
      if (child.getElementType() == JSTokenTypes.IDENTIFIER || child.getElementType() == JSTokenTypes.DOT && name.length() > 0) {
        name.append(child.getText());
      }
    }
    // With no identifier the result is null, never an empty name.
    return name.length() == 0 ? null : name.toString();
  }

  @Override
  @Nullable
  public TypeScriptTypeArgumentList getTypeArgumentList() {
    TypeScriptSingleTypeStub stub = getGreenStub();
    // Without a stub the PSI children are searched. With one, the child stubs are searched, so the
    // tree is not loaded.
    if (stub == null) {
      for (PsiElement child : getChildren()) {
        if (child instanceof TypeScriptTypeArgumentList arguments) return arguments;
      }
      return null;
    }
    for (StubElement<?> child : stub.getChildrenStubs()) {
      if (child.getStubType() == TypeScriptElementTypes.TYPE_ARGUMENT_LIST) return (TypeScriptTypeArgumentList)child.getPsi();
    }
    return null;
  }

  /**
   * The type the name stands for (with its type arguments, a generic type); a type without a name stands for any type.
   */
  @Override
  @NotNull
  public JSType calculateType() {
    JSTypeSource source = JSTypeSourceFactory.createTypeSource(this, true);
    String name = getQualifiedTypeName();
    if (name == null) return JSAnyType.get(this, source.isTypeScript());
    // Only a name written without type arguments is looked up as a type parameter. T<X> goes on to
    // aliases and named types.
    JSType parameter = getTypeArgumentList() == null ? typeParameterNamed(name) : null;
    if (parameter != null) return parameter;
    // Every alias in the file is tried. One counts only when this type lies strictly inside its
    // scope: the alias's parent, or the export's parent for an exported alias.
    for (com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeAlias alias :
      com.intellij.psi.util.PsiTreeUtil.findChildrenOfType(getContainingFile(), com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeAlias.class)) {
      com.intellij.psi.PsiElement scope = alias.getParent() instanceof com.intellij.lang.ecmascript6.psi.ES6ExportDeclaration export ? export.getParent() : alias.getParent();
      JSType aliased = name.equals(alias.getName()) && com.intellij.psi.util.PsiTreeUtil.isAncestor(scope, this, true)
                       ? aliasedType(alias) : null;
      // The first matching alias in file order wins over any imported or global one.
      if (aliased != null) return aliased;
    }
    JSType simple = getSimpleType(source, name);
    // else an alias the file imports or a global one, found as a class is
    JSType aliased = simple instanceof com.intellij.lang.javascript.psi.types.JSTypeImpl named
                     ? aliasedType(named.resolveType().getDeclarationOfType(com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeAlias.class)) : null;
    if (aliased != null) return aliased;
    // A name with no arguments is the named type as it stands.
    if (getTypeArgumentList() == null) return simple;
    // Base<A, B> of a name that is no alias: the generic type with its arguments
    return new JSGenericTypeImpl(source, simple, typeArguments());
  }

  /** The type the alias stands for here, its type parameters bound to the type arguments (Box&lt;number&gt;). */
  @Nullable
  private JSType aliasedType(@Nullable com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeAlias alias) {
    // an alias's own name inside it (type A = A[]) does not stand for the alias
    JSType aliased = alias != null && !com.intellij.psi.util.PsiTreeUtil.isAncestor(alias, this, true) ? alias.getParsedTypeDeclaration() : null;
    // Written type arguments bind the alias's type parameters, so Box<number> reads the alias's
    // declaration with number for its parameter.
    if (aliased != null && getTypeArgumentList() != null) {
      aliased = JSTypeUtils.applyGenericArguments(aliased, TypeScriptGenericTypesEvaluator.getSubstitutorForTypeArguments(TypeScriptPsiUtil.getTypeParametersForOwner(alias), typeArguments()));
    }
    return aliased;
  }

  @NotNull
  private List<JSType> typeArguments() {
    // Each written argument's own type, in order. This is only reached when the argument list
    // exists.
    return com.intellij.psi.util.PsiTreeUtil.getChildrenOfTypeAsList(getTypeArgumentList(), TypeScriptType.class).stream()
      .map(TypeScriptType::getJSType).toList();
  }

  /**
   * The generic parameter of an enclosing declaration that the name stands for, the nearest first: a type parameter,
   * the key of a mapped type or an infer U of a conditional type.
   */
  @Nullable
  private JSType typeParameterNamed(@NotNull String name) {
    // Walks up from the parent and stops at the file, so the nearest enclosing declaration of the
    // name shadows outer ones.
    for (PsiElement owner = getParent(); owner != null && !(owner instanceof PsiFile); owner = owner.getParent()) {
      for (TypeScriptTypeParameter parameter : TypeScriptPsiUtil.getTypeParametersForOwner(owner)) {
        if (name.equals(parameter.getName())) return TypeScriptGenericTypesEvaluator.buildGenericParameterDeclaration(parameter).toGenericParameter();
      }
      // The key of a mapped type, K in [K in Keys], stands for the mapped type's parameter type.
      if (owner instanceof TypeScriptMappedTypeImpl mapped && name.equals(mapped.getName())) return mapped.getParameterType();
      // Infer declarations count only inside a conditional type; elements without a node are
      // passed over.
      if (owner.getNode() == null || owner.getNode().getElementType() != TypeScriptElementTypes.CONDITIONAL_TYPE) continue;
      // All descendants are searched, so an infer U anywhere in the conditional type is found.
      for (TypeScriptInferTypeImpl infer : com.intellij.psi.util.PsiTreeUtil.findChildrenOfType(owner, TypeScriptInferTypeImpl.class)) {
        if (name.equals(infer.getName())) return infer.getJSType();
      }
    }
    return null;
  }

  @NotNull
  protected JSType getSimpleType(@NotNull JSTypeSource source, @NotNull String typeName) {
    // Named in the instance context, the type of values of the type rather than of its
    // constructor.
    return JSNamedTypeFactory.createType(typeName, source, JSTypeContext.INSTANCE, true, true);
  }
}
