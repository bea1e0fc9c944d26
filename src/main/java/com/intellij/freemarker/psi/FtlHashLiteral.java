/*
 * Types a hash literal as the Java type java.util.Map, resolved in the literal's resolve scope and
 * wrapped as an FtlType, without looking at its keys or values.
 */
package com.intellij.freemarker.psi;

import com.intellij.freemarker.psi.variables.FtlPsiType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.JavaPsiFacade;

import org.jetbrains.annotations.NotNull;

/**
 * A hash literal, {"key": value, ...}: a java.util.Map.
 */
public class FtlHashLiteral extends FtlLiteralExpression {
    public FtlHashLiteral(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public FtlType getType() {
        return FtlPsiType.wrap(JavaPsiFacade.getElementFactory(getProject()).createTypeByFQClassName("java.util.Map", getResolveScope()));
    }
}
