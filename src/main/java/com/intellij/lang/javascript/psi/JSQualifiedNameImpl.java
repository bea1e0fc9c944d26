package com.intellij.lang.javascript.psi;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dotted name kept as its last part and its parent name; equal when all parts are.
 */
public final class JSQualifiedNameImpl implements JSQualifiedName {
  @NotNull private final String myName;
  /**
   * The parent is always an Impl, so equals and hashCode compare parents by value all the way up
   * the chain.
   */
  @Nullable private final JSQualifiedNameImpl myParent;

  private JSQualifiedNameImpl(@NotNull String name, @Nullable JSQualifiedNameImpl parent) {
    myName = name;
    myParent = parent;
  }

  @NotNull
  public static JSQualifiedNameImpl create(@NotNull String name, @Nullable JSQualifiedName parent) {
    // The parent is rebuilt from its dotted text, so any JSQualifiedName becomes a chain of Impl
    // parts.
    return new JSQualifiedNameImpl(name, parent == null ? null : fromQualifiedName(parent.getQualifiedName()));
  }

  /**
   * The name of a dotted text: "a.b.c" is c in b in a.
   */
  @NotNull
  public static JSQualifiedNameImpl fromQualifiedName(@NotNull String qualifiedName) {
    JSQualifiedNameImpl result = null;
    // Limit -1 keeps empty parts: "a." gives a then an empty part, where a plain split would drop
    // the trailing empty one.
    for (String part : qualifiedName.split("\\.", -1)) result = new JSQualifiedNameImpl(part, result);
    // Never null: split always yields at least one part.
    return result;
  }

  /**
   * Writes whether a name follows, then its parent the same way, then its last part.
   */
  public static void serialize(@Nullable JSQualifiedNameImpl name, @NotNull DataOutput out) throws IOException {
    // Parents are written first, root outermost: a.b writes true, true, false, "a", "b".
    out.writeBoolean(name != null);
    if (name == null) return;
    serialize(name.myParent, out);
    // writeUTF throws when a part encodes to more than 65535 bytes.
    out.writeUTF(name.myName);
  }

  @Nullable
  public static JSQualifiedNameImpl deserialize(@NotNull DataInput in) throws IOException {
    if (!in.readBoolean()) return null;
    // Reads in the order serialize wrote: the parent chain first, then this part.
    JSQualifiedNameImpl parent = deserialize(in);
    return new JSQualifiedNameImpl(in.readUTF(), parent);
  }

  @Override
  @NotNull
  public String getName() {
    return myName;
  }

  @Override
  @Nullable
  public JSQualifiedNameImpl getParent() {
    return myParent;
  }

  @Override
  @NotNull
  public String getQualifiedName() {
    // Rebuilt on every call by recursing to the root, so the cost grows with depth.
    return myParent == null ? myName : myParent.getQualifiedName() + "." + myName;
  }

  @Override
  public boolean equals(Object o) {
    // Equal only when every part along the chain is equal, compared from the last part up.
    return o instanceof JSQualifiedNameImpl other && myName.equals(other.myName) && Objects.equals(myParent, other.myParent);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myName, myParent);
  }

  @Override
  public String toString() {
    return getQualifiedName();
  }

  /**
   * The dotted text of the name; null for no name.
   */
  @org.jetbrains.annotations.Nullable
  public static String toString(@org.jetbrains.annotations.Nullable JSQualifiedName name) {
    return name == null ? null : name.getQualifiedName();
  }

  /**
   * Whether this is the given name or a name inside it.
   */
  public boolean matches(@NotNull String qualifiedName) {
    String text = getQualifiedName();
    // The added dot keeps a.bc from matching a.b, while a.b and a.b.c both match a.b.
    return text.equals(qualifiedName) || text.startsWith(qualifiedName + ".");
  }

  /**
   * The name a definition defines: a.b for a.b = ...; null when its target is no plain chain of names.
   */
  @org.jetbrains.annotations.Nullable
  public static JSQualifiedNameImpl buildProvidedNamespace(@NotNull JSDefinitionExpression definition) {
    JSExpression expression = definition.getExpression();
    // A target that is no reference falls back to the definition's own name text, split at dots.
    if (!(expression instanceof JSReferenceExpression reference)) {
      String name = definition.getName();
      return name == null ? null : fromQualifiedName(name);
    }
    JSQualifiedName name = com.intellij.lang.javascript.index.JSSymbolUtil.getAccurateReferenceName(reference);
    // A reference that yields no accurate name gives no namespace.
    return name == null ? null : fromQualifiedName(name.getQualifiedName());
  }

  @org.jetbrains.annotations.Nullable
  public static JSQualifiedNameImpl fromQualifiedNamedElement(@NotNull com.intellij.lang.javascript.psi.stubs.JSImplicitElement element) {
    String qualifiedName = element.getQualifiedName();
    return qualifiedName == null ? null : fromQualifiedName(qualifiedName);
  }
}
