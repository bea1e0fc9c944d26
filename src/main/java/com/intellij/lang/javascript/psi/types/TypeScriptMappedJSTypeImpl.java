/*
 * Models a TypeScript mapped type, written `{[K in P as N]: R}`, with optional `readonly` and `?`
 * modifiers or their minus forms, and expands it into concrete record, index-signature, array or
 * tuple types. The key variable's id, the key type P, the template R and the optional name type N
 * are fixed at construction, and serialization writes and reads them in one shared order.
 * Substitution first distributes over `keyof` unions, arrays and tuples, then turns each finite
 * key literal into a property, carrying optionality and declaring elements over from the `keyof`
 * target. Assignability uses the substituted form when it differs, otherwise a per-key
 * indexed-access check, which during generic inference may also bind the `keyof` target from the
 * operand's properties.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSField;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSResolvedTypeId;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeSubstitutionContext;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.JSTypeWithIncompleteSubstitution;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptEnum;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptEnumField;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptLiteralType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptStringLiteralType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeAlias;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeOperator;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptLiteralBasedPropertyElementImpl;
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.lang.javascript.psi.resolve.JSGenericMappings;
import com.intellij.lang.javascript.psi.resolve.JSGenericTypesEvaluator;
import com.intellij.lang.javascript.psi.resolve.generic.JSTypeSubstitutorImpl;
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeGuard;
import com.intellij.lang.javascript.psi.types.primitives.JSNumberType;
import com.intellij.lang.javascript.psi.types.primitives.JSPrimitiveArrayType;
import com.intellij.lang.javascript.psi.types.primitives.JSPrimitiveReadonlyArrayType;
import com.intellij.lang.javascript.psi.types.primitives.JSPrimitiveType;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.lang.javascript.psi.types.primitives.JSSymbolType;
import com.intellij.lang.javascript.psi.types.primitives.TypeScriptNeverJSTypeImpl;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.openapi.util.RecursionManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.Function;
import com.intellij.util.ProcessingContext;
import com.intellij.util.SmartList;
import com.intellij.util.ThreeState;
import com.intellij.util.containers.ContainerUtil;

import java.text.CharacterIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TypeScriptMappedJSTypeImpl extends JSTypeBaseImpl implements
                                                                     JSType.CompositeStructure,
                                                                     JSTypeWithIncompleteSubstitution,
                                                                     JSDistributedType,
                                                                     JSEvaluableType,
                                                                     JSTypeWithGenericParameters {
	/**
	 * Guard key passed to JSRecursiveTypeUtil.computeWithRecursiveTypes by both the type-operator
	 * assignability check and the homomorphic inference. It tracks nested visits of the same pair
	 * of types.
	 */
	private static final Key<Map<JSResolvedTypeId, Set<JSResolvedTypeId>>> CONVERT_TO_INDEX_ACCESS_KEY =
			Key.create("convert.as.index.key");
	/**
	 * Prefix for the temporary generic ids made per operand property during inference. For
	 * property "a" the id is "_infer_a", and stripping the prefix gives "a" back when the mapping
	 * is read.
	 */
	private static final String INFER_GENERIC_PREFIX = "_infer_";

	/**
	 * The four modifier flags are independent. Text output gives the minus form priority when both
	 * the plain and minus flag of a pair are set.
	 */
	private final boolean myReadonly;
	private final boolean myMinusReadonly;
	private final boolean myOptional;
	private final boolean myMinusOptional;
	/**
	 * Id of the key variable K. isParameter matches occurrences of K by this id.
	 */
	@NotNull
	private final JSTypeSubstitutor.JSTypeGenericId myParameterId;
	/**
	 * The type after `in`, such as `keyof T` or a union of literals.
	 */
	@NotNull
	private final JSType myParameterType;
	/**
	 * The template type after the separator, evaluated once per key.
	 */
	@NotNull
	private final JSType myResultType;
	/**
	 * The `as` clause that renames keys, or null when the mapped type has none.
	 */
	@Nullable
	private final JSType myNameType;

	/**
	 * Computed on first use and then reused. It is true when P mentions a generic parameter other
	 * than K. In that case substituteImpl returns this unchanged, and substituteCompletely expands
	 * the type with a fresh context and caches the result.
	 */
	private final NotNullLazyValue<Boolean> myHasForeignParameters =
			NotNullLazyValue.atomicLazy(() -> JSTypeUtils.hasForeignGenericParameter(
					getParameterType(), new HashSet<>(Collections.singletonList(
							getParameterId()))));

	/**
	 * The boolean parameters come in the order readonly, optional, minus-readonly, minus-optional,
	 * which differs from the serialization order. Callers must keep this order.
	 */
	@ApiStatus.Internal
	public TypeScriptMappedJSTypeImpl(@NotNull final JSTypeSource source, final boolean isReadonly, final boolean isOptional,
	                                  final boolean isMinusReadonly, final boolean isMinusOptional,
	                                  @NotNull final JSTypeSubstitutor.JSTypeGenericId parameterId, @NotNull final JSType parameterType,
	                                  @NotNull final JSType resultType, @Nullable final JSType nameType) {
		super(source);
		myParameterId = parameterId;
		myReadonly = isReadonly;
		myMinusReadonly = isMinusReadonly;
		myOptional = isOptional;
		myMinusOptional = isMinusOptional;
		myParameterType = parameterType;
		myResultType = resultType;
		myNameType = nameType;
	}

	/**
	 * Reads the fields in exactly the order serialize writes them: id, readonly, minus-readonly,
	 * optional, minus-optional, P, R, then the nullable N. Changing one side without the other
	 * corrupts stored types.
	 */
	TypeScriptMappedJSTypeImpl(@NotNull final JSTypeSource source, @NotNull final CharacterIterator inputStream) {
		super(source);

		myParameterId = JSTypeSerializer.readGenericId(inputStream);
		myReadonly = JSTypeSerializer.readBoolean(inputStream);
		myMinusReadonly = JSTypeSerializer.readBoolean(inputStream);
		myOptional = JSTypeSerializer.readBoolean(inputStream);
		myMinusOptional = JSTypeSerializer.readBoolean(inputStream);
		myParameterType = JSTypeSerializer.TYPE_SERIALIZER.read(source, inputStream);
		myResultType = JSTypeSerializer.TYPE_SERIALIZER.read(source, inputStream);
		myNameType = JSTypeSerializer.NULLABLE_TYPE_SERIALIZER.read(source, inputStream);
	}

	@Override
	public void serialize(@NotNull final StringBuilder outputStream) {
		// Base data goes first so the deserializing constructor's super call consumes it before
		// this class's fields.
		super.serialize(outputStream);

		JSTypeSerializer.writeGenericId(myParameterId, outputStream);
		JSTypeSerializer.writeBoolean(myReadonly, outputStream);
		JSTypeSerializer.writeBoolean(myMinusReadonly, outputStream);
		JSTypeSerializer.writeBoolean(myOptional, outputStream);
		JSTypeSerializer.writeBoolean(myMinusOptional, outputStream);
		JSTypeSerializer.TYPE_SERIALIZER.write(myParameterType, outputStream);
		JSTypeSerializer.TYPE_SERIALIZER.write(myResultType, outputStream);
		JSTypeSerializer.NULLABLE_TYPE_SERIALIZER.write(myNameType, outputStream);
	}

	@Override
	protected void buildTypeTextImpl(@NotNull final JSType.TypeTextFormat format, @NotNull final JSTypeTextBuilder builder) {
		// With readonly and optional set, K named "K", P `keyof T` and no name type, this prints
		// `{readonly [K in keyof T]?`, then the separator and R, then `}`.
		builder.append("{");
		final boolean readonly = isReadonly();
		final boolean minusReadonly = isMinusReadonly();
		if (readonly || minusReadonly) {
			builder.append(minusReadonly ? "-readonly " : "readonly ");
		}
		builder.append("[");
		final String name = getParameterName();
		builder.append(name);
		builder.append(" in ");
		getParameterType().buildTypeText(format, builder);
		final var nameType = getNameType();
		if (nameType != null) {
			builder.append(" as ");
			nameType.buildTypeText(format, builder);
		}
		builder.append("]");
		final boolean optional = isOptional();
		final boolean minusOptional = isMinusOptional();
		if (optional || minusOptional) {
			// When both optional flags are set, `?` is printed, the reverse of the readonly
			// priority above.
			builder.append(optional ? "?" : "-?");
		}
		builder.append(getTypeSeparator());
		getResultType().buildTypeText(format, builder);
		builder.append("}");
	}

	@Override
	protected int hashCodeImpl() {
		// Only P and R feed the hash. Types that differ only in flags, id or name type collide but
		// still compare unequal in isEquivalentToWithSameClass.
		return Objects.hash(getParameterType(), getResultType());
	}

	@Override
	@NotNull
	protected JSType copyTypeHierarchy(@NotNull Function<? super JSType, ? extends JSType> childTransform,
	                                   @NotNull JSTypeSource newSource) {
		// Each child is transformed separately. If all three come back as the same instances, this
		// is returned without allocating; otherwise a new mapped type keeps the flags and K's id.
		final var newParameterType = JSTypeUtils.transformTypeHierarchySafe(getParameterType(), childTransform);
		final JSType newResultType = JSTypeUtils.transformTypeHierarchySafe(getResultType(), childTransform);
		final var newNamedType = JSTypeUtils.transformTypeHierarchySafe(getNameType(), childTransform);
		if (newParameterType == getParameterType() &&
		    newResultType == getResultType() &&
		    newNamedType == getNameType()) {
			return this;
		}
		return JSCompositeTypeFactory.createMappedType(newSource, isReadonly(), isOptional(), isMinusReadonly(), isMinusOptional(),
		                                               myParameterId, newParameterType, newResultType, newNamedType);
	}

	@NotNull
	@Override
	protected JSType copyWithNewSource(@NotNull final JSTypeSource source) {
		// Only the source changes; all fields are shared with this instance.
		return new TypeScriptMappedJSTypeImpl(source, myReadonly, myOptional, myMinusReadonly, myMinusOptional, myParameterId,
		                                      myParameterType, myResultType, myNameType);
	}

	@Override
	protected boolean isDirectlyAssignableTypeImpl(@NotNull final JSType elementType,
	                                               @NotNull final ProcessingContext processingContext) {
		// When substitution yields another type, that type alone decides assignability.
		JSType substitute = substitute();
		if (substitute != this) {
			return substitute.isDirectlyAssignableType(elementType, processingContext);
		}
		final JSType paramType = getParameterType();
		// The per-key check runs only for type-operator-like key types such as `keyof`. A false
		// result falls through to the base check instead of rejecting the element.
		if (JSTypeCastUtil.isTypeOperatorLikeType(paramType)) {
			if (isDirectAssignableForMappedTypeWithTypeOperator(elementType, this,
			                                                    processingContext, false)) {
				return true;
			}
		}
		return super.isDirectlyAssignableTypeImpl(elementType, processingContext);
	}

	@Override
	public Set<JSTypeSubstitutor.JSTypeGenericId> getGenericIds() {
		// K is the only generic parameter this type introduces.
		return Collections.singleton(myParameterId);
	}

	/**
	 * Checks the operand against the mapped type key by key. K becomes a mapped-type generic
	 * parameter, and R is related to `operand[K]`: with isDirectComparing false, R must accept
	 * `operand[K]`; with true, `operand[K]` must accept R. The homomorphic shortcut may answer
	 * first.
	 */
	public static boolean isDirectAssignableForMappedTypeWithTypeOperator(@NotNull final JSType operand,
	                                                                      @NotNull final TypeScriptMappedJSTypeImpl mappedType,
	                                                                      @NotNull final ProcessingContext processingContext,
	                                                                      final boolean isDirectComparing) {
		final var nameAsType = new TypeScriptMappedTypeGenericParameterImpl(mappedType.myParameterId, mappedType.getSource());
		// Strips indexed-access owners so `A["x"]["y"]` guards on `A`.
		final var typeForGuard = getSubstitutionTypeInIndexAccess(operand);

		// A non-null answer from the homomorphic shortcut is final.
		Boolean referencedType = processHomomorphicType(operand, mappedType, processingContext);
		if (referencedType != null) return referencedType;

		return JSRecursiveTypeUtil.computeWithRecursiveTypes(typeForGuard, nameAsType, CONVERT_TO_INDEX_ACCESS_KEY, nameAsType,
		                                                     processingContext,
		                                                     (type, ctx) -> {
			                                                     final var indexedType = JSCompositeTypeFactory
					                                                     .createIndexedAccessType(operand, type, mappedType.getSource());

			                                                     final JSType result = mappedType.getResultType();
			                                                     if (!isAssignableDirectOrInverseType(indexedType, result, ctx, isDirectComparing)) {
				                                                     return false;
			                                                     }

			                                                     // Relating `keyof operand` to P is attempted only
			                                                     // during generic evaluation when P holds a foreign
			                                                     // generic parameter. Its boolean result is ignored;
			                                                     // acceptance rests on the R check alone.
			                                                     final var paramType = mappedType.getParameterType();
			                                                     if (JSGenericTypesEvaluator.isGenericProcessingInProgress(ctx) && JSTypeUtils
					                                                     .hasForeignGenericParameter(paramType)) {
				                                                     final var typeOperator = JSCompositeTypeFactory
						                                                     .createKeyOfType(operand, operand.getSource());

				                                                     isAssignableDirectOrInverseType(typeOperator, paramType,
				                                                                                     ctx, isDirectComparing);
			                                                     }

			                                                     return true;
		                                                     });
	}

	/**
	 * Handles `[K in keyof X]` key types. If R is `X[K]` indexed by this type's own K, the answer
	 * is whether X accepts the operand, or true when X is generic and the operand is JavaScript.
	 * During generic inference with a generic X, it tries to infer X from the operand's properties
	 * and then returns null, as it does for every other shape.
	 */
	@Nullable
	private static Boolean processHomomorphicType(@NotNull final JSType operand,
	                                              @NotNull final TypeScriptMappedJSTypeImpl mappedType,
	                                              @NotNull final ProcessingContext processingContext) {
		final var paramType = mappedType.getParameterType();

		// Without a `keyof` there is no homomorphic form, so the caller continues with the general
		// check.
		if (!(paramType instanceof JSKeyofType)) return null;
		final var referencedType = ((JSKeyofType)paramType).getReferencedType();
		final var resultType = mappedType.getResultType();

		if (resultType instanceof final TypeScriptIndexedAccessJSTypeImpl indexedAccess) {
			final var parameterType = indexedAccess.getParameterType();
			if (parameterType instanceof JSGenericParameterType && mappedType.getGenericIds().contains(
					((JSGenericParameterType)parameterType).getGenericId())) {
				if (referencedType.isEquivalentTo(indexedAccess.getOwner(), processingContext)) {
					// For example, `{[K in keyof T]: T[K]}` against operand O reduces to whether T
					// accepts O.
					return (referencedType instanceof JSGenericParameterType && operand.isJavaScript()) ||
					       referencedType.isDirectlyAssignableType(operand, processingContext);
				}
			}
		}

		// The inference branch runs only while generic arguments are being evaluated and X is
		// still an unbound generic parameter.
		if (JSGenericTypesEvaluator.isGenericProcessingInProgress(processingContext) && referencedType instanceof JSGenericParameterType) {
			final Map<String, JSRecordType.MemberSource> sourceMap = new HashMap<>();
			final Collection<JSRecordType.PropertySignature> allProperties = operand.asRecordType().getProperties();
			final Set<String> optionalProps = new HashSet<>();
			final Set<String> readonlyProps = new HashSet<>();

			for (JSRecordType.PropertySignature property : allProperties) {
				JSGenericParameterImpl temp_Generic = new JSGenericParameterImpl(
						new JSTypeSubstitutor.StringGenericId(INFER_GENERIC_PREFIX + property.getMemberName()),
						resultType.getSource(), JSGenericParameterType.JSGenericState.APPLYING, null);

				// Every indexed access keyed by this type's own K, whatever its owner, becomes the
				// per-property temporary. With R `Box<T[K]>` and property `a: Box<number>`, the
				// check below compares `Box<_infer_a>` with `Box<number>`.
				final JSType type = resultType.transformTypeHierarchy(it ->
						                                                      it instanceof TypeScriptIndexedAccessJSTypeImpl &&
						                                                      isIndexedByOwnKey((TypeScriptIndexedAccessJSTypeImpl)it,
						                                                                        mappedType.getGenericIds()) ? temp_Generic :
						                                                      it);
				final JSType propType = property.getJSType();
				// A property without a type is left out of sourceMap. It then counts against
				// inferredCount, so X stays unbound.
				if (propType == null) continue;

				// If this check is re-entered, RecursionManager skips it. Its boolean result is
				// not used; only the entries it leaves in the generic mapping matter.
				RecursionManager.doPreventingRecursion("TypeScriptMappedJSTypeImpl.processHomomorphicType", false, () -> JSRecursiveTypeUtil.computeWithRecursiveTypes(
						type, propType, CONVERT_TO_INDEX_ACCESS_KEY, propType, processingContext, (t, ctx) -> type.isDirectlyAssignableType(t, ctx)));

				// Being present in sourceMap marks a name as eligible to become an inferred
				// property.
				sourceMap.put(property.getMemberName(),
				              JSRecordMemberSourceFactory.createSource(property.getMemberSource().getAllSourceElements(),
				                                                       JSRecordType.MemberSourceKind.MappedNoStatus));
				if (property.isOptional()) {
					optionalProps.add(property.getMemberName());
				}
				// Const properties become readonly in the inferred record.
				if (property.isConst()) {
					readonlyProps.add(property.getMemberName());
				}
			}

			final JSGenericMappings mappings = (JSGenericMappings)processingContext.get(JSGenericTypesEvaluator.ourGenericArgumentsMapKey);
			final List<JSRecordType.TypeMember> newTypeProps = new ArrayList<>();
			int inferredCount = 0;
			// The key set is copied because entries are removed while iterating. Every prefixed id
			// is removed, including ones with no matching property, so no temporary id stays in
			// the mapping.
			for (final JSTypeSubstitutor.JSTypeGenericId id : new HashSet<>(mappings.getMapping().keySet())) {
				final String name = id.getName();
				if (name.startsWith(INFER_GENERIC_PREFIX)) {
					final Collection<JSType> types = mappings.getMapping().remove(id);
					final String propName = name.substring(INFER_GENERIC_PREFIX.length());
					if (types != null && sourceMap.containsKey(propName)) {
						// Several inferred candidates for one property are joined into a union.
						final JSType type = JSCompositeTypeFactory.createUnionType(referencedType.getSource(), types);
						newTypeProps.addAll(mapNameAndCreateProperty(mappedType, propName, type, optionalProps.contains(propName),
						                                             readonlyProps.contains(propName), sourceMap.get(propName), null));
						inferredCount++;
					}
				}
			}

			// X is bound only when every operand property produced an inference. With three
			// properties and two inferred, X keeps whatever binding it had.
			if (inferredCount == allProperties.size()) {
				mappings.getMapping().put(((JSGenericParameterType)referencedType).getGenericId(),
				                          new SmartList<>(new JSRecordTypeImpl(referencedType.getSource(), newTypeProps)));
			}
		}
		return null;
	}

	/**
	 * True when the index of `t` is one of the given generic ids; the owner is not checked.
	 */
	private static boolean isIndexedByOwnKey(final TypeScriptIndexedAccessJSTypeImpl t,
	                                         final Set<JSTypeSubstitutor.JSTypeGenericId> ids) {
		final JSType type = t.getParameterType();
		return type instanceof final JSGenericParameterType gt && ids.contains(gt.getGenericId());
	}

	/**
	 * When direct is true, thisType must accept rType; otherwise rType must accept thisType.
	 */
	private static boolean isAssignableDirectOrInverseType(@NotNull final JSType thisType, @NotNull final JSType rType,
	                                                       @NotNull final ProcessingContext context, boolean direct) {
		return direct ? thisType.isDirectlyAssignableType(rType, context) :
		       rType.isDirectlyAssignableType(thisType, context);
	}

	@NotNull
	public static JSType getSubstitutionTypeInIndexAccess(@NotNull JSType elementType) {
		// For example, `A["x"]["y"]` unwraps to `A`.
		while (elementType instanceof final TypeScriptIndexedAccessJSTypeImpl indexedType) {
			elementType = indexedType.getOwner();
		}
		return elementType;
	}

	@Nullable
	@Override
	public JSType substituteImpl(@NotNull final JSTypeSubstitutionContext context) {
		// A foreign generic in P blocks normal substitution, because the key set cannot be known
		// yet.
		if (myHasForeignParameters.getValue() == Boolean.TRUE) {
			return this;
		}
		return substituteInternal(context);
	}

	@NotNull
	@Override
	public JSType substituteCompletely() {
		// Complete substitution still expands the type using an empty context, cached under
		// SUBSTITUTE_COMPLETE.
		if (myHasForeignParameters.getValue() == Boolean.TRUE) {
			return getLocalCachedType(() ->
					                          substituteInternal(new JSTypeSubstitutionContextImpl()),
			                          SUBSTITUTE_COMPLETE);
		}
		return substitute();
	}

	public boolean hasForeignGenericParameters() {
		return myHasForeignParameters.getValue() == Boolean.TRUE;
	}

	/**
	 * Expands the mapped type into a concrete type. Distribution is tried first. When P has no
	 * literal keys, the result is an index-signature record, an empty record or any. Otherwise
	 * each key becomes a property, taken from the owner record on the `X[K]` path or by
	 * instantiating R.
	 */
	@Nullable
	private JSType substituteInternal(@NotNull final JSTypeSubstitutionContext context) {
		final var distributeType = distributeType();
		if (distributeType != this) {
			return distributeType;
		}
		final JSType parameterType = getParameterType();
		final JSType originalResultType = getResultType();
		final var type = context.substituteNested(parameterType);
		// A null from substituting P propagates as null.
		if (type == null) return null;
		// Yields the finite key names; the list is empty when P is not a finite set of literals.
		final Collection<String> strings = TypeScriptIndexedAccessJSTypeImpl.getParameterStrings(type);
		if (strings.isEmpty()) {
			// With no literal keys, K is replaced by `string` in R to form the value type of the
			// index signatures.
			JSTypeSubstitutorImpl substitutor = new JSTypeSubstitutorImpl();
			substitutor.put(getParameterId(), new JSStringType(true, getSource(), JSTypeContext.INSTANCE));

			JSType resultType = JSTypeUtils.applyGenericArguments(originalResultType, substitutor);
			// The `?` modifier adds `undefined` to the value type of the index signatures.
			if (myOptional) {
				resultType = TypeScriptTypeGuard.wrapWithUndefined(resultType, getSource());
			}

			// For an any key or an unresolved generic key, the result has one string index
			// signature.
			if (JSTypeUtils.isAnyType(type) || type instanceof JSGenericParameterType) {
				return new JSRecordTypeImpl(getSource(),
				                            Collections.singletonList(new JSRecordTypeImpl.IndexSignatureImpl(
						                            new JSStringType(true, getSource(), JSTypeContext.INSTANCE), resultType,
						                            getSourceElement(), false)));
			}
			// For a single string, number or symbol key, one index signature uses that key type.
			if (type instanceof JSStringType || type instanceof JSNumberType ||
			    type instanceof JSSymbolType) {
				return new JSRecordTypeImpl(getSource(), Collections.singletonList(
						new JSRecordTypeImpl.IndexSignatureImpl(type, resultType, getSourceElement(), false)));
			}
			// For a union of those kinds, the result gets string and number signatures, and symbol
			// members get no signature of their own. `string | number` gives `[x: string]: R` and
			// `[x: number]: R`.
			if (type instanceof JSUnionType && ((JSUnionType)type).getTypes()
					.stream().allMatch(t -> t instanceof JSStringType ||
					                        t instanceof JSNumberType || t instanceof JSSymbolType)) {
				return new JSRecordTypeImpl(getSource(), Arrays.asList(
						new JSRecordTypeImpl.IndexSignatureImpl(new JSStringType(true, getSource(), JSTypeContext.INSTANCE), resultType,
						                                        getSourceElement(), false),
						new JSRecordTypeImpl.IndexSignatureImpl(new JSNumberType(true, getSource(), JSTypeContext.INSTANCE),
						                                        resultType, getSourceElement(), false)));
			}
			// Mapping over `never` keys yields an empty object type.
			if (type instanceof TypeScriptNeverJSTypeImpl) {
				return new JSRecordTypeImpl(getSource(), Collections.emptyList());
			}
			// Any other key shape degrades to any.
			return JSAnyType.getWithLanguage(getSource().getLanguage(), isSourceStrict());
		}


		final boolean hasOptionalKeyword = isOptional();
		final boolean hasMinusOptionalKeyword = isMinusOptional();
		final List<JSRecordType.TypeMember> result = new SmartList<>();

		// The `keyof` target, possibly reached through an alias, supplies the original optional
		// status and declaring elements for each key.
		final var originalType = getOriginalType(parameterType);
		// Maps each key literal to the elements that declared it and its optional status, as
		// collected from P.
		final var sources = buildLiteralSourceElementsMap(parameterType, context);

		// Homomorphic path: when R is `X[K]` with this type's own K, property types are read
		// directly from X's record instead of instantiating R.
		if (originalResultType instanceof final TypeScriptIndexedAccessJSTypeImpl accessJSType &&
		    isParameter(myParameterId, accessJSType.getParameterType())) {
			final JSType owner = accessJSType.getOwner();

			// An any owner gives each key a plain any type. Optionality comes only from the `?`
			// keyword here, not from any original type.
			if (JSTypeUtils.isAnyType(owner)) {
				final var pureAny = JSAnyType.get(owner.getSource());
				for (String string : strings) {
					result.add(
							new JSRecordTypeImpl.PropertySignatureImpl(string, pureAny, hasOptionalKeyword, isReadonly(),
							                                           type.getSourceElement()));
				}
			}
			else {
				// Only the owner's property signatures whose names are among the keys produce
				// properties, in the owner's member order. A key missing from the owner yields
				// nothing.
				final JSRecordType ownerRecordType = owner.asRecordType();
				final Set<String> propertyNames = new HashSet<>(strings);

				for (final JSRecordType.TypeMember member : ownerRecordType.getTypeMembers()) {
					if (member instanceof final JSRecordType.PropertySignature propertySignature) {
						final String memberName = propertySignature.getMemberName();

						if (propertyNames.contains(memberName)) {
							final var status = sources.get(memberName);
							final var source = computeCommonMemberSource(status == null ? Collections.emptySet() : status.sources,
							                                             originalType, propertySignature, memberName);
							final boolean originalOptional = calcOriginalOptional(originalType, source, memberName, status);
							// A property is optional when `?` is written, or when it was optional
							// originally, `-?` is absent and P allows propagation. With `{[K in
							// keyof T]: T[K]}` and T `{a?: number}`, `a` stays optional; adding
							// `-?` makes it required.
							final boolean propIsOptional =
									hasOptionalKeyword || (canPropagateOptionalStatus(parameterType) && !hasMinusOptionalKeyword
									                                                                    && originalOptional);
							result.addAll(mapNameAndCreateProperty(memberName, propertySignature.getJSType(),
							                                       propIsOptional, isReadonly(), source, context));
						}
					}
				}
			}
		}
		else {
			// General path: each key is substituted for K in R.
			final var keyBases = getKeyBases(parameterType);
			for (String string : strings) {
				// Keys from a `keyof` of records become key types that carry those records as
				// bases; otherwise they become plain string literals. With keys "a" | "b" and R
				// `Box<K>`, this gives `Box<"a">` and `Box<"b">`.
				final var toReplace = !keyBases.isEmpty() ? new JSTypeKeyTypeImpl(string, keyBases, originalResultType.getSource())
				                                          : new JSStringLiteralTypeImpl(string, false, originalResultType.getSource());
				final var propertyType = originalResultType.transformTypeHierarchy(
						new JSCacheableTypeTransformerResolvedIdBase() {
							@Override
							@NotNull
							public JSType fun(@NotNull final JSType el) {
								return isParameter(myParameterId, el) ? toReplace : el;
							}
						});

				final var status = sources.get(string);
				final var source = computeCommonMemberSource(status == null ? Collections.emptySet() : status.sources, originalType, null,
				                                             string);
				final boolean originalOptional = calcOriginalOptional(originalType, source, string, status);
				final boolean propIsOptional =
						hasOptionalKeyword || (canPropagateOptionalStatus(parameterType) && !hasMinusOptionalKeyword && originalOptional);
				result.addAll(mapNameAndCreateProperty(string, propertyType, propIsOptional, isReadonly(), source, context));
			}
		}

		// The record takes the original type's source when there is one, unless R indexes a
		// JSDoc-declared JavaScript record.
		var typeSource = originalType != null ? originalType.getSource() : getSource();
		typeSource = updateIfFromJSDoc(typeSource, originalResultType);
		return new JSRecordTypeImpl(typeSource, result);
	}

	@NotNull
	private List<JSRecordType.TypeMember> mapNameAndCreateProperty(@NotNull final String memberName,
	                                                               @Nullable final JSType type, final boolean propIsOptional,
	                                                               final boolean readonly, @NotNull JSRecordType.MemberSource source,
	                                                               @Nullable final JSTypeSubstitutionContext context) {
		return mapNameAndCreateProperty(this, memberName, type, propIsOptional, readonly, source, context);
	}

	/**
	 * Builds the properties for one key. Without `as`, it returns one property named memberName.
	 * With `as`, K in N is replaced by the key's literal and N is substituted. One property is
	 * made per string-literal member of the result, so a union "x" | "y" gives two properties and
	 * any other result gives none.
	 */
	@NotNull
	private static List<JSRecordType.TypeMember> mapNameAndCreateProperty(@NotNull final TypeScriptMappedJSTypeImpl mappedType,
	                                                                      @NotNull final String memberName, @Nullable final JSType type,
	                                                                      final boolean propIsOptional, final boolean readonly,
	                                                                      @NotNull JSRecordType.MemberSource source,
	                                                                      @Nullable final JSTypeSubstitutionContext context) {
		final var nameType = mappedType.getNameType();
		if (nameType != null) {
			final var toReplace = new JSStringLiteralTypeImpl(memberName, false, nameType.getSource());
			final var newNamedType = nameType.transformTypeHierarchy(
					new JSCacheableTypeTransformerResolvedIdBase() {
						@Override
						@NotNull
						public JSType fun(@NotNull final JSType el) {
							return isParameter(mappedType.getParameterId(), el) ? toReplace : el;
						}
					});
			// Without a context, as on the inference path, plain substitution is used.
			final var substitute = context == null ? newNamedType.substitute() : context.substituteNested(newNamedType);
			final List<JSRecordType.TypeMember> result = new SmartList<>();
			final List<JSType> types = substitute instanceof JSUnionType ? ((JSUnionType)substitute).getTypes() :
			                           Collections.singletonList(substitute);
			for (final var jsType : types) {
				if (jsType instanceof final JSStringLiteralTypeImpl stringLiteralType) {
					result.add(
							new JSRecordTypeImpl.PropertySignatureImpl(stringLiteralType.getLiteral(), type, propIsOptional, readonly,
							                                           source));
				}
			}
			return result;
		}

		return Collections.singletonList(new JSRecordTypeImpl.PropertySignatureImpl(memberName, type, propIsOptional, readonly, source));
	}

	/**
	 * When R indexes a JavaScript record declared in a JSDoc comment, that record's source
	 * replaces the given one.
	 */
	@NotNull
	private static JSTypeSource updateIfFromJSDoc(@NotNull JSTypeSource typeSource, @Nullable JSType resultType) {
		if (resultType instanceof final TypeScriptIndexedAccessJSTypeImpl indexedAccessType
				&& indexedAccessType.getOwner() instanceof final JSRecordType jsRecordType
				&& jsRecordType.isJavaScript()
				&& jsRecordType.getSourceElement() instanceof JSDocComment
		) {
			return jsRecordType.getSource();
		}
		return typeSource;
	}

	/**
	 * A property on the original type decides first; otherwise the key must have been seen as
	 * optional in P.
	 */
	private static boolean calcOriginalOptional(@Nullable final JSRecordType originalType,
	                                            @NotNull JSRecordType.MemberSource source,
	                                            @NotNull String memberName,
	                                            @Nullable LiteralStatus status) {
		final var extendsSignature = originalType == null ? null : originalType.findPropertySignature(memberName);
		if (extendsSignature != null) {
			return extendsSignature.isOptional();
		}
		return status != null && status.isOptional();
	}

	/**
	 * Optional status is inherited unless P is a union or intersection whose source element is not
	 * a type operator.
	 */
	private static boolean canPropagateOptionalStatus(@Nullable final JSType parameterType) {
		if (!(parameterType instanceof JSUnionOrIntersectionType)) {
			return true;
		}
		return parameterType.getSourceElement() instanceof TypeScriptTypeOperator;
	}

	/**
	 * Collects the records referenced by `keyof` at the top level or as direct union or
	 * intersection members; these become the bases of the key types.
	 */
	@NotNull
	private static List<JSRecordType> getKeyBases(@Nullable final JSType parameterType) {
		if (parameterType instanceof JSKeyofType) {
			return Collections.singletonList(((JSKeyofType)parameterType).getReferencedType().asRecordType());
		}
		else if (parameterType instanceof JSUnionOrIntersectionType) {
			return ((JSUnionOrIntersectionType)parameterType).getTypes()
					.stream()
					.filter(t -> t instanceof JSKeyofType)
					.map(t -> ((JSKeyofType)t).getReferencedType().asRecordType())
					.collect(Collectors.toList());
		}
		return ContainerUtil.emptyList();
	}

	/**
	 * Collects the types referenced by `keyof`. Union and intersection members are searched
	 * recursively. An alias is expanded once when expandTypeof is true, and nested calls pass
	 * false, so aliases are not expanded again.
	 */
	@NotNull
	private static List<JSType> collectReferencedTypes(@Nullable final JSType type, boolean expandTypeof) {
		if (type instanceof JSKeyofType) {
			return ContainerUtil.createMaybeSingletonList(((JSKeyofType)type).getReferencedType());
		}
		else if (type instanceof JSUnionOrIntersectionType) {
			final List<JSType> types = new ArrayList<>();
			for (final JSType t : ((JSUnionOrIntersectionType)type).getTypes()) {
				final var propName = collectReferencedTypes(t, false);
				types.addAll(propName);
			}
			return types;
		}
		else if (expandTypeof && type instanceof JSResolvableType) {
			final var info = ((JSResolvableType)type).resolveType();
			final var alias = info.getAliasedType();
			if (alias != null) {
				return collectReferencedTypes(alias, false);
			}
		}
		return ContainerUtil.emptyList();
	}

	/**
	 * Returns null for no referenced types, that type's record for one, and the record of their
	 * union for several.
	 */
	@Nullable
	private static JSRecordType getOriginalType(@Nullable final JSType type) {
		final var types = collectReferencedTypes(type, true);
		if (types.size() == 0) {
			return null;
		}
		if (types.size() == 1) {
			return types.get(0).asRecordType();
		}
		// A non-empty list can only come from a non-null type.
		assert type != null;
		return JSCompositeTypeFactory.createUnionType(type.getSource(), types).asRecordType();
	}

	/**
	 * Merges the owner property's elements, the original type's matching signature elements and
	 * the extra literal elements into one source. The merged source always uses this type's mapped
	 * member kind.
	 */
	@NotNull
	private JSRecordType.MemberSource computeCommonMemberSource(@NotNull final Set<PsiElement> extraSourceElements,
	                                                            @Nullable final JSRecordType originalType,
	                                                            @Nullable final JSRecordType.PropertySignature propertySignature,
	                                                            @NotNull final String memberName) {
		JSRecordType.MemberSource source =
				propertySignature == null ? JSRecordMemberSourceFactory.createEmptySource() :
				propertySignature.getMemberSource().copyWithKind(getMemberSourceKind());

		if (originalType != null) {
			JSRecordType.PropertySignature originalSignature = originalType.findPropertySignature(memberName);
			if (originalSignature != null) {
				JSRecordType.MemberSource originalSignatureSource = originalSignature.getMemberSource();
				if (!originalSignatureSource.isEmpty()) {
					if (source.isEmpty()) {
						source = originalSignatureSource.copyWithKind(getMemberSourceKind());
					}
					else {
						// When both sources exist, their elements are concatenated with the
						// owner's first.
						source = JSRecordMemberSourceFactory.createSource(ContainerUtil.concat(source.getAllSourceElements(),
						                                                                       originalSignatureSource.getAllSourceElements()),
						                                                  getMemberSourceKind());
					}
				}
			}
		}

		final var sourceElements = new ArrayList<PsiElement>();
		if (!source.isEmpty()) {
			sourceElements.addAll(source.getAllSourceElements());
		}
		sourceElements.addAll(extraSourceElements);
		return JSRecordMemberSourceFactory.createSource(sourceElements, getMemberSourceKind());
	}

	@NotNull
	private JSRecordType.MemberSourceKind getMemberSourceKind() {
		// The member kind is derived from all four modifier flags.
		return JSRecordType.MemberSourceKind.getMappedKind(isOptional(), isMinusOptional(), isReadonly(), isMinusReadonly());
	}

	@NotNull
	private static Map<String, LiteralStatus> buildLiteralSourceElementsMap(@Nullable final JSType type,
	                                                                        @NotNull final JSTypeSubstitutionContext context) {
		if (type == null) {
			return Collections.emptyMap();
		}
		final Map<String, LiteralStatus> map = new HashMap<>();
		fillExtraLiteralSourceElements(type, map, context, 0);
		return map;
	}

	/**
	 * Limits recursion through nested unions and intersections when collecting literal sources.
	 */
	private static final int MAX_SOURCE_DEPTH = 10;

	/**
	 * Walks a key type and records, per literal, its declaring elements and optional status. An
	 * alias contributes its literal owners and stops the walk. Enums contribute their
	 * string-valued fields. Substituted union or intersection members are walked recursively, key
	 * types add their sources and optionality, and tagged literals add their string-literal node.
	 */
	private static void fillExtraLiteralSourceElements(@Nullable JSType type,
	                                                   @NotNull final Map<String, LiteralStatus> sourceElements,
	                                                   @NotNull final JSTypeSubstitutionContext context, final int depth) {
		if (depth > MAX_SOURCE_DEPTH || type == null) return;
		if (type instanceof JSTypeImpl) {
			final var typeInfo = ((JSTypeImpl)type).resolveType();
			final var typedef = typeInfo.getDeclarationOfType(TypeScriptTypeAlias.class);
			if (typedef != null) {
				addSourceElementsFromAliasedType(sourceElements, typeInfo.getAliasedType());
				// Aliases return here, so their substituted form is not walked as well.
				return;
			}
			else if (typeInfo.isEnumWithLiteralValues()) {
				final var tsEnum = typeInfo.getDeclarationOfType(TypeScriptEnum.class);
				if (tsEnum != null) {
					for (final JSField field : tsEnum.getFields()) {
						putIfStringLiteral(sourceElements, (TypeScriptEnumField)field);
					}
				}
			}
			else if (typeInfo.isEnumLiteral()) {
				final TypeScriptEnumField field = typeInfo.getDeclarationOfType(TypeScriptEnumField.class);
				if (field != null) {
					putIfStringLiteral(sourceElements, field);
				}
			}
		}
		// Declarations are checked before substitution so enum information is kept, and the
		// substituted shape is then walked too.
		type = context.substituteNested(type);
		if (type instanceof JSUnionOrIntersectionType) {
			// Nested members of the same composite kind are flattened before recursing.
			for (var jsType : JSCompositeTypeBaseImpl.flattenTypes(
					StreamEx.of(((JSUnionOrIntersectionType)type).getTypes()),
					type.getClass())) {
				fillExtraLiteralSourceElements(jsType, sourceElements, context, depth + 1);
			}
		}
		if (type instanceof final JSTypeKeyTypeImpl keyTypeImpl) {
			final var literal = keyTypeImpl.getLiteral();
			final var status = getStatus(sourceElements, literal);
			status.addKey(keyTypeImpl);
		}
		if (type instanceof final JSTaggedLiteralKeyTypeImpl taggedKeyTypeImpl) {
			final var owner = type.getSource().getSourceElement();
			if (owner instanceof TypeScriptStringLiteralType) {
				final var literal = taggedKeyTypeImpl.getLiteral();
				final var status = getStatus(sourceElements, literal);
				status.add(new TypeScriptLiteralBasedPropertyElementImpl(literal, owner));
			}
		}
	}

	private static void putIfStringLiteral(@NotNull final Map<String, LiteralStatus> sourceElements,
	                                       @NotNull final TypeScriptEnumField field) {
		// Only fields with a non-empty string value become key sources.
		final String stringValue = field.getConstantValue().getAsString();
		if (!StringUtil.isEmpty(stringValue)) {
			final var status = getStatus(sourceElements, stringValue);
			status.add(new TypeScriptLiteralBasedPropertyElementImpl(stringValue, field));
		}
	}

	@NotNull
	private static LiteralStatus getStatus(@NotNull final Map<String, LiteralStatus> sourceElements, @NotNull final String stringValue) {
		// Creates the status for a literal on its first occurrence.
		return sourceElements.computeIfAbsent(stringValue, key -> new LiteralStatus());
	}

	private static void addSourceElementsFromAliasedType(@NotNull final Map<String, LiteralStatus> sourceElements,
	                                                     @Nullable final JSType typedef) {
		// Visits the expanded subtypes of the alias; returning true continues the visit.
		JSTypeUtils.processExpandedType((subtype) -> {
			if (subtype instanceof final JSStringLiteralTypeImpl stringLiteralType) {
				final var owner = subtype.getSource().getSourceElement();
				final var literal = stringLiteralType.getLiteral();

				if (owner instanceof TypeScriptLiteralType) {
					final var status = getStatus(sourceElements, literal);
					status.add(new TypeScriptLiteralBasedPropertyElementImpl(literal, owner));
				}
				else if ((owner instanceof JSField || owner instanceof JSProperty) && subtype instanceof JSTypeKeyTypeImpl) {
					final var status = getStatus(sourceElements, literal);
					status.add(owner);
				}
			}

			return true;
		}, typedef, false, true, true);
	}

	/**
	 * Only a mapped-type generic parameter with this exact id matches; an ordinary generic
	 * parameter with the same name does not.
	 */
	private static boolean isParameter(@NotNull JSTypeSubstitutor.JSTypeGenericId id, @NotNull JSType el) {
		return el instanceof TypeScriptMappedTypeGenericParameterImpl && id.equals(((TypeScriptMappedTypeGenericParameterImpl)el).getGenericId());
	}

	public boolean isReadonly() {
		return myReadonly;
	}

	public boolean isMinusReadonly() {
		return myMinusReadonly;
	}

	public boolean isMinusOptional() {
		return myMinusOptional;
	}

	@Override
	protected boolean isEquivalentToWithSameClass(@NotNull final JSType type,
	                                              final ProcessingContext context,
	                                              final boolean allowResolve) {
		// All four flags, P, R and N must be equivalent. K's id is not compared directly.
		final var mappedType = (TypeScriptMappedJSTypeImpl)type;
		return isReadonly() == mappedType.isReadonly() && isMinusReadonly() == mappedType.isMinusReadonly() &&
		       isOptional() == mappedType.isOptional() && isMinusOptional() == mappedType.isMinusOptional() &&
		       getParameterType().isEquivalentTo(mappedType.getParameterType(), context, allowResolve) &&
		       getResultType().isEquivalentTo(mappedType.getResultType(), context, allowResolve) &&
		       JSType.isEquivalentToSafe(getNameType(), mappedType.getNameType(), context, allowResolve);
	}

	@Nullable
	private JSType getNameType() {
		return myNameType;
	}

	@NotNull
	public JSType getParameterType() {
		return myParameterType;
	}

	@NotNull
	public JSType getResultType() {
		return myResultType;
	}

	public boolean isOptional() {
		return myOptional;
	}

	@NotNull
	public String getParameterName() {
		return myParameterId.getName();
	}

	@NotNull
	public JSTypeSubstitutor.JSTypeGenericId getParameterId() {
		return myParameterId;
	}

	@Override
	public void acceptChildren(@NotNull final JSRecursiveTypeVisitor visitor) {
		// Visits R, then P, then N when present.
		myResultType.accept(visitor);
		myParameterType.accept(visitor);
		if (myNameType != null) {
			myNameType.accept(visitor);
		}
	}

	@Override
	@NotNull
	public JSType distributeType() {
		final JSType parameterType = getParameterType();
		if (parameterType instanceof JSKeyofType) {
			return distributeByKey(((JSKeyofType)parameterType).getReferencedType());
		}
		return this;
	}

	@NotNull
	private JSType distributeByKey(JSType keyType) {
		// A non-literal primitive maps to itself, so mapping over `keyof number` gives `number`.
		if (keyType instanceof JSPrimitiveType && !(keyType instanceof JSPrimitiveLiteralType)) {
			return keyType;
		}
		else if (keyType instanceof JSUnionType) {
			// A union splits into one mapped type per member. For example, `{[K in keyof (A|B)]:
			// (A|B)[K]}` becomes `{[K in keyof A]: A[K]} | {[K in keyof B]: B[K]}`, with each
			// indexer substituted.
			final List<JSType> types = ((JSUnionType)keyType).getTypes();
			final List<JSType> newTypes = new ArrayList<>(types.size());
			final JSType resultType = getResultType();
			for (final JSType type : types) {
				newTypes.add(
						JSCompositeTypeFactory.createMappedType(getSource(), isReadonly(), isOptional(), isMinusReadonly(), isMinusOptional(),
						                                        myParameterId, JSCompositeTypeFactory.createKeyOfType(type, getSource()),
						                                        transformForIndexer(keyType, myParameterId, type, resultType, true),
						                                        getNameType()));
			}
			return JSCompositeTypeFactory.createUnionType(getSource(), newTypes);
		}
		else {
			// Arrays map their element type. With key type `number[]` and R `Box<number[][K]>`,
			// the result is an array of `Box<number>`.
			final JSGenericTypeImpl genericArrayType = getGenericArrayType(keyType);
			if (genericArrayType != null) {
				JSType arrayBase = genericArrayType.getType();
				final JSType argumentType = genericArrayType.getArguments().get(0);
				final JSType resultValue = getResultType();
				// `readonly` turns Array into ReadonlyArray, and `-readonly` turns ReadonlyArray
				// into Array. Other combinations keep the base.
				if (isReadonly() && isArrayKind(arrayBase, "Array")) {
					arrayBase = new JSPrimitiveReadonlyArrayType(arrayBase.getSource(), ((JSNamedType)arrayBase).getTypeContext());
				}
				else if (isMinusReadonly() && isArrayKind(arrayBase, "ReadonlyArray")) {
					arrayBase = new JSPrimitiveArrayType(arrayBase.getSource(), ((JSNamedType)arrayBase).getTypeContext());
				}
				return new JSGenericTypeImpl(getSource(), arrayBase,
				                             transformForIndexer(keyType, myParameterId, argumentType, resultValue, false));
			}
			else if (keyType instanceof JSTupleType) {
				// Tuples map each element. The result is readonly when the tuple or the modifier
				// says so, unless `-readonly` is set.
				final List<JSType> types = ((JSTupleType)keyType).getTypes();
				final List<JSType> newTypes = new ArrayList<>(types.size());
				final JSType resultValue = getResultType();
				for (final JSType type : types) {
					newTypes.add(transformForIndexer(keyType, myParameterId, type, resultValue, false));
				}
				return JSCompositeTypeFactory.createTupleType(getSource(), newTypes, keyType.isSourceStrict(),
				                                              ((JSTupleType)keyType).getOptionalStart(),
				                                              !isMinusReadonly() && (isReadonly() || ((JSTupleType)keyType).isReadonly()));
			}
		}
		// Any other referenced type does not distribute.
		return this;
	}

	private static boolean isArrayKind(final JSType type, final String arrayClass) {
		return type instanceof JSNamedType && arrayClass.equals(((JSNamedType)type).getQualifiedName().getQualifiedName());
	}

	/**
	 * Replaces each `keyType[K]` in `x`. When preserveIndexer is false, the replacement is `type`;
	 * when true, it is the substituted `type[K]`.
	 */
	private static JSType transformForIndexer(final JSType keyType, final JSTypeSubstitutor.JSTypeGenericId parameterId,
	                                          final JSType type, final JSType x, final boolean preserveIndexer) {
		return x.transformTypeHierarchy(t -> {
			if (t instanceof TypeScriptIndexedAccessJSTypeImpl) {
				final JSType owner = ((TypeScriptIndexedAccessJSTypeImpl)t).getOwner();
				final JSType parameterType = ((TypeScriptIndexedAccessJSTypeImpl)t).getParameterType();
				if (owner.isEquivalentTo(keyType, null, true) && isParameter(parameterId, parameterType)) {
					return preserveIndexer
					       ? JSCompositeTypeFactory.createIndexedAccessType(type, parameterType,
					                                                        t.getSource()).substitute()
					       : type;
				}
			}
			return t;
		});
	}

	/**
	 * Accepts an array type, or a generic whose base prints as Array or ReadonlyArray; returns
	 * null for anything else.
	 */
	@Nullable
	private static JSGenericTypeImpl getGenericArrayType(@Nullable final JSType keyType) {
		JSGenericTypeImpl genericArrayType = null;
		if (keyType instanceof JSArrayType) {
			genericArrayType = ((JSArrayType)keyType).asGenericType();
		}
		else if (keyType instanceof JSGenericTypeImpl) {
			final JSType type = ((JSGenericTypeImpl)keyType).getType();
			if (type instanceof JSNamedType) {
				final String typeText = type.getTypeText(TypeTextFormat.SIMPLE);
				if ("Array".equals(typeText) || "ReadonlyArray".equals(typeText)) {
					genericArrayType = ((JSGenericTypeImpl)keyType);
				}
			}
		}
		return genericArrayType;
	}

	/**
	 * Per-literal collection state. Optional stays UNSURE until a key type is seen. Any declaring
	 * element added through add fixes it at NO, and addKey updates it only while it is not NO.
	 * Keys seen as optional then required end at NO, so YES requires every key to be optional and
	 * no add call.
	 */
	private static class LiteralStatus {
		private final Set<PsiElement> sources = new HashSet<>();
		private ThreeState optional = ThreeState.UNSURE;

		void add(@NotNull final PsiElement key) {
			optional = ThreeState.NO;
			this.sources.add(key);
		}

		void addKey(@NotNull final JSTypeKeyTypeImpl key) {
			sources.addAll(key.getKeySourceElements());
			if (optional != ThreeState.NO) {
				optional = ThreeState.fromBoolean(key.isOptional());
			}
		}

		boolean isOptional() {
			return this.optional == ThreeState.YES;
		}
	}
}
