/*
 * Makes the top-level declarations of a template visible to name resolution throughout it.
 * processDeclarations walks the top-level directives in text order, offering the processor each
 * name=value declaration of assignment directives, and each macro or function signature directive
 * and import directive itself.
 */
package com.intellij.freemarker.psi;

import com.intellij.freemarker.psi.directives.FtlAssignDirective;
import com.intellij.freemarker.psi.directives.FtlAssignmentDeclaration;
import com.intellij.freemarker.psi.directives.FtlDirective;
import com.intellij.freemarker.psi.directives.FtlImportDirective;
import com.intellij.freemarker.psi.directives.FtlSignatureDirective;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;

import org.jetbrains.annotations.NotNull;

/**
 * The root of a template's tree: template text, interpolations and the top-level directives.
 */
public class FtlXmlRootTag extends FtlCompositeElement implements FtlXmlTag {
    public FtlXmlRootTag(@NotNull ASTNode node) {
        super(node);
    }

    public FtlDirective @NotNull [] getSubDirectives() {
        return findChildrenByClass(FtlDirective.class);
    }

    /** The macros, functions, imported namespaces and assigned variables of the top-level directives are seen in the whole template. */
    @Override
    public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull ResolveState state, PsiElement lastParent, @NotNull PsiElement place) {
        for (FtlDirective directive : getSubDirectives()) {
            if (directive instanceof FtlAssignDirective) {
                // Each declaration wraps one name=value pair, so "<#assign a = 1 b = 2>" offers
                // two declarations, in text order.
                for (FtlAssignmentDeclaration declaration : ((FtlAssignDirective)directive).getDeclarations()) {
                    // A false from the processor means it has found what it wanted; returning
                    // false at once passes that on and stops the walk.
                    if (!processor.execute(declaration, state)) return false;
                }
            }
            if ((directive instanceof FtlSignatureDirective || directive instanceof FtlImportDirective) && !processor.execute(directive, state)) return false;
        }
        return true;
    }
}
