/*
 * Represents a union of types as an array of components and answers each question by consulting
 * them. Member lookup walks all components in order, asInstanceOf returns the first component that
 * converts, and the presentable text joins component texts with " | ".
 */
package com.intellij.freemarker.psi.variables;

import com.intellij.freemarker.psi.FtlType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;

import java.util.Arrays;
import java.util.HashSet;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A value that may be of any of several types.
 */
public class FtlCompositeType extends FtlType {
    private final FtlType[] myComponents;

    public FtlCompositeType(FtlType @NotNull ... components) {
        myComponents = components;
    }

    public FtlType @NotNull [] getComponents() {
        return myComponents;
    }

    /** The members of every component are offered. */
    @Override
    public boolean processDeclarations(@NotNull PsiScopeProcessor processor, @NotNull PsiElement place, ResolveState state) {
        // Components are visited in array order; when one answers false, the later ones are not
        // visited.
        for (FtlType component : myComponents) {
            if (!component.processDeclarations(processor, place, state)) return false;
        }
        return true;
    }

    @Override
    public String getPresentableText() {
        return Arrays.stream(myComponents).map(FtlType::getPresentableText).collect(Collectors.joining(" | "));
    }

    /** The first component of the given kind. */
    @Nullable
    @Override
    public <T extends FtlType> T asInstanceOf(@NotNull Class<T> aClass) {
        for (FtlType component : myComponents) {
            // The first component in array order that converts wins, so a union with two matching
            // components yields the earlier one.
            T t = component.asInstanceOf(aClass);
            if (t != null) return t;
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        // Compares components as sets, ignoring order and duplicates: (A, B) equals (B, A) and (A,
        // A, B). hashCode uses the same set, so equal composites hash alike.
        return o instanceof FtlCompositeType && new HashSet<>(Arrays.asList(myComponents)).equals(new HashSet<>(Arrays.asList(((FtlCompositeType)o).myComponents)));
    }

    @Override
    public int hashCode() {
        return new HashSet<>(Arrays.asList(myComponents)).hashCode();
    }
}
