/*
 * Holds the stored form of an implicit element: a name, an optional namespace, optional type and
 * user strings, and one int that packs every boolean and enum attribute through FLAGS_STRUCTURE.
 * The builder constructor starts from the builder's flags and sets some of them before freezing
 * the int: class or interface from the type, JSDoc presence and deprecation from the provider's
 * comments, and optionality. serialize writes the qualified name, the flags and then each present
 * string, and deserialize reads them back in that order. deserialize uses the HAS_* flags to know
 * which strings follow, and sends function-typed entries to JSImplicitFunctionStructureImpl
 * together with their parameters. toBuilder and toImplicitElement turn the stored data back into a
 * builder or an element.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.documentation.JSDocumentationUtils;
import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.EnumSetStructureElement;
import com.intellij.lang.javascript.index.flags.EnumStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.index.flags.FlagsStructureElement;
import com.intellij.lang.javascript.index.flags.IntFlagsSerializer;
import com.intellij.lang.javascript.psi.JSElementBase;
import com.intellij.lang.javascript.psi.JSNamespace;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.JSQualifiedNameImpl;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElementStructure;
import com.intellij.lang.javascript.psi.stubs.JSIndexableImplicitElement;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.util.io.DataInputOutputUtil;
import com.intellij.util.io.IOUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSImplicitElementStructureImpl implements JSImplicitElementStructure {
  protected static final BooleanStructureElement NAMESPACE_EXPLICITLY_DECLARED_FLAG = new BooleanStructureElement();
  protected static final EnumSetStructureElement<JSImplicitElement.Property> PROPERTIES_FLAG = new EnumSetStructureElement<>(JSImplicitElement.Property.class);
  protected static final EnumStructureElement<JSImplicitElement.Type> TYPE_FLAG = new EnumStructureElement<>(JSImplicitElement.Type.class);
  protected static final EnumStructureElement<JSContext> JS_CONTEXT_FLAG = new EnumStructureElement<>(JSContext.class);
  protected static final EnumStructureElement<JSAttributeList.AccessType> ACCESS_TYPE_FLAG = new EnumStructureElement<>(JSAttributeList.AccessType.class);
  protected static final BooleanStructureElement DEPRECATED_FLAG = new BooleanStructureElement();
  protected static final BooleanStructureElement HAS_TYPE_STRING_FLAG = new BooleanStructureElement();
  protected static final BooleanStructureElement HAS_USER_STRING_FLAG = new BooleanStructureElement();
  protected static final BooleanStructureElement IS_CLASS_FLAG = new BooleanStructureElement();
  protected static final BooleanStructureElement IS_INTERFACE_FLAG = new BooleanStructureElement();
  protected static final BooleanStructureElement IS_OPTIONAL_FLAG = new BooleanStructureElement();
  protected static final BooleanStructureElement HAS_JSDOC_FLAG = new BooleanStructureElement();

  /**
   * Every readFlag and writeFlag in this class goes through this one structure, so all listed
   * elements share the single int in myFlags.
   */
  protected static final FlagsStructure FLAGS_STRUCTURE =
    new FlagsStructure(NAMESPACE_EXPLICITLY_DECLARED_FLAG, PROPERTIES_FLAG, TYPE_FLAG, JS_CONTEXT_FLAG, ACCESS_TYPE_FLAG,
                       DEPRECATED_FLAG, HAS_TYPE_STRING_FLAG, HAS_USER_STRING_FLAG,
                       IS_CLASS_FLAG, IS_OPTIONAL_FLAG, IS_INTERFACE_FLAG, HAS_JSDOC_FLAG);

  /**
   * Packed values of every FLAGS_STRUCTURE element; equals and hashCode compare it as a whole int.
   */
  protected final int myFlags;
  protected final @NotNull String myName;
  private final @Nullable JSQualifiedName myNamespace;
  protected final @Nullable String myTypeString;
  private final @Nullable String myUserString;

  public JSImplicitElementStructureImpl(JSImplicitElementImpl.@NotNull Builder builder) {
    myName = builder.myName;
    myNamespace = builder.myNamespace;
    myTypeString = builder.myTypeString;
    myUserString = builder.myUserString;

    // Starts from the builder's flags; the steps below overwrite only the elements they name and
    // keep the rest.
    int flags = builder.myFlags;

    // Types that provide a namespace mark the element as a class or interface, for example
    // Type.Interface sets IS_INTERFACE_FLAG, so isClassOrInterface later returns INTERFACE; these
    // flags are only ever set to true here, never cleared.
    final JSImplicitElement.Type type = readFlag(TYPE_FLAG, flags);
    if (type.providesNamespace()) {
      flags = writeFlag(flags, type == JSImplicitElement.Type.Interface ? IS_INTERFACE_FLAG : IS_CLASS_FLAG, true);
    }
    PsiElement provider = builder.myProvider;
    // Comment lookups need the provider's AST, so without a provider or AST access HAS_JSDOC_FLAG
    // and DEPRECATED_FLAG keep whatever the builder passed in.
    if (provider != null && builder.myAllowAstAccess) {
      // A provider that is itself a comment never counts as having JSDoc, even when a comment is
      // found for it.
      boolean isRealElementMirror = !(provider instanceof PsiComment);
      PsiElement docComment = JSDocumentationUtils.findCommentForImplicitElement(provider);
      flags = writeFlag(flags, HAS_JSDOC_FLAG, isRealElementMirror && docComment != null);

      // Elements with MinorImportance skip the deprecation lookup, so their DEPRECATED_FLAG stays
      // as the builder set it.
      if (!(readFlag(PROPERTIES_FLAG, flags).contains(JSImplicitElement.Property.MinorImportance))) {
        final JSDocComment commentToSearchDeprecated = JSDocumentationUtils.findOwnDocCommentForImplicitElement(provider);
        if (commentToSearchDeprecated != null && commentToSearchDeprecated.hasDeprecatedTag()) {
          flags = writeFlag(flags, DEPRECATED_FLAG, true);
        }
      }
    }
    // Unlike the flags above, IS_OPTIONAL_FLAG is always overwritten from the builder, true or
    // false.
    flags = writeFlag(flags, IS_OPTIONAL_FLAG, builder.myOptional);

    myFlags = flags;
    // the Function type is reserved for function structures
    assert getType() == JSImplicitElement.Type.Function == this instanceof JSImplicitFunctionStructureImpl;
  }

  /**
   * Stores the flags exactly as given, with no derivation; deserialize uses it because the flags
   * were already derived before they were written.
   */
  protected JSImplicitElementStructureImpl(int flags, @NotNull String name, @Nullable JSQualifiedName namespace, @Nullable String typeString,
                                           @Nullable String userString) {
    myFlags = flags;
    myName = name;
    myNamespace = namespace;
    myTypeString = typeString;
    myUserString = userString;
  }

  @Override
  public @NotNull String getName() {
    return myName;
  }

  @Override
  public @Nullable JSQualifiedName getNamespace() {
    return myNamespace;
  }

  @Override
  public @NotNull String getQualifiedName() {
    // With namespace "a.b" and name "c" this gives "a.b.c"; with no namespace it is just "c".
    final String prefix = myNamespace != null ? myNamespace.getQualifiedName() + "." : "";
    return prefix + myName;
  }

  @Override
  public boolean isNamespaceExplicitlyDeclared() {
    return readFlag(NAMESPACE_EXPLICITLY_DECLARED_FLAG);
  }

  @Override
  public @Nullable String getUserString() {
    return myUserString;
  }

  protected final <T> T readFlag(FlagsStructureElement<T> structureElement) {
    return readFlag(structureElement, myFlags);
  }

  /**
   * Static form, so the constructor and deserialize can read from an int that is not yet stored in
   * myFlags.
   */
  protected static <T> T readFlag(FlagsStructureElement<T> structureElement, int flags) {
    return IntFlagsSerializer.INSTANCE.readValue(FLAGS_STRUCTURE, structureElement, flags);
  }

  @Contract(pure = true)
  protected static <T> int writeFlag(int currentFlags, FlagsStructureElement<T> structureElement, T value) {
    return IntFlagsSerializer.INSTANCE.writeValue(FLAGS_STRUCTURE, structureElement, value, currentFlags);
  }

  @Override
  public void serialize(@NotNull DataOutput dataStream) throws IOException {
    // The write order is qualified name, flags, type string, user string; deserialize reads in the
    // same order, so both must change together.
    JSQualifiedNameImpl qName = JSQualifiedNameImpl.create(myName, myNamespace);
    JSQualifiedNameImpl.serialize(qName, dataStream);
    DataInputOutputUtil.writeINT(dataStream, myFlags);
    // A string is written only when present, and the reader decides whether to read one from the
    // HAS_* flag alone, so the flag and the string must agree or later reads would be out of step
    // with the bytes.
    if (myTypeString != null) {
      assert readFlag(HAS_TYPE_STRING_FLAG);
      IOUtil.writeUTF(dataStream, myTypeString);
    }

    if (myUserString != null) {
      assert readFlag(HAS_USER_STRING_FLAG);
      IOUtil.writeUTF(dataStream, myUserString);
    }
  }

  /**
   * Reads back what serialize wrote, in the same order.
   */
  public static @NotNull JSImplicitElementStructureImpl deserialize(DataInput dataStream) throws IOException {
    JSQualifiedNameImpl name = JSQualifiedNameImpl.deserialize(dataStream);
    // serialize always writes a name built from myName, so a stored entry has a non-null name
    // here.
    assert name != null;
    int flags = DataInputOutputUtil.readINT(dataStream);

    boolean hasType = IntFlagsSerializer.INSTANCE.readValue(FLAGS_STRUCTURE, HAS_TYPE_STRING_FLAG, flags);
    String typeString = hasType ? IOUtil.readUTF(dataStream) : null;
    boolean hasUserString = IntFlagsSerializer.INSTANCE.readValue(FLAGS_STRUCTURE, HAS_USER_STRING_FLAG, flags);
    String userString = hasUserString ? IOUtil.readUTF(dataStream) : null;
    JSImplicitElement.Type type = IntFlagsSerializer.INSTANCE.readValue(FLAGS_STRUCTURE, TYPE_FLAG, flags);

    // Non-function types end after the strings; function types go on to read the parameter list
    // that follows them.
    if (!type.isFunction()) {
      return new JSImplicitElementStructureImpl(flags, name.getName(), name.getParent(), typeString, userString);
    }
    List<JSImplicitParameterStructure> parameters = JSImplicitFunctionStructureImpl.deserializeParameters(dataStream);
    return new JSImplicitFunctionStructureImpl(flags, name.getName(), name.getParent(), typeString, userString, parameters);
  }


  @Override
  public @NotNull JSImplicitElement.Type getType() {
    return readFlag(TYPE_FLAG);
  }

  @Override
  public @NotNull JSContext getJSContext() {
    return readFlag(JS_CONTEXT_FLAG);
  }

  @Override
  public @NotNull JSAttributeList.AccessType getAccessType() {
    return readFlag(ACCESS_TYPE_FLAG);
  }

  @Override
  public boolean hasMinorImportance() {
    return readFlag(PROPERTIES_FLAG).contains(JSImplicitElement.Property.MinorImportance);
  }

  @Override
  public boolean isDeprecated() {
    return readFlag(DEPRECATED_FLAG);
  }

  public boolean isOptional() {
    return readFlag(IS_OPTIONAL_FLAG);
  }

  @Override
  public @Nullable String getTypeString() {
    return myTypeString;
  }

  public boolean isConst() {
    return readFlag(PROPERTIES_FLAG).contains(JSImplicitElement.Property.Constant);
  }

  public @NotNull JSImplicitElementImpl.Builder toBuilder() {
    // The builder starts with a null provider; fillBuilder then copies every field, including the
    // already derived flags.
    final JSImplicitElementImpl.Builder builder = new JSImplicitElementImpl.Builder(myName, null);
    fillBuilder(builder);
    return builder;
  }

  /**
   * Protected so that subclasses can add their own fields after these are copied.
   */
  protected void fillBuilder(JSImplicitElementImpl.@NotNull Builder builder) {
    builder.setName(myName)
          .setNamespace(myNamespace)
          .setFlags(myFlags)
          .setTypeString(myTypeString)
          .setPossiblyUnregisteredUserString(myUserString);
  }

  @Override
  public JSElementBase.@NotNull ClassOrInterface isClassOrInterface() {
    // Interface is checked first, so if both flags were set the result would be INTERFACE; with
    // neither set it is NONE.
    return readFlag(IS_INTERFACE_FLAG) ? JSElementBase.ClassOrInterface.INTERFACE : readFlag(IS_CLASS_FLAG) ? JSElementBase.ClassOrInterface.CLASS : JSElementBase.ClassOrInterface.NONE;
  }

  @Override
  public @NotNull JSNamespace getJSNamespace() {
    return JSNamedTypeFactory.buildJSNamespace(this);
  }

  @Override
  public boolean hasJSDoc() {
    return readFlag(HAS_JSDOC_FLAG);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Comparing exact classes keeps a function structure from equaling a plain structure with the
    // same fields.
    if (o == null || getClass() != o.getClass()) return false;

    JSImplicitElementStructureImpl impl = (JSImplicitElementStructureImpl)o;

    if (myFlags != impl.myFlags) return false;
    if (!myName.equals(impl.myName)) return false;
    if (!Objects.equals(myNamespace, impl.myNamespace)) return false;
    if (!Objects.equals(myTypeString, impl.myTypeString)) return false;
    if (!Objects.equals(myUserString, impl.myUserString)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Combines the same five fields that equals compares, each step multiplying by 31, with 0 for
    // a null field.
    int result = myFlags;
    result = 31*result + myName.hashCode();
    result = 31*result + (myNamespace != null ? myNamespace.hashCode() : 0);
    result = 31*result + (myTypeString != null ? myTypeString.hashCode() : 0);
    result = 31*result + (myUserString != null ? myUserString.hashCode() : 0);
    return result;
  }

  @Override
  public @NotNull JSIndexableImplicitElement toImplicitElement(@Nullable PsiElement provider) {
    return new JSImplicitElementImpl(this, provider);
  }
}
