package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeSubstitutionContext;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.util.Function;
import com.intellij.util.ProcessingContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The common part of the types: text through buildTypeTextImpl, equality through isEquivalentToWithSameClass and
 * hashCodeImpl, assignability through isDirectlyAssignableTypeImpl, storage through serialize.
 */
public abstract class JSTypeBaseImpl implements JSType {
  @NotNull private final JSTypeSource mySource;

  protected JSTypeBaseImpl(@NotNull JSTypeSource source) {
    mySource = source;
  }

  @Override
  @NotNull
  public JSTypeSource getSource() {
    return mySource;
  }

  public boolean isTypeScript() {
    return mySource.isTypeScript();
  }

  public boolean isJavaScript() {
    return mySource.isJavaScript();
  }

  public boolean isEcma() {
    return mySource.isEcma();
  }

  @Override
  @NotNull
  public String getTypeText(@NotNull TypeTextFormat format) {
    JSTypeTextBuilder builder = new JSTypeTextBuilder();
    buildTypeTextImpl(format, builder);
    return builder.toString();
  }

  @Override
  public void buildTypeText(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    buildTypeTextImpl(format, builder);
  }

  protected abstract void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder);

  @Override
  public final boolean isDirectlyAssignableType(@NotNull JSType type, @Nullable ProcessingContext context) {
    // A null context is replaced by a fresh one, so implementations never see null.
    return isDirectlyAssignableTypeImpl(type, context != null ? context : new ProcessingContext());
  }

  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType elementType, @NotNull ProcessingContext processingContext) {
    return isDirectlyAssignableTypeCommon(elementType, processingContext).isAssignable();
  }

  /**
   * The check every type shares: an equivalent type is strictly assignable; else the result is a weak no.
   */
  @NotNull
  protected JSTypeCastUtil.AssignableResult isDirectlyAssignableTypeCommon(@NotNull JSType elementType,
                                                                           @NotNull ProcessingContext processingContext) {
    // No resolving here: only types equivalent as written count.
    return isEquivalentTo(elementType, processingContext, false)
           ? JSTypeCastUtil.AssignableResult.STRICTLY_ASSIGNABLE
           : JSTypeCastUtil.AssignableResult.NOT_ASSIGNABLE;
  }

  @Override
  public boolean isEquivalentTo(@Nullable JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    // Types of different classes are never equivalent, so isEquivalentToWithSameClass may cast its
    // argument to its own class.
    return type == this || type != null && type.getClass() == getClass() && isEquivalentToWithSameClass(type, context, allowResolve);
  }

  protected abstract boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve);

  protected abstract int hashCodeImpl();

  @Override
  public final boolean equals(Object o) {
    // Equality is equivalence without context or resolving; hashCodeImpl must give equal hashes
    // for types equal in this sense.
    return o instanceof JSType type && isEquivalentTo(type, null, false);
  }

  @Override
  public final int hashCode() {
    return hashCodeImpl();
  }

  @Override
  @NotNull
  public JSRecordType asRecordType() {
    // Not cached here; subclasses with members override asRecordTypeNoCache.
    return asRecordTypeNoCache();
  }

  @NotNull
  protected JSRecordType asRecordTypeNoCache() {
    // A type without members gives the one shared empty record.
    return emptyRecordType();
  }

  @NotNull
  protected static JSRecordType emptyRecordType() {
    return JSRecordTypeImpl.EMPTY;
  }

  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource source) {
    // By default the source is not changed; a type that must carry a new source overrides this.
    return this;
  }

  /**
   * A single instance of its own class, equal only to itself, so no real type is mistaken for the
   * marker.
   */
  private static final JSType SELF_NO_TRANSFORMATION = new JSTypeBaseImpl(JSTypeSource.EMPTY) {
    @Override
    protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
      builder.append("?");
    }

    @Override
    protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
      return type == this;
    }

    @Override
    protected int hashCodeImpl() {
      // A constant hash is enough for the one instance.
      return 0;
    }
  };

  /**
   * The marker a transform gives back to say that it leaves the type as it is.
   */
  @NotNull
  public static JSType getSelfNoTransformationType() {
    return SELF_NO_TRANSFORMATION;
  }

  /**
   * The cache key of {@code JSTypeWithIncompleteSubstitution.substituteCompletely()}.
   */
  protected static final String SUBSTITUTE_COMPLETE = "substituteCompletely";

  /**
   * volatile so a thread reading without the lock sees the map only once it is fully built.
   */
  private volatile Map<String, JSType> myLocalCache;

  /**
   * What the computation gives, computed once per type and key; types do not change, so neither does the result.
   */
  @NotNull
  protected JSType getLocalCachedType(@NotNull Supplier<? extends JSType> computation, @NotNull String key) {
    // The field is read once; the lock is taken only while no map exists yet.
    Map<String, JSType> cache = myLocalCache;
    if (cache == null) {
      synchronized (this) {
        // Checked again under the lock so two threads do not each create a map and lose entries.
        if (myLocalCache == null) myLocalCache = new ConcurrentHashMap<>();
        cache = myLocalCache;
      }
    }
    // Two threads may both miss and compute; the later put wins, so the computation must give the
    // same result each time. It must not give null: ConcurrentHashMap rejects null values.
    JSType cached = cache.get(key);
    if (cached != null) return cached;
    JSType computed = computation.get();
    cache.put(key, computed);
    return computed;
  }

  /**
   * The same type marked as written (strict) or as inferred.
   */
  @Override
  @NotNull
  public JSType withNewSource(@NotNull JSTypeSource source) {
    // An equal source gives the same instance.
    return source.equals(getSource()) ? this : copyWithNewSource(source);
  }

  @Override
  @NotNull
  public JSType copyWithStrict(boolean strict) {
    JSTypeSource source = getSource();
    // Already declared as asked: nothing to copy.
    if (source.isExplicitlyDeclared() == strict) return this;
    // Element and language are kept; only the strict flag changes.
    return copyWithNewSource(new JSTypeSource(source.getSourceElement(), source.getLanguage(), strict));
  }

  /**
   * The type rebuilt from its nested types as the transform changes them; a type without nested types stays.
   */
  @NotNull
  protected JSType copyTypeHierarchy(@NotNull Function<? super JSType, ? extends JSType> childTransform, @NotNull JSTypeSource newSource) {
    return this;
  }

  @Override
  @Nullable
  public JSType transformTypeHierarchy(@NotNull Function<? super JSType, ? extends JSType> transform) {
    // Children are transformed first, and then the transform runs on the rebuilt type, so it works
    // bottom-up.
    return transform.fun(copyTypeHierarchy(transform, getSource()));
  }

  @Override
  @Nullable
  public final JSType substitute(@NotNull JSTypeSubstitutionContext context) {
    // Final, so every substitution passes through substituteImpl.
    return substituteImpl(context);
  }

  @Nullable
  protected JSType substituteImpl(@NotNull JSTypeSubstitutionContext context) {
    // By default nothing is substituted and the type stays.
    return this;
  }

  @Override
  @NotNull
  public Stream<JSType> getFunctionTypes(@NotNull ProcessingContext context, boolean newCallSignatures) {
    return getFunctionTypesImpl(context, newCallSignatures);
  }

  @NotNull
  protected Stream<JSType> getFunctionTypesImpl(@NotNull ProcessingContext context, boolean newCallSignatures) {
    return Stream.empty();
  }

  /**
   * A fresh context for collecting the signatures of one part of a type, keeping only the strictNullChecks setting.
   */
  @NotNull
  protected static ProcessingContext copyProcessingContextForFunctionTypes(@NotNull ProcessingContext context, boolean strict) {
    ProcessingContext copy = new ProcessingContext();
    // Only the strictNullChecks setting is carried over; every other key, such as the recursion
    // marks of computeWithRecursiveTypes, starts empty.
    copy.put(JSTypeCastUtil.STRICT_NULL_CHECKS, strict);
    return copy;
  }

  /**
   * The text between the parts of a type made of several types: between a mapped type's key and its value type;
   * unions and intersections give their operator.
   */
  @NotNull
  protected String getTypeSeparator() {
    return ": ";
  }

  /**
   * No nested types by default.
   */
  public void acceptChildren(@NotNull JSRecursiveTypeVisitor visitor) {
  }

  @Override
  @NotNull
  public String getDefaultValue() {
    return "null";
  }

  /**
   * Writes the state the stream constructor of the type reads back; the type's id is written by JSTypeSerializer.
   */
  public void serialize(@NotNull StringBuilder outputStream) {
  }

  @Override
  public String toString() {
    // Gives the presentable type text.
    return getTypeText(TypeTextFormat.PRESENTABLE);
  }
}
