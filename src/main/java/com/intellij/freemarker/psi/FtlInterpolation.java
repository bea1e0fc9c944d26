package com.intellij.freemarker.psi;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

/**
 * An interpolation, "${expression}".
 */
public class FtlInterpolation extends FtlCompositeElement {
    public FtlInterpolation(@NotNull ASTNode node) {
        super(node);
    }
}
