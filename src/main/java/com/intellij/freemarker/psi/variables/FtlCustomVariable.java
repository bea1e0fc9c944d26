/*
 * Variable anchored at a PSI place that gathers sub variables through addSubVariable and offers
 * them as the members of its type. getType builds an anonymous FtlType that hands each sub
 * variable, in the order added, to a scope processor. The type reads the live list, so sub
 * variables added after getType are still offered. The name serves as the variable's name, its
 * text and the type's presentable text, while parent and containing file come from the place.
 */
package com.intellij.freemarker.psi.variables;

import com.intellij.freemarker.psi.FtlType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A variable offered from outside the template whose members are the sub variables added to it
 * ("JspTaglibs" with one member per taglib URI).
 */
public abstract class FtlCustomVariable implements FtlVariable {
    private final String myName;
    private final PsiElement myPlace;
    /**
     * Insertion order is kept and duplicates are not checked, so adding the same variable twice
     * offers it twice.
     */
    private final List<FtlVariable> mySubVariables = new ArrayList<>();

    protected FtlCustomVariable(@NotNull String name, @NotNull PsiElement place) {
        myName = name;
        myPlace = place;
    }

    public void addSubVariable(@NotNull FtlVariable variable) {
        mySubVariables.add(variable);
    }

    @Override
    @NotNull
    public String getName() {
        return myName;
    }

    /** A type whose members are the sub variables. */
    @Override
    public FtlType getType() {
        // A new anonymous type is made on each call, but every one reads the same live list.
        return new FtlType() {
            @Override
            public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull PsiElement place, ResolveState state) {
                for (FtlVariable variable : mySubVariables) {
                    // A false from the processor ends the walk and is passed up, so the caller
                    // stops as well.
                    if (!processor.execute(variable, state)) return false;
                }
                return true;
            }

            @Override
            public String getPresentableText() {
                return myName;
            }
        };
    }

    @Override
    public PsiElement getParent() {
        return myPlace;
    }

    @Override
    public PsiFile getContainingFile() {
        // The variable has no file of its own and reports the file of the element that offers it.
        return myPlace.getContainingFile();
    }

    @Override
    public String getText() {
        return myName;
    }
}
