/*
 * Models an object type as an immutable, ordered list of members: call and construct signatures,
 * named and computed properties, and index signatures. The record renders, compares and hashes
 * through its member list, so members must implement equals and hashCode. Type transforms map each
 * member and rebuild the record only when some member object changed. Visitors reach the types
 * inside each member, and function types come from the call signatures split by their construct
 * flag. The nested classes are the member kinds; three write their own text, while computed
 * properties are written by the record.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSFunctionType;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An object type given by its members, in the order they are written: {(a: A): R; new (a: A): N}. EMPTY has none.
 */
public class JSRecordTypeImpl extends JSTypeBaseImpl implements JSRecordType {
  /**
   * Shared record with no members and the empty source.
   */
  public static final JSRecordTypeImpl EMPTY = new JSRecordTypeImpl(JSTypeSource.EMPTY, List.of());

  @NotNull private final List<TypeMember> myMembers;

  public JSRecordTypeImpl(@NotNull JSTypeSource source, @NotNull List<? extends TypeMember> members) {
    super(source);
    // Members are copied into an unmodifiable list, so later changes to the caller's list do not
    // reach this record; List.copyOf rejects null members.
    myMembers = List.copyOf(members);
  }

  @Override
  @NotNull
  public List<TypeMember> getTypeMembers() {
    return myMembers;
  }

  @Override
  @Nullable
  public PropertySignature findPropertySignature(@NotNull String name) {
    // Returns the first property with exactly this name; a computed property matches only its
    // bracketed name such as [Symbol.iterator], and call and index signatures are skipped.
    for (TypeMember member : myMembers) {
      if (member instanceof PropertySignature property && property.getMemberName().equals(name)) return property;
    }
    return null;
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    builder.append("{");
    boolean first = true;
    for (TypeMember member : myMembers) {
      // The separator goes before each member but the first, so members a: A and b?: B give {a: A;
      // b?: B}, and no members give {}.
      if (!first) builder.append("; ");
      first = false;
      if (member instanceof CallSignatureImpl signature) signature.buildText(format, builder);
      if (member instanceof PropertySignatureImpl property) property.buildText(format, builder);
      if (member instanceof IndexSignatureImpl index) index.buildText(format, builder);
      // Computed properties have no text method of their own, so they are written here the same
      // way as named ones, with any for a missing type.
      if (member instanceof ComputedPropertySignatureImpl computed) {
        if (computed.isConst()) builder.append("readonly ");
        builder.append(computed.getMemberName()).append(computed.isOptional() ? "?: " : ": ");
        if (computed.getJSType() != null) computed.getJSType().buildTypeText(format, builder);
        else builder.append("any");
      }
    }
    builder.append("}");
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    // Compares the member lists in order by their equals methods, so the context and resolve flag
    // are not used, and the same members in another order are not equivalent.
    return myMembers.equals(((JSRecordTypeImpl)type).myMembers);
  }

  @Override
  protected int hashCodeImpl() {
    // Hashes the class name together with the member list that equivalence compares.
    return Objects.hash(getClass().getName(), myMembers);
  }

  @Override
  @NotNull
  protected JSRecordType asRecordTypeNoCache() {
    // A record already is its own record form, so nothing is built.
    return this;
  }

  /** The record of the members with their types transformed (a generic parameter bound, ...); itself when none changes. */
  @Override
  @NotNull
  protected JSType copyTypeHierarchy(@NotNull com.intellij.util.Function<? super JSType, ? extends JSType> childTransform,
                                     @NotNull JSTypeSource newSource) {
    List<TypeMember> members = myMembers.stream().map(member -> member.copyTypeHierarchy(childTransform)).toList();
    for (int i = 0; i < members.size(); i++) {
      // Members are compared by identity: the first one that changed builds a new record with the
      // new source; when all are the same objects this record is kept, its source included.
      if (members.get(i) != myMembers.get(i)) return new JSRecordTypeImpl(newSource, members);
    }
    return this;
  }

  /** The function types of its call signatures, with newCallSignatures those of its construct signatures. */
  @Override
  @NotNull
  protected java.util.stream.Stream<JSType> getFunctionTypesImpl(@NotNull ProcessingContext context, boolean newCallSignatures) {
    // Keeps the call signatures whose construct flag equals the argument: for {(): A; new (): B},
    // false yields the first signature's function type and true the second's.
    return getCallSignatures().stream().filter(signature -> signature.isConstruct() == newCallSignatures).map(CallSignature::getFunctionType);
  }

  @Override
  public void acceptChildren(@NotNull JSRecursiveTypeVisitor visitor) {
    // Computed properties are also property signatures, so their types are visited too; a property
    // without a type is skipped, while both types of an index signature are always visited.
    for (TypeMember member : myMembers) {
      if (member instanceof CallSignature signature) signature.getFunctionType().accept(visitor);
      if (member instanceof PropertySignature property && property.getJSType() != null) property.getJSType().accept(visitor);
      if (member instanceof IndexSignature index) {
        index.getMemberParameterType().accept(visitor);
        index.getMemberType().accept(visitor);
      }
    }
  }

  /**
   * A call signature: (a: A): R, or with new a construct signature.
   */
  public static final class CallSignatureImpl implements CallSignature {
    private final boolean myConstruct;
    @NotNull private final JSFunctionType myFunctionType;

    public CallSignatureImpl(boolean construct, @NotNull JSFunctionType functionType) {
      myConstruct = construct;
      myFunctionType = functionType;
    }

    @Override
    public boolean isConstruct() {
      return myConstruct;
    }

    @Override
    @NotNull
    public JSFunctionType getFunctionType() {
      return myFunctionType;
    }

    void buildText(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
      // The new prefix comes first; a function type of this implementation then writes its
      // parameter list, a colon and its return type, so a construct signature taking a: A and
      // returning N gives new (a: A): N.
      if (myConstruct) builder.append("new ");
      if (myFunctionType instanceof JSFunctionTypeImpl function) {
        function.buildSignatureText(format, builder);
        builder.append(": ");
        // A missing return type is written any for TypeScript and * otherwise.
        JSType returnType = function.getReturnType();
        if (returnType != null) returnType.buildTypeText(format, builder);
        else builder.append(function.isTypeScript() ? "any" : "*");
      }
      else {
        // Other function type classes write their whole type text after the prefix.
        myFunctionType.buildTypeText(format, builder);
      }
    }

    @Override
    public boolean equals(Object o) {
      // Function types compare by equals, not by equivalence.
      return o instanceof CallSignatureImpl other && myConstruct == other.myConstruct && myFunctionType.equals(other.myFunctionType);
    }

    @Override
    public int hashCode() {
      return Objects.hash(myConstruct, myFunctionType);
    }
  }

  /**
   * A property: name: Type, with ? when optional and readonly when it cannot be assigned.
   */
  public static final class PropertySignatureImpl implements PropertySignature {
    @NotNull private final String myName;
    @Nullable private final JSType myType;
    private final boolean myOptional;
    private final boolean myReadonly;
    @NotNull private final MemberSource mySource;

    public PropertySignatureImpl(@NotNull String name, @Nullable JSType type, boolean optional, boolean readonly,
                                 @NotNull MemberSource source) {
      myName = name;
      myType = type;
      myOptional = optional;
      myReadonly = readonly;
      mySource = source;
    }

    /**
     * A property no element declares.
     */
    public PropertySignatureImpl(@NotNull String name, @Nullable JSType type, boolean optional, boolean readonly) {
      // Uses the shared empty member source.
      this(name, type, optional, readonly, JSRecordMemberSourceFactory.createEmptySource());
    }

    /**
     * A property declared by one element (none when it is null).
     */
    public PropertySignatureImpl(@NotNull String name, @Nullable JSType type, boolean optional, boolean readonly,
                                 @Nullable PsiElement source) {
      // A non-null element becomes a one-element source; null gives the empty source.
      this(name, type, optional, readonly, source == null ? JSRecordMemberSourceFactory.createEmptySource()
                                                          : JSRecordMemberSourceFactory.createSource(List.of(source)));
    }

    @Override
    @NotNull
    public String getMemberName() {
      return myName;
    }

    @Override
    @Nullable
    public JSType getJSType() {
      return myType;
    }

    @Override
    public boolean isOptional() {
      return myOptional;
    }

    public boolean isReadonly() {
      return myReadonly;
    }

    @Override
    public boolean isConst() {
      // isReadonly and isConst read the same flag.
      return myReadonly;
    }

    @Override
    @NotNull
    public MemberSource getMemberSource() {
      return mySource;
    }

    @Override
    @NotNull
    public TypeMember copyTypeHierarchy(@NotNull com.intellij.util.Function<? super JSType, ? extends JSType> transform) {
      // Always builds a new signature, even when the type comes back unchanged; name, flags and
      // source carry over, and a missing type stays missing.
      return new PropertySignatureImpl(myName, myType == null ? null : myType.transformTypeHierarchy(transform), myOptional, myReadonly,
                                       mySource);
    }

    /** The same name, optionality and readonly flag, and equivalent types. */
    @Override
    public boolean isEquivalentTo(@Nullable TypeMember other, @Nullable ProcessingContext context, boolean allowResolve) {
      // The member source is not compared.
      return other instanceof PropertySignatureImpl o && myName.equals(o.myName) && myOptional == o.myOptional &&
             myReadonly == o.myReadonly && JSType.isEquivalentToSafe(myType, o.myType, context, allowResolve);
    }

    void buildText(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
      if (myReadonly) builder.append("readonly ");
      // Name b, optional and readonly, with type B gives readonly b?: B; a missing type is written
      // any.
      builder.append(myName).append(myOptional ? "?: " : ": ");
      if (myType != null) myType.buildTypeText(format, builder);
      else builder.append("any");
    }

    @Override
    public boolean equals(Object o) {
      // Equality ignores the member source, so the same property declared by different elements is
      // equal.
      return o instanceof PropertySignatureImpl other && myName.equals(other.myName) && Objects.equals(myType, other.myType) &&
             myOptional == other.myOptional && myReadonly == other.myReadonly;
    }

    @Override
    public int hashCode() {
      return Objects.hash(myName, myType, myOptional, myReadonly);
    }
  }

  /**
   * An index signature: [key: KeyType]: ValueType. An implicit one is declared by no element: it is gathered from the
   * computed keys of an object literal.
   */
  public static final class IndexSignatureImpl implements IndexSignature {
    @NotNull private final JSType myKeyType;
    @NotNull private final JSType myValueType;
    @Nullable private final PsiElement mySourceElement;
    private final boolean myImplicit;

    public IndexSignatureImpl(@NotNull JSType keyType, @NotNull JSType valueType, @NotNull MemberSource source, boolean implicit) {
      // Only the first element of the source is kept, or null when the source has none.
      this(keyType, valueType, source.getAllSourceElements().isEmpty() ? null : source.getAllSourceElements().get(0), implicit);
    }

    public IndexSignatureImpl(@NotNull JSType keyType, @NotNull JSType valueType, @Nullable PsiElement sourceElement,
                              boolean implicit) {
      myKeyType = keyType;
      myValueType = valueType;
      mySourceElement = sourceElement;
      myImplicit = implicit;
    }

    @Override
    @NotNull
    public JSType getMemberParameterType() {
      return myKeyType;
    }

    @Override
    @NotNull
    public JSType getMemberType() {
      return myValueType;
    }

    @Override
    @NotNull
    public TypeMember copyTypeHierarchy(@NotNull com.intellij.util.Function<? super JSType, ? extends JSType> transform) {
      // Transforms both types and keeps the source element and implicit flag; a new signature is
      // built each time.
      return new IndexSignatureImpl(myKeyType.transformTypeHierarchy(transform), myValueType.transformTypeHierarchy(transform),
                                    mySourceElement, myImplicit);
    }

    /** Equivalent key and value types. */
    @Override
    public boolean isEquivalentTo(@Nullable TypeMember other, @Nullable ProcessingContext context, boolean allowResolve) {
      // Unlike equals, this does not compare the implicit flag, so an implicit and a declared
      // signature with equivalent types are equivalent.
      return other instanceof IndexSignatureImpl o && myKeyType.isEquivalentTo(o.myKeyType, context, allowResolve) &&
             myValueType.isEquivalentTo(o.myValueType, context, allowResolve);
    }

    void buildText(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
      // No key name is stored, so the key is always written as key: string keys to number values
      // give [key: string]: number.
      builder.append("[key: ");
      myKeyType.buildTypeText(format, builder);
      builder.append("]: ");
      myValueType.buildTypeText(format, builder);
    }

    @Override
    public boolean equals(Object o) {
      // The source element is left out of equality and hashing; the implicit flag is included.
      return o instanceof IndexSignatureImpl other && myKeyType.equals(other.myKeyType) && myValueType.equals(other.myValueType) &&
             myImplicit == other.myImplicit;
    }

    @Override
    public int hashCode() {
      return Objects.hash(myKeyType, myValueType, myImplicit);
    }
  }

  /**
   * A property with a computed key written as a reference: [Symbol.iterator]: T. Its name is the bracketed reference,
   * which is no name a property is looked up by.
   */
  public static final class ComputedPropertySignatureImpl implements PropertySignature {
    @NotNull private final String myReferenceName;
    @Nullable private final JSType myType;
    private final boolean myOptional;
    private final boolean myReadonly;
    @NotNull private final MemberSource mySource;

    public ComputedPropertySignatureImpl(@NotNull String referenceName, @Nullable JSType type, boolean optional, boolean readonly,
                                         @NotNull MemberSource source) {
      myReferenceName = referenceName;
      myType = type;
      myOptional = optional;
      myReadonly = readonly;
      mySource = source;
    }

    @Override
    @NotNull
    public String getMemberName() {
      // The reference is bracketed, so Symbol.iterator gives [Symbol.iterator].
      return "[" + myReferenceName + "]";
    }

    @Override
    public boolean hasValidName() {
      // Reports that the member name is not a usable property name.
      return false;
    }

    @Override
    @Nullable
    public JSType getJSType() {
      return myType;
    }

    @Override
    public boolean isOptional() {
      return myOptional;
    }

    @Override
    public boolean isConst() {
      // The readonly flag is reported as const.
      return myReadonly;
    }

    @Override
    @NotNull
    public MemberSource getMemberSource() {
      return mySource;
    }
  }
}
