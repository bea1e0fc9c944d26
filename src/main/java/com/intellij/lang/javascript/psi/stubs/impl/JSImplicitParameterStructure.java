/*
 * Immutable value holding one implicit parameter, with a compact binary form. serialize and
 * deserialize must keep the same field order: name, a type-presence boolean, the optional type
 * text, and one byte of marks. equals and hashCode compare all four fields.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A parameter of an implicit function as the indexes keep it: name, type text, optional and rest marks.
 */
public final class JSImplicitParameterStructure {
  private final @NotNull String myName;
  private final @Nullable String myTypeString;
  private final boolean myOptional;
  private final boolean myRest;

  public JSImplicitParameterStructure(@NotNull String name, @Nullable String typeString, boolean optional, boolean rest) {
    myName = name;
    myTypeString = typeString;
    myOptional = optional;
    myRest = rest;
  }

  public @NotNull String getName() {
    return myName;
  }

  public @Nullable String getTypeString() {
    return myTypeString;
  }

  public boolean isOptional() {
    return myOptional;
  }

  public boolean isRest() {
    return myRest;
  }

  void serialize(@NotNull DataOutput out) throws IOException {
    // writeUTF throws UTFDataFormatException when a string encodes to more than 65535 bytes.
    out.writeUTF(myName);
    // A presence boolean precedes the type text, so a null type string round-trips as null instead
    // of being written as text.
    out.writeBoolean(myTypeString != null);
    if (myTypeString != null) out.writeUTF(myTypeString);
    // Both marks share one byte, with bit 1 for optional and bit 2 for rest; an optional rest
    // parameter writes 3, a plain one writes 0.
    out.writeByte((myOptional ? 1 : 0) | (myRest ? 2 : 0));
  }

  static @NotNull JSImplicitParameterStructure deserialize(@NotNull DataInput in) throws IOException {
    String name = in.readUTF();
    String typeString = in.readBoolean() ? in.readUTF() : null;
    // The byte is read back as a signed int, but only the two low bits are tested, so 3 decodes to
    // optional and rest, and 2 to rest alone.
    int marks = in.readByte();
    return new JSImplicitParameterStructure(name, typeString, (marks & 1) != 0, (marks & 2) != 0);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof JSImplicitParameterStructure other && myName.equals(other.myName) &&
           Objects.equals(myTypeString, other.myTypeString) && myOptional == other.myOptional && myRest == other.myRest;
  }

  @Override
  public int hashCode() {
    return Objects.hash(myName, myTypeString, myOptional, myRest);
  }
}
