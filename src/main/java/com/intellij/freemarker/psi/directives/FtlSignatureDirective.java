/*
 * Models a macro or function definition as a variable. Its name is the first identifier token of
 * the tag, its parameters are its parameter declaration children, and its type is built around the
 * directive itself. During resolution it offers the parameters only to lookups that climb out of
 * its own children, so its body sees them and outside code does not.
 */
package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.FtlElementTypes;
import com.intellij.freemarker.psi.FtlType;
import com.intellij.freemarker.psi.variables.FtlVariable;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A macro or function definition: "<#macro name a b=1>" or "<#function name a>".
 */
public class FtlSignatureDirective extends FtlDirective implements FtlVariable {
    public FtlSignatureDirective(@NotNull ASTNode node) {
        super(node);
    }

    public boolean isFunction() {
        // Any directive name other than "function" gives false, so macro definitions answer false.
        return "function".equals(getDirectiveName());
    }

    @Nullable
    public PsiElement getNameElement() {
        ASTNode name = getNode().findChildByType(FtlElementTypes.IDENTIFIER);
        return name == null ? null : name.getPsi();
    }

    @Nullable
    @Override
    public String getName() {
        PsiElement name = getNameElement();
        return name == null ? null : name.getText();
    }

    public FtlParameterDeclaration @NotNull [] getParameters() {
        return findChildrenByClass(FtlParameterDeclaration.class);
    }

    @Override
    public FtlType getType() {
        return new FtlSignatureCallableType(this);
    }

    /** The parameters are seen from inside the definition only. */
    @Override
    public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state, PsiElement lastParent, @NotNull PsiElement place) {
        // A null last parent means the lookup does not come from inside this directive, so the
        // parameters stay hidden. A processor answering false stops the walk.
        if (lastParent != null) {
            for (FtlParameterDeclaration parameter : getParameters()) {
                if (!processor.execute(parameter, state)) return false;
            }
        }
        return true;
    }
}
