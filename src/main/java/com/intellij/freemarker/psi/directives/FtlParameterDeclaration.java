/*
 * Represents a parameter of a FreeMarker function or macro signature, or of a lambda, and works
 * out its name, search scope, optionality and type. The type is chosen in this order: the lambda
 * input type, then a type declared for the name among the enclosing signature's implicit
 * variables, then a vararg collection type, then the default value's type. The name comes from the
 * attribute-name child, and renaming swaps in a name node parsed from a throwaway function.
 */
package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.FtlCollectionType;
import com.intellij.freemarker.psi.FtlCompositeElement;
import com.intellij.freemarker.psi.FtlCompositeElementTypes;
import com.intellij.freemarker.psi.FtlElementTypes;
import com.intellij.freemarker.psi.FtlExpression;
import com.intellij.freemarker.psi.FtlLambda;
import com.intellij.freemarker.psi.FtlPsiUtil;
import com.intellij.freemarker.psi.FtlType;
import com.intellij.freemarker.psi.FtlXmlRootTag;
import com.intellij.freemarker.psi.files.FtlFile;
import com.intellij.freemarker.psi.files.FtlFileType;
import com.intellij.freemarker.psi.variables.FtlCompositeType;
import com.intellij.freemarker.psi.variables.FtlImplicitVariable;
import com.intellij.freemarker.psi.variables.FtlParameter;
import com.intellij.freemarker.psi.variables.FtlPsiType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.PlatformIcons;

import java.util.Map;
import java.util.Objects;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FtlParameterDeclaration extends FtlCompositeElement implements FtlParameter {
  public FtlParameterDeclaration(ASTNode node) {
    super(node);
  }

  @NonNls
  public String getName() {
    return getNameElement().getText();
  }

  @NotNull
  public SearchScope getUseScope() {
    // Limits the inherited use scope to files of the FreeMarker file type.
    return GlobalSearchScope.getScopeRestrictedByFileTypes((GlobalSearchScope)super.getUseScope(), FtlFileType.INSTANCE);
  }

  @NotNull
  public PsiElement getNameElement() {
    // Throws NullPointerException when the node has no attribute-name child, so getName and
    // setName need a well-formed declaration.
    return Objects.requireNonNull(findChildByType(FtlCompositeElementTypes.ATTRIBUTE_NAME));
  }

  public PsiElement setName(@NonNls @NotNull String name) throws IncorrectOperationException {
    // Parses a throwaway one-parameter function so that the parser builds a properly formed name
    // node, then swaps that node in for the current one.
    FtlXmlRootTag fakeRoot = FtlPsiUtil.parseFtlFile("<#function test " + name + "> </#function>", getProject());
    FtlParameterDeclaration decl = ((FtlSignatureDirective)fakeRoot.getSubDirectives()[0]).getParameters()[0];
    getNode().replaceChild(getNameElement().getNode(), decl.getNameElement().getNode());
    return this;
  }

  public boolean isVararg() {
    return findChildByType(FtlElementTypes.DOT_DOT_DOT) != null;
  }

  public FtlType getType() {
    PsiElement parent = getParent();
    if (parent instanceof FtlLambda) {
      return FtlPsiUtil.getFunExprInputType((FtlLambda)parent);
    }
    FtlType commentType = getCommentType();
    if (commentType != null) {
      return commentType;
    }
    if (isVararg()) {
      FtlType tupleType = new FtlCollectionType(null);
      FtlSignatureDirective declaration = PsiTreeUtil.getParentOfType(this, FtlSignatureDirective.class);
      // Inside a function, a vararg is a collection with no element type; in a macro, or with no
      // enclosing signature directive, it is both a collection and a java.util.Map.
      if (declaration != null && declaration.isFunction()) {
        return tupleType;
      }
      PsiClassType mapClass = JavaPsiFacade.getElementFactory(getProject()).createTypeByFQClassName("java.util.Map", getResolveScope());
      FtlType mapType = FtlPsiType.wrap(mapClass);
      return new FtlCompositeType(tupleType, mapType);
    }
    // A parameter with neither a declared type nor varargs takes its default value's type, e.g.
    // the type of the expression in x=1, or null when it has no default.
    FtlExpression defaultValue = getDefaultValue();
    return defaultValue == null ? null : defaultValue.getType();
  }

  public FtlType getCommentType() {
    FtlSignatureDirective declaration = getScopeDirective();
    if (declaration != null) {
      // The result is cached on this element and recomputed after any PSI modification; it looks
      // up the parameter's name in the implicit variables stored under the null key for the
      // enclosing signature.
      return CachedValuesManager.getCachedValue(this, () -> {
        Map<String, FtlImplicitVariable> variables = FtlFile.collectImplicitVariables(declaration).get(null);
        FtlImplicitVariable variable = variables == null ? null : variables.get(getName());
        return CachedValueProvider.Result.create(variable == null ? null : variable.getType(), PsiModificationTracker.MODIFICATION_COUNT);
      });
    }
    return null;
  }

  public FtlSignatureDirective getScopeDirective() {
    return PsiTreeUtil.getParentOfType(this, FtlSignatureDirective.class);
  }

  @Override
  public Icon getIcon(int flags) {
    return PlatformIcons.PARAMETER_ICON;
  }

  @Nullable
  public FtlExpression getDefaultValue() {
    return (FtlExpression)findChildByClass(FtlExpression.class);
  }

  public boolean isMandatory() {
    // Varargs and parameters with a default value are optional: x=1 or rest... is not mandatory,
    // while a bare x is.
    return !isVararg() && getDefaultValue() == null;
  }
}
