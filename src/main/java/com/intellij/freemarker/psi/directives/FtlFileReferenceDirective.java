package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.FtlStringLiteral;
import com.intellij.lang.ASTNode;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A directive naming another template by a string literal ("<#include "/common.ftl">", "<#import "lib.ftl" as ns>").
 */
public class FtlFileReferenceDirective extends FtlDirective {
    /** A comment that sets the root templates are looked up from: "<#-- @ftlroot "templates" -->"; group 1 is the root. */
    public static final Pattern FTL_ROOT_PATTERN = Pattern.compile("[<\\[]#--\\s*@ftlroot\\s+\"([^\"]*)\"\\s*--[>\\]]");

    public FtlFileReferenceDirective(@NotNull ASTNode node) {
        super(node);
    }

    /** The literal naming the template, or null where it is missing. */
    @Nullable
    public FtlStringLiteral getReferenceLiteral() {
        // Only the first string literal directly under the directive counts. With "<#import
        // "lib.ftl" as ns>" that is "lib.ftl".
        return findChildByClass(FtlStringLiteral.class);
    }
}
