package com.intellij.freemarker.psi;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

/**
 * The "in namespace" part of an assignment directive.
 */
public class FtlAssignmentNamespace extends FtlCompositeElement {
    /**
     * Its first expression child is the namespace that FtlAssignDirective reads.
     */
    public FtlAssignmentNamespace(@NotNull ASTNode node) {
        super(node);
    }
}
