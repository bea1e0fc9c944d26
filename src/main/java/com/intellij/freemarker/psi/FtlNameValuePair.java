package com.intellij.freemarker.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A "name=value" pair, as in the settings of the ftl and setting directives.
 */
public class FtlNameValuePair extends FtlCompositeElement {
    public FtlNameValuePair(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    public String getName() {
        // Only a direct IDENTIFIER child; null while the name is not written yet.
        ASTNode name = getNode().findChildByType(FtlElementTypes.IDENTIFIER);
        return name == null ? null : name.getText();
    }

    /** The value after "=", or null for a bare name. */
    @Nullable
    public PsiElement getValueElement() {
        // The first direct expression child; the name is a bare token and never matches.
        return findChildByClass(FtlExpression.class);
    }

    /** A pair with a value assigns it; a bare name (the capturing "<#assign x>...</#assign>") does not. */
    public boolean isAssignment() {
        return getValueElement() != null;
    }

    public void setPairName(@NotNull String name) {
        ASTNode old = getNode().findChildByType(FtlElementTypes.IDENTIFIER);
        // Does nothing when there is no name yet; the new leaf takes the text as given, unchecked.
        if (old != null) getNode().replaceChild(old, new LeafPsiElement(FtlElementTypes.IDENTIFIER, name));
    }
}
