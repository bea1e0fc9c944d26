package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.FtlCompositeElement;
import com.intellij.freemarker.psi.FtlElementTypes;
import com.intellij.freemarker.psi.FtlXmlTag;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A directive: a built-in one ("<#list ...>") or a user directive ("<@m .../>"), with the directives nested in it.
 */
public class FtlDirective extends FtlCompositeElement implements FtlXmlTag {
    public FtlDirective(@NotNull ASTNode node) {
        super(node);
    }

    /** The name in the start tag: "list" in "<#list", "m" in "<@m". */
    @Nullable
    public PsiElement getStartTagNameElement() {
        // The built-in directive's name is looked for first; a user directive has MACRO_NAME
        // instead.
        ASTNode name = getNode().findChildByType(FtlElementTypes.DIRECTIVE_NAME);
        if (name == null) name = getNode().findChildByType(FtlElementTypes.MACRO_NAME);
        // Null while the name is not written yet.
        return name == null ? null : name.getPsi();
    }

    /** The name of a built-in directive; null for a user directive. */
    @Nullable
    public String getDirectiveName() {
        ASTNode name = getNode().findChildByType(FtlElementTypes.DIRECTIVE_NAME);
        return name == null ? null : name.getText();
    }

    public FtlDirective @NotNull [] getSubDirectives() {
        // Direct children only; deeper nesting is reached by calling this on each result.
        return findChildrenByClass(FtlDirective.class);
    }
}
