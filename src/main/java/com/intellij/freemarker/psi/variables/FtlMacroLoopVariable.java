package com.intellij.freemarker.psi.variables;

import com.intellij.freemarker.psi.FtlCompositeElement;
import com.intellij.freemarker.psi.FtlElementTypes;
import com.intellij.freemarker.psi.FtlType;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A loop variable of a user directive call: "x" in "<@m ; x>".
 */
public class FtlMacroLoopVariable extends FtlCompositeElement implements FtlVariable {
    public FtlMacroLoopVariable(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public String getName() {
        // Null while the identifier is missing, as in "<@m ; >" during typing.
        ASTNode name = getNode().findChildByType(FtlElementTypes.IDENTIFIER);
        return name == null ? null : name.getText();
    }

    /** What the macro passes is not known here. */
    @Override
    public FtlType getType() {
        // Null means an unknown type, as FtlVariable.getType allows.
        return null;
    }
}
