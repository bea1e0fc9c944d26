package com.intellij.lang.javascript.psi.ecma6;

import org.jetbrains.annotations.Nullable;

/**
 * A type named by a (qualified) name, such as Foo or a.b.Foo.
 */
public interface TypeScriptSingleType extends TypeScriptType {
  @Nullable
  String getQualifiedTypeName();

  @Nullable
  TypeScriptTypeArgumentList getTypeArgumentList();
}
