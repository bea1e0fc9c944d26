/*
 * Represents a TypeScript type parameter as declared: a generic id plus an optional constraint and
 * an optional default, each held as a lazy value. serialize writes the id, constraint and default
 * in that order after the base data, and the stream constructor reads them back in the same order,
 * so the two must change together. Most operations read the constraint and default through the
 * getters, which evaluate the lazy values; copyWithNewSource passes the holders on unevaluated.
 * toGenericParameter turns the declaration into a use-site parameter that keeps the id and
 * constraint but drops the default.
 */
package com.intellij.lang.javascript.psi.types.typescript;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.types.JSGenericParameterType;
import com.intellij.lang.javascript.psi.types.JSRecursiveTypeVisitor;
import com.intellij.lang.javascript.psi.types.JSTypeBaseImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSerializer;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.util.Function;
import com.intellij.util.ProcessingContext;

import java.text.CharacterIterator;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TypeScriptGenericDeclarationTypeImpl extends JSTypeBaseImpl implements JSGenericParameterType {
	@NotNull
	private final JSTypeSubstitutor.JSTypeGenericId myId;
	@Nullable
	private final NotNullLazyValue<? extends JSType> myConstraintType;
	@Nullable
	private final NotNullLazyValue<? extends JSType> myDefaultType;

	public TypeScriptGenericDeclarationTypeImpl(@NotNull final JSTypeSubstitutor.JSTypeGenericId id,
			@Nullable final NotNullLazyValue<? extends JSType> constraintType, @Nullable final NotNullLazyValue<? extends JSType> defaultType,
			@NotNull final JSTypeSource source) {
		super(source);
		myId = id;
		myConstraintType = constraintType;
		myDefaultType = defaultType;
	}

	/**
	 * Reads in the order serialize writes: id, then constraint, then default. A null from the
	 * nullable serializer becomes a null field; any other value is wrapped as a constant lazy
	 * value.
	 */
	public TypeScriptGenericDeclarationTypeImpl(@NotNull final JSTypeSource source, @NotNull final CharacterIterator inputStream) {
		super(source);
		myId = JSTypeSerializer.readGenericId(inputStream);
		JSType constraintType = JSTypeSerializer.NULLABLE_TYPE_SERIALIZER.read(source, inputStream);
		myConstraintType = constraintType == null ? null : NotNullLazyValue.createConstantValue(constraintType);
		JSType defaultType = JSTypeSerializer.NULLABLE_TYPE_SERIALIZER.read(source, inputStream);
		myDefaultType = defaultType == null ? null : NotNullLazyValue.createConstantValue(defaultType);
	}

	@Override
	public void serialize(@NotNull final StringBuilder outputStream) {
		super.serialize(outputStream);
		JSTypeSerializer.writeGenericId(myId, outputStream);
		// Both slots are written even when absent, through the nullable serializer, so the reader
		// always finds a constraint slot followed by a default slot.
		JSTypeSerializer.NULLABLE_TYPE_SERIALIZER.write(getConstraintType(), outputStream);
		JSTypeSerializer.NULLABLE_TYPE_SERIALIZER.write(getDefaultType(), outputStream);
	}

	@NotNull
	@Override
	protected JSType copyTypeHierarchy(@NotNull Function<? super JSType, ? extends JSType> childTransform, @NotNull JSTypeSource newSource) {
		// The getters evaluate the lazy values, so the transform always sees concrete types.
		JSType defaultType = getDefaultType();
		JSType newDefault = JSTypeUtils.transformTypeHierarchySafe(defaultType, childTransform);
		JSType constraintType = getConstraintType();
		JSType newConstraint = JSTypeUtils.transformTypeHierarchySafe(constraintType, childTransform);
		// This is a reference comparison. If the transform returned the same objects for both
		// children, this instance is returned as is, and newSource is not applied.
		if(newDefault == defaultType && newConstraint == constraintType) {
			return this;
		}
		// Transformed children are wrapped as constant lazy values, and a null child stays null.
		return new TypeScriptGenericDeclarationTypeImpl(myId, newConstraint != null ? NotNullLazyValue.createConstantValue(newConstraint) : null,
				newDefault != null ? NotNullLazyValue.createConstantValue(newDefault) : null, newSource);
	}

	@NotNull
	@Override
	protected JSType copyWithNewSource(@NotNull final JSTypeSource source) {
		// Reuses the same lazy holders, so nothing is evaluated here.
		return new TypeScriptGenericDeclarationTypeImpl(myId, myConstraintType, myDefaultType, source);
	}

	@Override
	protected boolean isDirectlyAssignableTypeImpl(@NotNull final JSType elementType, @NotNull final ProcessingContext processingContext) {
		return super.isDirectlyAssignableTypeImpl(elementType, processingContext);
	}

	@Override
	public void acceptChildren(@NotNull final JSRecursiveTypeVisitor visitor) {
		JSType constraintType = getConstraintType();
		if(constraintType != null) {
			// The constraint is visited before the default, and an absent child is skipped.
			constraintType.accept(visitor);
		}

		JSType defaultType = getDefaultType();
		if(defaultType != null) {
			defaultType.accept(visitor);
		}
	}

	@Override
	protected boolean isEquivalentToWithSameClass(@NotNull final JSType type, @Nullable final ProcessingContext context,
			final boolean allowResolve) {
		TypeScriptGenericDeclarationTypeImpl rType = (TypeScriptGenericDeclarationTypeImpl) type;
		// A name mismatch returns false before the constraint and default are compared; the id
		// itself is still compared last.
		if(!Objects.equals(rType.getName(), getName())) {
			return false;
		}

		if(!JSType.isEquivalentToSafe(getConstraintType(), rType.getConstraintType(), context, allowResolve)) {
			return false;
		}

		if(!JSType.isEquivalentToSafe(getDefaultType(), rType.getDefaultType(), context, allowResolve)) {
			return false;
		}

		return myId.equals(rType.myId);
	}

	@Override
	protected int hashCodeImpl() {
		// Hashes the id, constraint and default that equivalence compares; the name is left out
		// because it comes from the id.
		return Objects.hash(myId, getConstraintType(), getDefaultType());
	}

	@Override
	protected void buildTypeTextImpl(@NotNull final TypeTextFormat format, @NotNull final JSTypeTextBuilder builder) {
		// Writes the constraint before the default. For a parameter T with default string and
		// constraint object, the text is "T extends object=string".
		builder.append(myId.getName());

		JSType constraintType = getConstraintType();
		if(constraintType != null) {
			builder.append(" extends ");
			constraintType.buildTypeText(format, builder);
		}

		JSType defaultType = getDefaultType();
		if(defaultType != null) {
			builder.append("=");
			defaultType.buildTypeText(format, builder);
		}
	}

	@Override
	@Nullable
	public JSType getConstraintType() {
		// Evaluates the lazy value on each call; returns null when no constraint was given.
		return myConstraintType != null ? myConstraintType.getValue() : null;
	}

	@Nullable
	public JSType getDefaultType() {
		return myDefaultType != null ? myDefaultType.getValue() : null;
	}

	@NotNull
	public String getName() {
		return myId.getName();
	}

	@Override
	@NotNull
	public JSTypeSubstitutor.JSTypeGenericId getGenericId() {
		return myId;
	}

	@NotNull
	public JSGenericParameterType toGenericParameter() {
		// The default is dropped. The three-argument constructor gives the new parameter the NON
		// state.
		return new TypeScriptGenericParameterImpl(myId, getSource(), getConstraintType());
	}
}
