package com.intellij.freemarker.psi;

import com.intellij.lang.ASTNode;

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
        ASTNode name = getNode().findChildByType(FtlElementTypes.IDENTIFIER);
        return name == null ? null : name.getText();
    }
}
