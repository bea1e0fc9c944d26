/*
 * Models an escape directive as a variable declaration whose name is its identifier child and
 * whose type is unknown. The name is offered to lookups that reach the directive from inside its
 * expression, so uses of the name there resolve to this directive. Renaming parses a minimal
 * escape directive and swaps in its identifier node.
 */
package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.FtlElementTypes;
import com.intellij.freemarker.psi.FtlExpression;
import com.intellij.freemarker.psi.FtlPsiUtil;
import com.intellij.freemarker.psi.FtlType;
import com.intellij.freemarker.psi.FtlXmlRootTag;
import com.intellij.freemarker.psi.variables.FtlVariable;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.PlatformIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FtlEscapeDirective extends FtlDirective implements FtlVariable {

  public FtlEscapeDirective(ASTNode node) {
    super(node);
  }

  @Nullable
  public PsiElement getNameElement() {
    return findChildByType(FtlElementTypes.IDENTIFIER);
  }

  @Override
  public String getName() {
    PsiElement nameElement = getNameElement();
    // Returns null when the directive has no identifier.
    return nameElement == null ? null : nameElement.getText();
  }

  @Override
  public FtlType getType() {
    return null;
  }

  @Override
  public Icon getIcon(int flags) {
    return PlatformIcons.VARIABLE_ICON;
  }

  @Nullable
  public FtlExpression getExpression() {
    return findChildByClass(FtlExpression.class);
  }

  @Override
  public boolean processDeclarations(@NotNull PsiScopeProcessor processor,
                                     @NotNull ResolveState state,
                                     PsiElement lastParent,
                                     @NotNull PsiElement place) {
    // The directive offers itself only when the lookup came up through its expression; other
    // lookups go straight to the inherited processing.
    if (lastParent == getExpression() && !processor.execute(this, state)) {
      return false;
    }
    return super.processDeclarations(processor, state, lastParent, place);
  }

  @Override
  public PsiElement setName(@NonNls @NotNull String name) throws IncorrectOperationException {
    // Requires an existing identifier, and the new name must parse so that the first sub-directive
    // of the dummy file is an escape directive with an identifier.
    FtlXmlRootTag xmlRootTag = FtlPsiUtil.parseFtlFile("<#escape " + name + ">", getProject());
    FtlEscapeDirective newDirective = ((FtlEscapeDirective) xmlRootTag.getSubDirectives()[0]);
    // Only the identifier node is replaced, so the rest of the directive keeps its text.
    getNode().replaceChild(getNameElement().getNode(), newDirective.getNameElement().getNode());
    return this;
  }
}
