package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;
import org.jetbrains.annotations.Nullable;

/**
 * A type named by a (qualified) name, such as Foo or a.b.Foo.
 */
public interface TypeScriptSingleType extends JSElement {
  @Nullable
  String getQualifiedTypeName();

  @Nullable
  TypeScriptTypeArgumentList getTypeArgumentList();
}
