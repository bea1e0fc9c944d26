package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.JSQualifiedNameImpl;
import com.intellij.lang.javascript.psi.JSType;

import org.jetbrains.annotations.NotNull;

/**
 * A type known by a name, seen from an instance or a static context.
 */
public interface JSNamedType extends JSType {
  /**
   * The side the name is seen from: instance, static or unknown.
   */
  @NotNull
  JSTypeContext getTypeContext();

  /**
   * The name the type is known by: its simple text read as a dotted name (Array, a.b.Foo).
   */
  default JSQualifiedName getQualifiedName() {
    // Read from the simple type text, so a type whose text is not a dotted name may give null.
    return JSQualifiedNameImpl.fromQualifiedName(getTypeText(TypeTextFormat.SIMPLE));
  }

  static JSType createType(@NotNull String name, @NotNull JSTypeSource source, @NotNull JSTypeContext context) {
    return JSNamedTypeFactory.createType(name, source, context);
  }

  static JSType createType(@NotNull String name, @NotNull JSTypeSource source, @NotNull JSContext context) {
    return JSNamedTypeFactory.createType(name, source, context);
  }

  /**
   * Whether the type is a named type with one of the names.
   */
  static boolean isNamedTypeWithNames(@org.jetbrains.annotations.Nullable JSType type, String @NotNull ... names) {
    // Any other type, null included, has no name.
    if (!(type instanceof JSNamedType named)) return false;
    JSQualifiedName name = named.getQualifiedName();
    // Matches the full dotted name exactly, so Foo does not match a.Foo.
    return name != null && java.util.Arrays.asList(names).contains(name.getQualifiedName());
  }
}
