/*
 * Models a TypeScript type parameter at a use site, building on the shared generic parameter base
 * with TypeScript-specific assignability, copying and constraint lookup. Assignability follows one
 * of three paths, chosen by whether a constraint exists, whether the context is a call
 * environment, and whether either side is non-TypeScript. When no explicit constraint is stored,
 * getRawConstraintType falls back to the declaring type parameter, found through the owner of the
 * generic id. copyTypeHierarchy resets the state to NON, while copyWithSourceAndApplying takes the
 * state it is given.
 */
package com.intellij.lang.javascript.psi.types.typescript;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptSingleType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameter;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterListOwner;
import com.intellij.lang.javascript.psi.types.JSGenericParameterImpl;
import com.intellij.lang.javascript.psi.types.JSGenericParameterType;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;
import com.intellij.lang.javascript.psi.types.TypeScriptTypeParser;
import com.intellij.psi.PsiElement;
import com.intellij.util.Function;
import com.intellij.util.ProcessingContext;

import java.text.CharacterIterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TypeScriptGenericParameterImpl extends JSGenericParameterImpl {
	public TypeScriptGenericParameterImpl(@NotNull final JSTypeSubstitutor.JSTypeGenericId id, @NotNull final JSTypeSource source,
			@Nullable final JSType constraintType) {
		// The state defaults to NON.
		this(id, source, constraintType, JSGenericParameterType.JSGenericState.NON);
	}

	public TypeScriptGenericParameterImpl(@NotNull final JSTypeSource source, @NotNull final CharacterIterator inputStream) {
		super(source, inputStream);
	}

	public TypeScriptGenericParameterImpl(@NotNull final JSTypeSubstitutor.JSTypeGenericId id, @NotNull final JSTypeSource source,
			@Nullable final JSType constraintType, @NotNull final JSGenericParameterType.JSGenericState isApplying) {
		super(id, source, isApplying, constraintType);
	}

	@Override
	protected boolean isDirectlyAssignableTypeWithoutApplying(@NotNull final JSType elementType, @NotNull final ProcessingContext processingContext) {
		JSType constraintType = getConstraintType();

		boolean currentCallEnv = isCallEnvironment(processingContext);
		// An unconstrained parameter inside a call environment accepts any element type.
		if((constraintType == null) && currentCallEnv) {
			// T(call) = T(call)
			return true;
		}

		// True when either this type or the element type is not TypeScript, for example a
		// TypeScript T compared against a JavaScript-sourced type.
		boolean isJavaScriptContext = !isTypeScript() || !elementType.isTypeScript();
		// With a constraint, a call environment or a JavaScript context checks the element against
		// the constraint instead. For T extends string, a number element gets whatever string
		// answers for number.
		if(constraintType != null && (currentCallEnv || isJavaScriptContext)) {
			return constraintType.isDirectlyAssignableType(elementType, processingContext);
		}

		// Remaining cases are no constraint outside a call, or a constraint in pure TypeScript
		// outside a call; both use the base class's common check.
		return isDirectlyAssignableTypeCommon(elementType, processingContext).isAssignable();
	}

	@Override
	@NotNull
	protected JSType copyTypeHierarchy(@NotNull final Function<? super JSType, ? extends JSType> childTransform,
			@NotNull final JSTypeSource newSource) {
		// Without a constraint there is nothing to transform, so this instance is returned
		// whatever newSource is.
		if(getConstraintType() == null) {
			return this;
		}

		JSType transformedConstraint = getConstraintType().transformTypeHierarchy(childTransform);
		// Reference comparison: an unchanged constraint keeps this instance.
		if(transformedConstraint == getConstraintType()) {
			return this;
		}

		// If the transform turned the constraint into a parameter with this same id, the new
		// parameter takes that parameter's constraint instead of being constrained by itself.
		if(transformedConstraint instanceof JSGenericParameterImpl) {
			JSGenericParameterImpl constraintParameter = (JSGenericParameterImpl) transformedConstraint;
			if(getGenericId().equals(constraintParameter.getGenericId())) {
				return new TypeScriptGenericParameterImpl(getGenericId(), newSource, constraintParameter.getConstraintType());
			}
		}
		// Both branches use the three-argument constructor, so the copy's state becomes NON.
		return new TypeScriptGenericParameterImpl(getGenericId(), newSource, transformedConstraint);
	}

	@Override
	@Nullable
	protected JSType getRawConstraintType() {
		JSType explicitType = getConstraintType();
		if(explicitType != null) {
			return explicitType;
		}
		// resolve implicit generic parameter constraint like 'export class Promise<T, R extends T>'
		PsiElement element = getSourceElement();
		// Without a single-type source element there is no reference from which to find a
		// declaration.
		if(!(element instanceof TypeScriptSingleType)) {
			return null;
		}
		TypeScriptSingleType singleType = (TypeScriptSingleType) element;
		// Only a bare reference counts: it must have no type arguments, and its qualified name
		// must equal this parameter's name.
		if(singleType.getTypeArgumentList() == null && getName().equals(singleType.getQualifiedTypeName())) {
			TypeScriptTypeParameter ourParameter = resolveGenericParameterStubSafe();
			if(ourParameter != null) {
				TypeScriptType constraint = ourParameter.getTypeConstraint();
				if(constraint != null) {
					// The declared constraint is converted to a type on every call; nothing is
					// cached here.
					return constraint.getJSType();
				}
			}
		}
		return null;
	}

	@Nullable
	private TypeScriptTypeParameter resolveGenericParameterStubSafe() {
		JSTypeSubstitutor.JSTypeGenericId id = getGenericId();
		// Only ids from the TypeScript type parser carry an owner element; any other id gives
		// null.
		if(!(id instanceof TypeScriptTypeParser.TypeParameterGenericId)) {
			return null;
		}
		PsiElement owner = ((TypeScriptTypeParser.TypeParameterGenericId) id).getOwner();
		if(!(owner instanceof TypeScriptTypeParameterListOwner)) {
			return null;
		}
		// Linear search by name: the first match wins, and no match gives null.
		for(TypeScriptTypeParameter parameter : ((TypeScriptTypeParameterListOwner) owner).getTypeParameters()) {
			if(getName().equals(parameter.getName())) {
				return parameter;
			}
		}
		return null;
	}

	@NotNull
	@Override
	public JSGenericParameterImpl copyWithSourceAndApplying(@NotNull final JSTypeSource source, @NotNull final JSGenericParameterType.JSGenericState state) {
		// Keeps the id and the constraint holder, replacing only the source and the state.
		return new TypeScriptGenericParameterImpl(getGenericId(), source, myConstraintType, state);
	}
}
