/*
 * Resolves a name, alone or after a qualifier, to its first declaration and derives the
 * expression's type from that. The name is the last child when it is an IDENTIFIER. getType
 * converts the resolved element with FtlPsiUtil, and getCallableCandidates collects the
 * FtlCallableType components of that type, so each of these calls resolves afresh.
 */
package com.intellij.freemarker.psi;

import com.intellij.freemarker.psi.variables.FtlCallableType;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiSubstitutor;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.scope.util.PsiScopesUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A name, possibly after a qualifier ("a.b"); the expression is its own reference.
 */
public class FtlReferenceExpression extends AbstractFtlExpression implements FtlReferenceQualifier, FtlQualifiedReference {
    public FtlReferenceExpression(@NotNull ASTNode node) {
        super(node);
    }

    @NotNull
    @Override
    public FtlQualifiedReference getReference() {
        return this;
    }

    @NotNull
    @Override
    public PsiElement getElement() {
        return this;
    }

    @NotNull
    @Override
    public TextRange getRangeInElement() {
        ASTNode name = getNode().getLastChildNode();
        // Without a trailing identifier, as in "a." while it is being typed, the whole text is the
        // range, so the reference still covers something.
        if (name == null || name.getElementType() != FtlElementTypes.IDENTIFIER) return new TextRange(0, getTextLength());
        // Offsets are made relative to this element: "user.name" starting at 100 has its name at
        // 105, so the range is 5..9.
        int start = name.getStartOffset() - getNode().getStartOffset();
        return new TextRange(start, start + name.getTextLength());
    }

    @Nullable
    @Override
    public String getReferenceName() {
        ASTNode name = getNode().getLastChildNode();
        return name != null && name.getElementType() == FtlElementTypes.IDENTIFIER ? name.getText() : null;
    }

    @Nullable
    @Override
    public FtlReferenceQualifier getReferenceQualifier() {
        return findChildByClass(FtlReferenceQualifier.class);
    }

    /** The first declaration of the name: a member of the qualifier's type, or a variable seen from here. */
    @Nullable
    @Override
    public PsiElement resolve() {
        String name = getReferenceName();
        if (name == null) return null;
        // A one-slot array lets the lambda hand back the match, since a lambda cannot assign a
        // local variable.
        PsiElement[] found = new PsiElement[1];
        PsiScopeProcessor processor = (element, state) -> {
            if (element instanceof PsiNamedElement && name.equals(((PsiNamedElement)element).getName())) {
                found[0] = element;
                // Returning false stops the search, so the first matching declaration wins and
                // later ones are never seen.
                return false;
            }
            return true;
        };
        FtlReferenceQualifier qualifier = getReferenceQualifier();
        if (qualifier != null) {
            FtlType type = qualifier.getType();
            // A qualifier of unknown type offers no members, so the name stays unresolved instead
            // of falling back to the walk up the tree.
            if (type != null) type.processDeclarations(processor, this, ResolveState.initial());
        }
        else {
            PsiScopesUtil.treeWalkUp(processor, this, null);
        }
        return found[0];
    }

    @Override
    public FtlType getType() {
        PsiElement target = resolve();
        return target == null ? null : FtlPsiUtil.getFtlTypeByPsiElement(target, PsiSubstitutor.EMPTY);
    }

    @Nullable
    @Override
    public Object getConstantValue() {
        return null;
    }

    @Override
    public FtlCallableType[] getCallableCandidates() {
        return FtlPsiUtil.getAllTypeComponents(getType(), FtlCallableType.class).toArray(new FtlCallableType[0]);
    }
}
