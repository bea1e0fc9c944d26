package com.intellij.lang.javascript.psi.ecma6;

import org.jetbrains.annotations.NotNull;

import java.util.Arrays;

/**
 * An object type literal: { name: Type; method(): Type; [key: string]: Type }.
 */
public interface TypeScriptObjectType extends TypeScriptType {
  /**
   * The members in the order they are written: property, method, call and index signatures.
   */
  @NotNull
  default TypeScriptTypeMember[] getTypeMembers() {
    // Only direct children count, and any child that is not a member, such as punctuation, is
    // dropped.
    return Arrays.stream(getChildren()).filter(TypeScriptTypeMember.class::isInstance).toArray(TypeScriptTypeMember[]::new);
  }

  @NotNull
  default TypeScriptIndexSignature[] getIndexSignatures() {
    // This is recomputed from getTypeMembers on each call, so it keeps the written order.
    return Arrays.stream(getTypeMembers()).filter(TypeScriptIndexSignature.class::isInstance).toArray(TypeScriptIndexSignature[]::new);
  }
}
