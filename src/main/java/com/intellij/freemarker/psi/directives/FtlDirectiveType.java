package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.FtlCompositeElementType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * The node kind of a built-in directive, by its name.
 */
public class FtlDirectiveType extends FtlCompositeElementType {
    public FtlDirectiveType(@NotNull @NonNls String directiveName) {
        super(directiveName);
    }

    /** The directive class of the name: "<#list>" makes an FtlListDirective, a name without its own class an FtlDirective. */
    @Override
    public PsiElement createPsiElement(ASTNode node) {
        // Several names share one class: "elseif" reads like "if", "items" like "list", "function"
        // like "macro", and "global" and "local" like "assign".
        return switch (toString()) {
            case "if", "elseif" -> new FtlIfDirective(node);
            case "list", "items" -> new FtlListDirective(node);
            case "macro", "function" -> new FtlSignatureDirective(node);
            case "import" -> new FtlImportDirective(node);
            case "include" -> new FtlFileReferenceDirective(node);
            case "assign", "global", "local" -> new FtlAssignDirective(node);
            case "escape" -> new FtlEscapeDirective(node);
            case "switch" -> new FtlSwitchDirective(node);
            case "visit", "recurse" -> new FtlVisitDirective(node);
            default -> new FtlDirective(node);
        };
    }

    /** Whether the element is the built-in directive of that name ("case" for "<#case ...>"). */
    public static boolean isDirective(PsiElement element, @NonNls String directiveName) {
        // A null element gives false. The name comparison is exact and case-sensitive.
        // directiveName must not be null.
        return element instanceof FtlDirective && directiveName.equals(((FtlDirective)element).getDirectiveName());
    }
}
