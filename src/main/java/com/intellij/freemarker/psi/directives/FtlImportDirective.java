package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.FtlElementTypes;
import com.intellij.freemarker.psi.FtlType;
import com.intellij.freemarker.psi.variables.FtlVariable;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The import directive, "<#import "lib.ftl" as ns>": declares the namespace variable "ns".
 */
public class FtlImportDirective extends FtlFileReferenceDirective implements FtlVariable {
    public FtlImportDirective(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public String getName() {
        // Null while the namespace name is not written yet.
        ASTNode name = getNode().findChildByType(FtlElementTypes.IDENTIFIER);
        return name == null ? null : name.getText();
    }

    /** The namespace's type is not told here. */
    @Override
    public FtlType getType() {
        // This is always null, so callers must treat the namespace as having an unknown type.
        return null;
    }
}
