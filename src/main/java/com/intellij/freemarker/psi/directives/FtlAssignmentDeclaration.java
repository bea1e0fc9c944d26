/*
 * Represents one name declared by an assign-style directive as a renameable variable element
 * backed by its name-value pair, so references and rename can target it. The name and namespace
 * expression are captured in the constructor, and the name changes only through setName after the
 * pair is rewritten. Navigation and parent both lead to the pair, the type comes from the assigned
 * value, and two declarations are equivalent when they share a name and a template file.
 */
package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.FreeMarkerBundle;
import com.intellij.freemarker.psi.FtlExpression;
import com.intellij.freemarker.psi.FtlNameValuePair;
import com.intellij.freemarker.psi.FtlPsiUtil;
import com.intellij.freemarker.psi.FtlType;
import com.intellij.freemarker.psi.files.FtlFile;
import com.intellij.freemarker.psi.files.FtlFileType;
import com.intellij.freemarker.psi.variables.FtlCallableType;
import com.intellij.freemarker.psi.variables.FtlCompositeType;
import com.intellij.freemarker.psi.variables.FtlPsiType;
import com.intellij.freemarker.psi.variables.FtlVariable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiType;
import com.intellij.psi.impl.RenameableFakePsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.PlatformIcons;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class FtlAssignmentDeclaration extends RenameableFakePsiElement implements FtlVariable {

  private final FtlNameValuePair myNameValuePair;
  private String myName;
  private final FtlExpression myNamespaceExpression;

  /**
   * The pair's parent must be an FtlAssignDirective, since reading the namespace expression casts
   * it; a null pair name becomes an empty string.
   */
  public FtlAssignmentDeclaration(FtlNameValuePair valuePair) {
    super(valuePair.getContainingFile());
    myNameValuePair = valuePair;
    myName = StringUtil.notNullize(myNameValuePair.getName());
    myNamespaceExpression = getDirective().getNamespaceExpression();
  }

  public FtlAssignDirective getDirective() {
    return (FtlAssignDirective) myNameValuePair.getParent();
  }

  @NotNull
  @Override
  public PsiElement getNavigationElement() {
    return myNameValuePair;
  }

  @NotNull
  @Override
  public String getName() {
    return myName;
  }

  @NotNull
  @Override
  public SearchScope getUseScope() {
    // Narrows the inherited scope to FreeMarker template files, so usage searches skip other file
    // types.
    return GlobalSearchScope.getScopeRestrictedByFileTypes(
        (GlobalSearchScope) super.getUseScope(),
        FtlFileType.INSTANCE);
  }

  @Override
  public FtlType getType() {
    // A pair without an assignment is typed as java.lang.String.
    if (!myNameValuePair.isAssignment()) {
      return FtlPsiType.wrap(PsiType.getJavaLangString(getManager(), getResolveScope()));
    }

    final PsiElement valueElement = myNameValuePair.getValueElement();
    if (valueElement instanceof FtlExpression) {
      final FtlType expressionType = ((FtlExpression) valueElement).getType();
      // Callable and loop-variable parts are dropped from the value type; for example, components
      // [string, callable] leave one string type, returned on its own, while two or more survivors
      // are merged into a composite.
      List<FtlType> components = FtlPsiUtil.getAllTypeComponents(expressionType, FtlType.class);
      final List<FtlType> filtered = ContainerUtil.findAll(
          components,
          component -> !(component instanceof FtlCallableType || component instanceof FtlLoopVariableType));
      if (!filtered.isEmpty()) {
        return filtered.size() == 1 ? filtered.get(0) : new FtlCompositeType(filtered.toArray(new FtlType[0]));
      }
      // If every component was filtered out, the unfiltered expression type is kept.
      return expressionType;
    }
    // A value that is not an expression has no known type.
    return null;
  }

  @Override
  public boolean isEquivalentTo(PsiElement another) {
    if (!(another instanceof FtlAssignmentDeclaration)) {
      return false;
    }

    FtlAssignmentDeclaration otherVariable = (FtlAssignmentDeclaration) another;
    String name = getName();
    // Distinct elements with the same name and template file are treated as one variable.
    return getTemplateFile().equals(otherVariable.getTemplateFile()) &&
        name.equals(otherVariable.getName());
  }

  @NotNull
  private PsiFile getTemplateFile() {
    // Prefers the template file reported by the directive and falls back to the file holding this
    // element.
    FtlFile assignDirectiveTemplateFile = getDirective().getTemplateFile();
    if (assignDirectiveTemplateFile != null) {
      return assignDirectiveTemplateFile;
    }
    else {
      return getContainingFile();
    }
  }

  @Override
  public PsiElement setName(@NonNls @NotNull String name) throws IncorrectOperationException {
    myNameValuePair.setPairName(name);
    // Reads the name back from the rewritten pair rather than storing the argument directly.
    myName = StringUtil.notNullize(myNameValuePair.getName());
    return this;
  }

  @Override
  public PsiElement getParent() {
    return myNameValuePair;
  }

  @Override
  public String getTypeName() {
    return FreeMarkerBundle.message("type.name.variable");
  }

  @Override
  public Icon getIcon() {
    return PlatformIcons.VARIABLE_ICON;
  }

  @Override
  public FtlExpression getNamespaceExpression() {
    return myNamespaceExpression;
  }

}
