/*
 * A generic parameter is held as three things: its id, whether a call is now inferring its
 * argument, and an optional constraint. An assignability check first accepts the same parameter.
 * Then, if the parameter is applying and the processing context holds generic mappings, the
 * candidate type is recorded under the id and accepted. Otherwise the common check decides.
 * Members come from the constraint. Serialization, equivalence, hashing and copies all carry the
 * id, state and constraint together.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.resolve.JSGenericMappings;
import com.intellij.lang.javascript.psi.resolve.JSGenericTypesEvaluator;
import com.intellij.psi.PsiElement;
import com.intellij.util.Function;
import com.intellij.util.ProcessingContext;

import java.text.CharacterIterator;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A generic parameter T used as a type. It accepts itself; in a call (where its argument is being inferred) the rules of
 * the subclasses decide. Its members are those of its constraint.
 */
public class JSGenericParameterImpl extends JSTypeBaseImpl implements JSGenericParameterType {
  /**
   * Set to Boolean.TRUE in a processing context while the arguments of a call are checked.
   */
  public static final String CALL_ENVIRONMENT = "js.generic.call.environment";

  /**
   * Two parameters count as the same parameter when their ids are equal, whatever their sources.
   */
  @NotNull private final JSTypeSubstitutor.JSTypeGenericId myGenericId;
  /**
   * The state is part of equivalence and hashing, so the same T applying and not applying are
   * different types.
   */
  @NotNull private final JSGenericState myApplying;
  @Nullable protected final JSType myConstraintType;

  public JSGenericParameterImpl(@NotNull JSTypeSubstitutor.JSTypeGenericId genericId, @NotNull JSTypeSource source,
                                @NotNull JSGenericState applying, @Nullable JSType constraintType) {
    super(source);
    myGenericId = genericId;
    myApplying = applying;
    myConstraintType = constraintType;
  }

  /**
   * A plain JavaScript generic parameter (a JSDoc template), known by its name.
   */
  public JSGenericParameterImpl(@NotNull String name, @NotNull JSTypeSource source, @Nullable JSType constraintType) {
    // Created in state NON, so a plain template never records bindings during assignability
    // checks.
    this(new JSTypeSubstitutor.StringGenericId(name), source, JSGenericState.NON, constraintType);
  }

  public JSGenericParameterImpl(@NotNull JSTypeSource source, @NotNull CharacterIterator inputStream) {
    super(source);
    myGenericId = JSTypeSerializer.readGenericId(inputStream);
    // The read order (id, state name, constraint) must match the write order in serialize.
    String applying = JSTypeSerializer.readString(inputStream);
    try {
      myApplying = JSGenericState.valueOf(applying);
    }
    catch (IllegalArgumentException e) {
      // An unknown state name is rethrown as the serializer's deserialization exception, with the
      // name in the message.
      throw new JSTypeSerializer.JSTypeDeserializationException("unknown generic state " + applying);
    }
    myConstraintType = JSTypeSerializer.NULLABLE_TYPE_SERIALIZER.read(source, inputStream);
  }

  @Override
  public void serialize(@NotNull StringBuilder outputStream) {
    // The write order must stay the same as the read order in the stream constructor.
    JSTypeSerializer.writeGenericId(myGenericId, outputStream);
    JSTypeSerializer.writeString(myApplying.name(), outputStream);
    JSTypeSerializer.NULLABLE_TYPE_SERIALIZER.write(myConstraintType, outputStream);
  }

  @Override
  @NotNull
  public JSTypeSubstitutor.JSTypeGenericId getGenericId() {
    return myGenericId;
  }

  @NotNull
  public String getName() {
    return myGenericId.getName();
  }

  @NotNull
  public JSGenericState getApplyingState() {
    return myApplying;
  }

  /**
   * Whether the parameter stands in a call whose generic arguments are being inferred.
   */
  public boolean isApplying() {
    return myApplying == JSGenericState.APPLYING;
  }

  @Override
  @Nullable
  public JSType getConstraintType() {
    return myConstraintType;
  }

  /**
   * The constraint that bounds the parameter, declared or implied.
   */
  @Nullable
  protected JSType getRawConstraintType() {
    // Subclasses may override this to supply an implied bound. asRecordTypeNoCache uses it, while
    // getConstraintType, equivalence and hashing use the stored field.
    return myConstraintType;
  }

  @Nullable
  public PsiElement getSourceElement() {
    return getSource().getSourceElement();
  }

  protected static boolean isCallEnvironment(@NotNull ProcessingContext processingContext) {
    // Boolean.TRUE.equals makes a missing key count as false.
    return Boolean.TRUE.equals(processingContext.get(CALL_ENVIRONMENT));
  }

  @NotNull
  public JSGenericParameterImpl copyWithSourceAndApplying(@NotNull JSTypeSource source, @NotNull JSGenericState state) {
    // The id and constraint are kept as they are; only the source and state change.
    return new JSGenericParameterImpl(myGenericId, source, state, myConstraintType);
  }

  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType elementType, @NotNull ProcessingContext processingContext) {
    // The same parameter is accepted before any mapping is touched, so T accepts T even while
    // applying.
    if (elementType instanceof JSGenericParameterType parameter && myGenericId.equals(parameter.getGenericId())) return true;
    // While a call's generic arguments are inferred, the type given here is a candidate for this parameter.
    JSGenericMappings mappings = isApplying() ? JSGenericTypesEvaluator.getGenericMappings(processingContext) : null;
    if (mappings != null) {
      // The candidate is stored under the id and accepted, so this check cannot fail during
      // inference. Checking T against number records number for T.
      mappings.getMapping().putValue(myGenericId, elementType);
      return true;
    }
    // Reached when the parameter is not applying, or when the context holds no mappings.
    return isDirectlyAssignableTypeWithoutApplying(elementType, processingContext);
  }

  protected boolean isDirectlyAssignableTypeWithoutApplying(@NotNull JSType elementType, @NotNull ProcessingContext processingContext) {
    return isDirectlyAssignableTypeCommon(elementType, processingContext).isAssignable();
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    // Only the name is printed; the constraint never appears in the text.
    builder.append(getName());
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    JSGenericParameterImpl other = (JSGenericParameterImpl)type;
    return myGenericId.equals(other.myGenericId) && myApplying == other.myApplying &&
           JSType.isEquivalentToSafe(myConstraintType, other.myConstraintType, context, allowResolve);
  }

  @Override
  protected int hashCodeImpl() {
    return Objects.hash(myGenericId, myApplying, myConstraintType);
  }

  @Override
  @NotNull
  protected JSRecordType asRecordTypeNoCache() {
    JSType constraint = getRawConstraintType();
    // A parameter with no constraint falls back to the base record type.
    return constraint != null ? constraint.asRecordType() : super.asRecordTypeNoCache();
  }

  @Override
  public void acceptChildren(@NotNull JSRecursiveTypeVisitor visitor) {
    if (myConstraintType != null) myConstraintType.accept(visitor);
  }

  @Override
  @NotNull
  protected JSType copyTypeHierarchy(@NotNull Function<? super JSType, ? extends JSType> childTransform, @NotNull JSTypeSource newSource) {
    // With no constraint there is nothing to transform, so this instance is returned and newSource
    // is not used.
    if (myConstraintType == null) return this;
    JSType newConstraint = JSTypeUtils.transformTypeHierarchySafe(myConstraintType, childTransform);
    // The check is by identity, as in other copies; an unchanged constraint keeps this instance.
    return newConstraint == myConstraintType ? this : new JSGenericParameterImpl(myGenericId, newSource, myApplying, newConstraint);
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource source) {
    // The applying state is kept, so a copy made for a new source still records bindings if the
    // original did.
    return copyWithSourceAndApplying(source, myApplying);
  }
}
