/*
 * Models a type built from an ordered list of member types, such as a union or intersection. Null
 * members become undefined types, and the list is then immutable. Subclasses supply the separator
 * and createType, and the base builds new instances only through createType. The base handles
 * serialization, type text with collapsing of equivalent members, equivalence and hashing by
 * member list, and hierarchy copies that return this when no member changes. For unions and
 * intersections it also gathers member function types, merging them for strict TypeScript
 * composites. Static helpers flatten nested composites into one distinct list.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.ecmascript6.types.JSTypeHashCodeUtil;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeSubstitutionContext;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.types.primitives.JSUndefinedType;
import com.intellij.lang.javascript.psi.types.primitives.TypeScriptNeverJSTypeImpl;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.util.Function;
import com.intellij.util.NullableFunction;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;

import java.text.CharacterIterator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JSCompositeTypeBaseImpl extends JSTypeBaseImpl implements JSType.CompositeStructure {
  @Contract("null -> true")
  public static boolean isEmptyType(@Nullable JSType type) {
    // Null and the never type both count as empty, so callers can treat a missing type like never.
    return type == null || type instanceof TypeScriptNeverJSTypeImpl;
  }

  @NotNull
  public static List<JSType> flattenTypes(@NotNull StreamEx<? extends JSType> stream,
                                          @NotNull Class<? extends JSType> toFlatClass) {
    // Duplicates are removed before flattening to avoid recursing into the same element twice, and
    // again after, since different members can yield the same leaf; for example [A, (A|B)]
    // flattened on unions gives A, A, B and then A, B.
    return flattenTypesStream(stream.distinct(), toFlatClass)
      .nonNull().distinct().toList();
  }

  @NotNull
  public static StreamEx<JSType> flattenTypesStream(@NotNull StreamEx<? extends JSType> stream,
                                                    @NotNull Class<? extends JSType> toFlatClass) {
    ProgressManager.checkCanceled();
    // Elements of toFlatClass, and any contextual union, are cast to JSUnionOrIntersectionType and
    // recursed into, so those classes must be of that type or the cast fails; checkCanceled runs
    // at every nesting level so a cancelled operation stops deep trees.
    return stream.flatMap(el -> !toFlatClass.isInstance(el) && !(el instanceof JSContextualUnionType)
                                ? StreamEx.of(el)
                                : flattenTypesStream(StreamEx.of(((JSUnionOrIntersectionType)el).getTypes()), toFlatClass));
  }

  @Nullable
  protected static JSType getTypeOfType(@Nullable JSType type, boolean allowResolve, @Nullable JSTypeSubstitutionContext context) {
    // Only evaluable types are substituted, and only when resolving is allowed; the context form
    // is used when a context is given.
    if (allowResolve) {
      return type instanceof JSEvaluableType
             ? context != null ? type.substitute(context) : type.substitute()
             : type;
    }
    return type;
  }

  @NotNull
  private static JSType asNotNull(@Nullable JSType el, @NotNull JSTypeSource source) {
    // Keeps the member list free of null by putting an undefined type with the composite's own
    // source in place of each null.
    return el == null ? new JSUndefinedType(source) : el;
  }

  @NotNull private final List<JSType> myTypes;

  public JSCompositeTypeBaseImpl(JSTypeSource source, JSType... types) {
    this(source, StreamEx.of(types));
  }

  public JSCompositeTypeBaseImpl(@NotNull JSTypeSource source, Collection<? extends JSType> types) {
    this(source, StreamEx.of(types));
  }

  public JSCompositeTypeBaseImpl(@NotNull JSTypeSource source, StreamEx<? extends JSType> types) {
    super(source);
    // Order and duplicates of the input are kept; only nulls are replaced.
    myTypes = types.map(el -> asNotNull(el, source)).toImmutableList();
  }

  protected JSCompositeTypeBaseImpl(@NotNull JSTypeSource source, @NotNull CharacterIterator inputStream) {
    super(source);
    // The members are read with the same serializer that serialize uses to write them, so both
    // sides must change together.
    myTypes = JSTypeSerializer.TYPES_SERIALIZER.read(source, inputStream);
  }

  @Override
  public void serialize(@NotNull StringBuilder outputStream) {
    super.serialize(outputStream);
    JSTypeSerializer.TYPES_SERIALIZER.write(myTypes, outputStream);
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    String delimiter = getTypeSeparatorForTypeText(format);
    List<JSType> toProcess = getPresentableTypes(format);

    for(int i = 0; i < toProcess.size(); i++) {
      JSType currentType = toProcess.get(i);
      if (i != 0) builder.append(delimiter);

      // The delimiter is appended before this check, so in PRESENTABLE format a list of 15 types
      // prints the first eleven (indices 0 to 10), then one more delimiter and "...".
      if (i > 10 && format == TypeTextFormat.PRESENTABLE) {
        // do not construct presentation for too big types
        builder.append("...");
        return;
      }

      // Parentheses go around function types and around composites of another class, e.g. an
      // intersection A & B inside a union prints as (A & B).
      if (shouldWrapNestedType(currentType)) builder.append("(");
      buildNestedTypePresentation(currentType, i, format, builder);
      if (shouldWrapNestedType(currentType)) builder.append(")");
    }
  }

  @NotNull
  protected String getTypeSeparatorForTypeText(@NotNull TypeTextFormat format) {
    // The spaced form is used for PRESENTABLE, and for CODE only in TypeScript; all other cases
    // use the bare separator, e.g. "A|B" versus "A | B".
    return format != TypeTextFormat.PRESENTABLE && (!isTypeScript() || format != TypeTextFormat.CODE) ? getTypeSeparator()
                                                                                                      : " " + getTypeSeparator() + " ";
  }

  @NotNull
  public List<JSType> getPresentableTypes(@NotNull TypeTextFormat format) {
    List<JSType> types = myTypes;
    // Only CODE and PRESENTABLE drop skipped members and collapse equivalent ones, keeping the
    // first of each group; one ProcessingContext is shared across all comparisons, and other
    // formats get the stored list itself.
    if (format == TypeTextFormat.CODE || format == TypeTextFormat.PRESENTABLE) {
      List<JSType> newTypes = new ArrayList<>();
      ProcessingContext ctx = new ProcessingContext();

      for (JSType type : types) {
        if (skipTypeFromPresentable(type)) continue;
        if (!newTypes.stream().anyMatch(t -> areTypesPresentablyEquivalent(t, type, format, ctx))) {
          newTypes.add(type);
        }
      }

      return newTypes;
    }
    return types;
  }

  protected boolean skipTypeFromPresentable(JSType t) {
    return false;
  }

  protected boolean areTypesPresentablyEquivalent(JSType t, JSType type, TypeTextFormat format, ProcessingContext ctx) {
    // When inner types must be preserved, no two members are ever collapsed.
    if (preserveInnerTypes()) return false;

    if (t.isEquivalentTo(type, ctx, false)) return true;

    if (JSTypeUtils.isAnyType(t) && JSTypeUtils.isAnyType(type)) return true;

    // In CODE format two widenable literal types collapse when their primitive types are
    // equivalent, so two such literals of one primitive kind print once.
    if (format == TypeTextFormat.CODE &&
        t instanceof JSPrimitiveLiteralType && type instanceof JSPrimitiveLiteralType &&
        ((JSPrimitiveLiteralType)t).allowWidening() && ((JSPrimitiveLiteralType)type).allowWidening()) {
      return ((JSPrimitiveLiteralType)t).asPrimitiveType().isEquivalentTo(((JSPrimitiveLiteralType)type).asPrimitiveType(), ctx);
    }

    return false;
  }

  private boolean shouldWrapNestedType(@NotNull JSType currentType) {
    return currentType instanceof JSUnionOrIntersectionType && (getClass() != currentType.getClass()) ||
           currentType instanceof JSFunctionTypeImpl;
  }

  protected void buildNestedTypePresentation(@NotNull JSType t, int index, @NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    t.buildTypeText(format, builder);
  }

  @Override
  public boolean isEquivalentToWithSameClass(@NotNull JSType type, ProcessingContext processingContext, boolean allowResolve) {
    // The argument is cast without a check, so callers must pass a composite; equivalence is
    // decided by comparing the two member lists.
    return JSTypeCastUtil.areListsEquivalent(getTypes(), ((JSCompositeTypeBaseImpl)type).getTypes(), processingContext, allowResolve);
  }

  @NotNull
  public final List<JSType> getTypes() {
    return myTypes;
  }

  @Override
  public void accept(@NotNull JSRecursiveTypeVisitor visitor) {
    visitor.visitJSCompositeBaseType(this);
  }

  @Override
  public void acceptChildren(@NotNull JSRecursiveTypeVisitor visitor) {
    // Only the direct members are handed to the visitor; each member's own accept decides whether
    // to go deeper.
    for (JSType type : myTypes) {
      type.accept(visitor);
    }
  }

  @NotNull
  @Override
  protected abstract String getTypeSeparator();

  @Override
  @NotNull
  protected final JSType copyTypeHierarchy(@NotNull Function<? super JSType, ? extends JSType> childTransform,
                                                     @NotNull JSTypeSource newSource) {
    List<JSType> oldTypes = getTypes();
    List<JSType> newTypes = ContainerUtil.map(oldTypes, (JSType t) -> JSTypeUtils.transformTypeHierarchySafe(t, childTransform));
    // If every member came back as the identical object, no new type is allocated, which keeps
    // unchanged hierarchies shared.
    if (ContainerUtil.equalsIdentity(newTypes, oldTypes)) return this;
    // The new type is strict by default only when the transform is a SourceTransformer.
    return createType(newTypes, newSource, childTransform instanceof SourceTransformer);
  }

  @NotNull
  protected abstract JSType createType(@NotNull List<JSType> types, @NotNull JSTypeSource source, boolean strictByDefault);

  @NotNull
  @Override
  protected JSType copyWithNewSource(@NotNull JSTypeSource source) {
    // Same members under a new source, always strict by default.
    return createType(getTypes(), source, true);
  }

  @Nullable
  protected JSType getSimpleCompositeTypeResult() {
    List<JSType> types = getTypes();
    // One member stands for itself and no members become the any type, using this source's element
    // and strictness; null means no simplification applies.
    if (types.size() == 1) {
      return ContainerUtil.getFirstItem(types);
    }
    if (types.isEmpty()) {
      return JSAnyType.get(getSource().getSourceElement(), isSourceStrict());
    }
    return null;
  }

  @Override
  protected int hashCodeImpl() {
    // The hash is derived only from the members, in line with equivalence being decided by the
    // member lists.
    return JSTypeHashCodeUtil.getHashCode(getTypes());
  }

  @NotNull
  protected Collection<JSRecordType> getNestedTypesAsRecordType() {
    return ContainerUtil.map(getTypes(), JSType::asRecordType);
  }


  @Override
  @NotNull
  protected Stream<JSType> getFunctionTypesImpl(@NotNull ProcessingContext processingContext, boolean newCallSignatures) {
    // Other composite subclasses have no function types.
    if (!(this instanceof JSUnionOrIntersectionType)) return Stream.empty();
    JSUnionOrIntersectionType compositeType = ((JSUnionOrIntersectionType)this);

    boolean strict = JSTypeCastUtil.strictNullChecks(processingContext);
    List<JSType> compositeParts = JSTypeUtils.collectValidConstituents(compositeType, strict).collect(Collectors.toList());

    // copy context for functional type only
    List<List<JSType>> types = StreamEx.of(compositeParts)
      .map(jsType -> {
        // Each member gets its own copy of the context, so state recorded for one member does not
        // leak into another's lookup.
        ProcessingContext context = copyProcessingContextForFunctionTypes(processingContext, strict);
        return jsType.getFunctionTypes(context, newCallSignatures).collect(Collectors.toList());
      }).nonNull().collect(Collectors.toList());
    List<JSType> flatten = ContainerUtil.flatten(types);

    // Signatures are merged only for a strict TypeScript composite with a strict source, and for
    // intersections only when new call signatures are asked for; otherwise all members' signatures
    // are simply concatenated.
    if (JSTypeCastUtil.isStrictTypeScriptUnionType(compositeType) &&
        (!(compositeType instanceof JSIntersectionType) || newCallSignatures) &&
        compositeType.isSourceStrict()) {
      // Zero or one signature needs no merging.
      if (flatten.size() <= 1) return flatten.stream();

      if (compositeType instanceof JSIntersectionType) return JSTypeUtils.mergeWithMixins(flatten);
      if (compositeType instanceof JSUnionType) {
        Stream<JSType> mergedSignatureType = JSTypeUtils.getMergedUnionSignatureType(types);
        // A null merge result falls through to the record-type path below.
        if (mergedSignatureType != null) return mergedSignatureType;
      }

      // As a last resort the composite is viewed as a record type and its function types are taken
      // from that.
      JSRecordType substitute = compositeType.asRecordType();
      return substitute.getFunctionTypes(processingContext, newCallSignatures);
    }
    else {
      return flatten.stream();
    }
  }

  @NotNull
  public final JSType transformTypes(@NotNull NullableFunction<? super JSType, JSType> converter) {
    List<JSType> originalTypes = getTypes();
    // A converter result of null removes that member.
    List<JSType> result = ContainerUtil.mapNotNull(originalTypes, converter);
    if (ContainerUtil.equalsIdentity(result, originalTypes)) return this;

    if (!preserveInnerTypes()) {
      // Unless inner types are preserved, an empty result becomes never and a single result is
      // unwrapped, e.g. dropping B from A | B returns A itself.
      if (result.isEmpty()) return new TypeScriptNeverJSTypeImpl(getSource());
      if (result.size() == 1) return result.get(0);
    }

    // Unlike copyWithNewSource, the rebuilt type keeps this source and is not strict by default.
    return createType(result, getSource(), false);
  }

  protected boolean preserveInnerTypes() {
    // Subclasses return true to stop members from being collapsed in type text and from being
    // unwrapped or turned into never in transformTypes.
    return false;
  }
}
