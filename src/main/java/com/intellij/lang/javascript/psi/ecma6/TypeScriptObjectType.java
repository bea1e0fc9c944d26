package com.intellij.lang.javascript.psi.ecma6;

import org.jetbrains.annotations.NotNull;

/**
 * An object type literal: { name: Type; method(): Type; [key: string]: Type }.
 */
public interface TypeScriptObjectType extends TypeScriptType {
  /**
   * The members in the order they are written: property, method, call and index signatures.
   */
  @NotNull
  TypeScriptTypeMember[] getTypeMembers();

  @NotNull
  TypeScriptIndexSignature[] getIndexSignatures();
}
