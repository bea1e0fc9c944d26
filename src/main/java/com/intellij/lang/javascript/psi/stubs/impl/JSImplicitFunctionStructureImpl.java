/*
 * Extends the implicit element structure with an immutable list of parameter structures. The list
 * is appended when serializing, compared in equals and hashCode, and passed on when filling a
 * builder or creating the function element. The builder constructor takes the builder's parameter
 * list and treats null as empty; the other constructor takes a list the caller already has.
 * deserializeParameters reads back exactly the tail that serialize appends after the base fields.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.lang.javascript.psi.stubs.JSIndexableImplicitElement;
import com.intellij.psi.PsiElement;
import com.intellij.util.io.DataInputOutputUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The structure of an implicit function: that of an element of the Function type, its type string being the return
 * type, followed by its parameters.
 */
public class JSImplicitFunctionStructureImpl extends JSImplicitElementStructureImpl {
  private final @NotNull List<JSImplicitParameterStructure> myParameters;

  public JSImplicitFunctionStructureImpl(@NotNull JSImplicitElementImpl.Builder builder) {
    super(builder);
    // A null builder list becomes an empty one, and List.copyOf detaches the stored list from
    // later changes to the builder's list; copyOf also throws NullPointerException on null
    // entries.
    myParameters = builder.myParameters == null ? List.of() : List.copyOf(builder.myParameters);
  }

  protected JSImplicitFunctionStructureImpl(int flags, @NotNull String name, @Nullable JSQualifiedName namespace,
                                            @Nullable String typeString, @Nullable String userString,
                                            @NotNull List<JSImplicitParameterStructure> parameters) {
    super(flags, name, namespace, typeString, userString);
    // Copied so that later changes to the caller's list cannot alter this structure or its hash.
    myParameters = List.copyOf(parameters);
  }

  public @NotNull List<JSImplicitParameterStructure> getParameters() {
    return myParameters;
  }

  public boolean isGetProperty() {
    return readFlag(PROPERTIES_FLAG).contains(JSImplicitElement.Property.GetFunction);
  }

  public boolean isSetProperty() {
    return readFlag(PROPERTIES_FLAG).contains(JSImplicitElement.Property.SetFunction);
  }

  /**
   * The parameters follow the element's own fields: their count, then each one.
   */
  @Override
  public void serialize(@NotNull DataOutput dataStream) throws IOException {
    super.serialize(dataStream);
    // The count comes first so deserializeParameters knows how many records follow; for two
    // parameters the stream holds the base fields, then 2, then both parameter records.
    DataInputOutputUtil.writeINT(dataStream, myParameters.size());
    for (JSImplicitParameterStructure parameter : myParameters) parameter.serialize(dataStream);
  }

  /**
   * Reads only the parameter tail, so the caller must already have consumed the base fields; a
   * count of zero yields an empty list.
   */
  static @NotNull List<JSImplicitParameterStructure> deserializeParameters(@NotNull DataInput dataStream) throws IOException {
    int count = DataInputOutputUtil.readINT(dataStream);
    List<JSImplicitParameterStructure> parameters = new ArrayList<>(count);
    for (int i = 0; i < count; i++) parameters.add(JSImplicitParameterStructure.deserialize(dataStream));
    return parameters;
  }

  @Override
  protected void fillBuilder(@NotNull JSImplicitElementImpl.Builder builder) {
    super.fillBuilder(builder);
    // The builder receives this list as it is; since the list is immutable, changes cannot flow
    // back into this structure.
    builder.myParameters = myParameters;
  }

  @Override
  public @NotNull JSIndexableImplicitElement toImplicitElement(@Nullable PsiElement provider) {
    // The resulting function element is given the same parameter list, so it reports the
    // parameters stored here.
    return new JSImplicitFunctionImpl(this, myParameters, provider);
  }

  @Override
  public boolean equals(Object o) {
    // Besides the base fields, the parameter lists must match element by element and in order.
    return super.equals(o) && myParameters.equals(((JSImplicitFunctionStructureImpl)o).myParameters);
  }

  @Override
  public int hashCode() {
    // The parameters are mixed into the base hash, so structures that are equal under equals also
    // hash alike.
    return 31 * super.hashCode() + myParameters.hashCode();
  }
}
