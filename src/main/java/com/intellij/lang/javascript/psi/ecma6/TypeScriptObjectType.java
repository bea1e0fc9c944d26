package com.intellij.lang.javascript.psi.ecma6;

/**
 * An object type literal: { name: Type; method(): Type; [key: string]: Type }.
 */
public interface TypeScriptObjectType extends TypeScriptType {
}
