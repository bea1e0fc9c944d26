package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.ecma6.TypeScriptIndexSignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeMember;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * What TypeScript classes, interfaces and object types share in resolving their members.
 */
public abstract class TypeScriptClassBase {
  /**
   * Private because the class holds only static helpers and is never instantiated.
   */
  private TypeScriptClassBase() {
  }

  /**
   * Offers the processor the members no name finds: the index signatures, then the members whose name is computed
   * ([key]: T, which have no plain name). False when the processor stopped.
   */
  public static boolean processIndexSignatureAndComputedNameMembers(@NotNull PsiScopeProcessor processor,
                                                                    @NotNull ResolveState state,
                                                                    @NotNull List<? extends TypeScriptTypeMember> members,
                                                                    TypeScriptIndexSignature @NotNull [] indexSignatures) {
    // Index signatures go first, so a processor that stops at its first match sees them before any
    // computed-name member.
    for (TypeScriptIndexSignature signature : indexSignatures) {
      if (!processor.execute(signature, state)) return false;
    }
    for (PsiElement member : members) {
      // A member whose name is null is taken as one with a computed name. Named members are left
      // to the lookup by name.
      if (member instanceof PsiNamedElement named && named.getName() == null && !processor.execute(member, state)) return false;
    }
    return true;
  }
}
