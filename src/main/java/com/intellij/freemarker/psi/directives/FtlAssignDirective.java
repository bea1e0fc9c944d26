package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.FtlAssignmentNamespace;
import com.intellij.freemarker.psi.FtlExpression;
import com.intellij.freemarker.psi.FtlNameValuePair;
import com.intellij.freemarker.psi.files.FtlFile;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An assignment directive (assign, global, local): "<#assign a = 1 b = 2 in ns>".
 */
public class FtlAssignDirective extends FtlDirective {
    public FtlAssignDirective(@NotNull ASTNode node) {
        super(node);
    }

    /** One declaration for each name=value pair. */
    public FtlAssignmentDeclaration @NotNull [] getDeclarations() {
        // Direct pair children only, in source order; a bare name still gets a declaration.
        FtlNameValuePair[] pairs = findChildrenByClass(FtlNameValuePair.class);
        FtlAssignmentDeclaration[] declarations = new FtlAssignmentDeclaration[pairs.length];
        // New wrapper objects are built on each call.
        for (int i = 0; i < pairs.length; i++) declarations[i] = new FtlAssignmentDeclaration(pairs[i]);
        return declarations;
    }

    /** The expression after "in", or null. */
    @Nullable
    public FtlExpression getNamespaceExpression() {
        // Null when there is no "in" part; otherwise its first expression.
        FtlAssignmentNamespace namespace = findChildByClass(FtlAssignmentNamespace.class);
        return namespace == null ? null : namespace.getExpression(0);
    }

    /** The template whose namespace the values go to; null for this template (imported templates are not resolved here). */
    @Nullable
    public FtlFile getTemplateFile() {
        // Always null here, even when an "in" namespace is given.
        return null;
    }
}
