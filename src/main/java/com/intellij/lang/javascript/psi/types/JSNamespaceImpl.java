/*
 * Models a namespace as a named type: the qualified name becomes the type's text and its side
 * becomes the type context, while both are kept to answer the namespace queries.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSNamespace;
import com.intellij.lang.javascript.psi.JSQualifiedName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A namespace as the type named by its qualified name ("" for the global namespace) in its context.
 */
public final class JSNamespaceImpl extends JSTypeImpl implements JSNamespace {
  @Nullable private final JSQualifiedName myQualifiedName;
  @NotNull private final JSContext myContext;

  public JSNamespaceImpl(@Nullable JSQualifiedName qualifiedName, @NotNull JSContext context, @NotNull JSTypeSource source) {
    // A null name gives empty text; the side maps to the type context constant of the same name,
    // so both enums need matching constant names, and the type is always marked explicitly
    // declared.
    super(qualifiedName == null ? "" : qualifiedName.getQualifiedName(), source, JSTypeContext.valueOf(context.name()), true);
    myQualifiedName = qualifiedName;
    myContext = context;
  }

  @Override
  @Nullable
  public JSQualifiedName getQualifiedName() {
    return myQualifiedName;
  }

  @Override
  @NotNull
  public JSContext getJSContext() {
    return myContext;
  }
}
