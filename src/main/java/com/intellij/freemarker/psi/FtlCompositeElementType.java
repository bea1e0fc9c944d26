package com.intellij.freemarker.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * A composite node kind of the FreeMarker tree; it builds the PSI element of its nodes.
 */
public class FtlCompositeElementType extends IElementType {
    public FtlCompositeElementType(@NotNull @NonNls String debugName) {
        // Composite kinds are registered under the base FTL language.
        super(debugName, FtlLanguage.INSTANCE);
    }

    /** A plain composite element unless the kind builds its own. */
    public PsiElement createPsiElement(ASTNode node) {
        // Kinds that need a typed element override this; the default gives only the generic one.
        return new FtlCompositeElement(node);
    }
}
