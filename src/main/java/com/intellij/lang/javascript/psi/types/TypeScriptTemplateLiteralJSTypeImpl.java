/*
 * Models a TypeScript template literal type as a list of literal texts alternating with span
 * types, where the texts list holds one more element than the types list. Every build path other
 * than the private constructors goes through createType, which turns the result into never, into
 * the single string span itself, or into a string literal or a shorter template by folding literal
 * spans into the surrounding text. Substitution rewrites the spans, rebuilds in strict mode, and
 * then expands any union span into a union of templates. Assignability matches a source string
 * literal or template against this template's texts to infer one type per span, then either
 * records those types as generic mappings or checks each one against its span. Serialization
 * writes the texts, the types and the widening flag, and the stream constructor reads them back in
 * that same order.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JSFlexAdapter;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeSubstitutionContext;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.resolve.JSGenericMappings;
import com.intellij.lang.javascript.psi.resolve.JSGenericTypesEvaluator;
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeRelations;
import com.intellij.lang.javascript.psi.types.primitives.JSBigIntType;
import com.intellij.lang.javascript.psi.types.primitives.JSBooleanType;
import com.intellij.lang.javascript.psi.types.primitives.JSNullType;
import com.intellij.lang.javascript.psi.types.primitives.JSNumberType;
import com.intellij.lang.javascript.psi.types.primitives.JSPrimitiveType;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.lang.javascript.psi.types.primitives.JSUndefinedType;
import com.intellij.lang.javascript.psi.types.primitives.TypeScriptNeverJSTypeImpl;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.Function;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;

import java.text.CharacterIterator;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implementation of the TypeScript template literal type.
 */
public class TypeScriptTemplateLiteralJSTypeImpl extends JSTypeBaseImpl implements JSTemplateLiteralType, JSType.CompositeStructure,
                                                                                   JSEvaluableType {
  private static final Logger LOG = Logger.getInstance(TypeScriptTemplateLiteralJSTypeImpl.class);

  /**
   * Two empty texts around a single span, which is the shape `${T}`; getStringLikeTypeForType uses
   * it to wrap a span type.
   */
  public static final List<String> EMPTY_TEXTS = ContainerUtil.immutableList("", "");

  /**
   * Literal text before, between and after the spans. buildTypeTextImpl reads myTexts.get(i + 1)
   * for every span i, so this list must hold one more element than myTypes.
   */
  @NotNull private final List<String> myTexts;
  @NotNull private final List<JSType> myTypes;
  /**
   * Decides whether widen returns plain string. It is left out of equivalence and of the hash.
   */
  private final boolean myAllowWidening;

  /**
   * Non-strict entry point. Spans that cannot be folded into text are kept as spans, and the
   * result is never forced to string.
   */
  @NotNull
  public static JSType createType(@NotNull List<String> texts, @NotNull List<JSType> types,
                                  boolean allowWidening, @NotNull JSTypeSource source) {
    return createType(texts, types, allowWidening, source, false);
  }

  @NotNull
  private static JSType createType(@NotNull List<String> texts, @NotNull List<JSType> types,
                                   boolean allowWidening, @NotNull JSTypeSource source,
                                   boolean strict) {
    if (LOG.isTraceEnabled()) {
      traceTemplateTypeOperation("createType", texts, types, source);
    }
    // Set when any span is a literal, null, undefined or nested template, because
    // createInlinedTemplateLiteral can fold those into the text.
    boolean couldBeEffectivelyInlined = false;
    for (JSType type : types) {
      // A never span makes the whole type never, and it returns before any later span is looked
      // at. For example `a${never}b` becomes never.
      if (type instanceof TypeScriptNeverJSTypeImpl) {
        return new TypeScriptNeverJSTypeImpl(source);
      }
      else if (type instanceof JSPrimitiveLiteralType ||
               type instanceof JSNullType || type instanceof JSUndefinedType ||
               type instanceof JSTemplateLiteralType) {
        couldBeEffectivelyInlined = true;
      }
    }
    // The `${string}` shortcut is tried before inlining.
    JSType type = replaceWithPrimitiveIfPossible(texts, types);
    if (type != null) {
      return type;
    }
    if (couldBeEffectivelyInlined) {
      return createInlinedTemplateLiteral(texts, types, allowWidening, source, strict);
    }
    // The given lists are stored as they are, so callers must not change them afterwards.
    return new TypeScriptTemplateLiteralJSTypeImpl(texts, types, allowWidening, source);
  }

  private static void traceTemplateTypeOperation(@NotNull String op,
                                                 @NotNull List<String> texts,
                                                 @NotNull List<JSType> types,
                                                 @NotNull JSTypeSource source) {
    // The guard is repeated here because the string building below is costly. Elements that are
    // missing or no longer valid are not logged.
    if (!LOG.isTraceEnabled()) {
      return;
    }
    PsiElement element = source.getSourceElement();
    if (element == null || !element.isValid()) {
      return;
    }
    String sourceText = element.getText();
    VirtualFile file = PsiUtilCore.getVirtualFile(element);
    String path = file != null ? file.getPath() : "null";
    String textsString = StringUtil.join(texts, text -> StringUtil.wrapWithDoubleQuote(text), ", ");
    LOG.trace(String.format("%s: texts=[%s], types=%s, sourceElement=%s, path=%s", op, textsString, types, sourceText, path));
  }

  /**
   * If all spans are empty (e.g. like `${string}`), the whole type is equivalent to a primitive '.*' RegExp pattern, i.e. matching anything
   * like '#anything' or 'this.anything'.
   * <p>
   * In TypeScript, the runtime type is still TemplateLiteralType, but some type evaluation like assignability uses '{@link JSStringType}'
   * instead of this type, so we replace it with '{@link JSStringType}' immediately.
   */
  @Nullable
  private static JSType replaceWithPrimitiveIfPossible(@NotNull List<String> texts, @NotNull List<JSType> types) {
    // Only the exact shape `${string}` matches. Texts ["", ""] with types [string] return that
    // string type. A literal span such as `${"a"}` is excluded here and is folded by
    // createInlinedTemplateLiteral instead.
    if (texts.size() == 2 && ContainerUtil.all(texts, text -> text.isEmpty()) && types.size() == 1) {
      JSType type = types.get(0);
      if (type instanceof JSStringType && !(type instanceof JSPrimitiveLiteralType)) {
        return type;
      }
    }
    return null;
  }

  private TypeScriptTemplateLiteralJSTypeImpl(@NotNull List<String> texts, @NotNull List<JSType> types,
                                              boolean allowWidening, @NotNull JSTypeSource source) {
    super(source);
    myTexts = texts;
    myTypes = types;
    myAllowWidening = allowWidening;
  }

  TypeScriptTemplateLiteralJSTypeImpl(@NotNull JSTypeSource source, @NotNull CharacterIterator inputStream) {
    super(source);

    // Reads in the same order that serialize writes: texts, then types, then the widening flag.
    myTexts = JSTypeSerializer.STRING_LIST.read(source, inputStream);
    myTypes = JSTypeSerializer.TYPES_SERIALIZER.read(source, inputStream);
    myAllowWidening = JSTypeSerializer.readBoolean(inputStream);
  }

  @Override
  public void serialize(@NotNull StringBuilder outputStream) {
    // The base data goes first, then the three fields, and the stream constructor depends on that
    // order.
    super.serialize(outputStream);

    JSTypeSerializer.STRING_LIST.write(myTexts, outputStream);
    JSTypeSerializer.TYPES_SERIALIZER.write(myTypes, outputStream);
    JSTypeSerializer.writeBoolean(myAllowWidening, outputStream);
  }

  @Override
  @NotNull
  public JSType widen(boolean allowResolve) {
    return allowWidening() ? new JSStringType(true, getSource(), JSTypeContext.INSTANCE) : this;
  }

  @Override
  public boolean allowWidening() {
    return myAllowWidening;
  }

  @Override
  @NotNull
  public JSType copyWithAllowWidening(boolean allowWidening) {
    // Goes straight to the constructor, so no never, string or inlining simplification is applied.
    return new TypeScriptTemplateLiteralJSTypeImpl(myTexts, myTypes, allowWidening, getSource());
  }

  @Override
  @NotNull
  public List<String> getTexts() {
    return myTexts;
  }

  @Override
  @NotNull
  public List<JSType> getTypes() {
    return myTypes;
  }

  @Override
  @NotNull
  protected JSType copyTypeHierarchy(@NotNull Function<? super JSType, ? extends JSType> childTransform, @NotNull JSTypeSource newSource) {
    // Each span is passed through childTransform. If every result is the same object as before,
    // this is returned. Otherwise the type is rebuilt through non-strict createType, which may
    // collapse or inline it.
    List<JSType> types = ContainerUtil.map(myTypes, type -> JSTypeUtils.transformTypeHierarchySafe(type, childTransform));
    return ContainerUtil.equalsIdentity(myTypes, types) ? this : createType(myTexts, types, myAllowWidening, newSource);
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource source) {
    // The new instance shares both lists with this one.
    return new TypeScriptTemplateLiteralJSTypeImpl(myTexts, myTypes, myAllowWidening, source);
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    TypeScriptTemplateLiteralJSTypeImpl literalType = (TypeScriptTemplateLiteralJSTypeImpl)type;

    // The cheap size checks run before the element-wise checks. Span types are compared by
    // equivalence, but texts must be exactly equal, and allowWidening is not compared.
    return myTypes.size() == literalType.getTypes().size() &&
           myTexts.size() == literalType.getTexts().size() &&
           JSTypeCastUtil.areListsEquivalent(myTypes, literalType.getTypes(), context, allowResolve) &&
           myTexts.equals(literalType.getTexts());
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    // Renders the first text, then `${type}` followed by the next text for each span. For example,
    // texts ["a", "b"] with types [number] render as `a${number}b`. A texts list with no elements
    // renders its first part as "".
    builder.append("`");
    builder.append(ContainerUtil.getFirstItem(myTexts, ""));
    for (int i = 0; i < myTypes.size(); i++) {
      builder.append("${");
      JSType type = myTypes.get(i);
      builder.append(type, format);
      builder.append("}");
      String text = myTexts.get(i + 1);
      builder.append(text);
    }
    builder.append("`");
  }

  /**
   * Substitutes the constituent types inside <code>${something}</code> and, if the result is still a template literal type,
   * distributes it over the unions among its constituents.
   */
  @Override
  @Nullable
  protected JSType substituteImpl(@NotNull JSTypeSubstitutionContext context) {
    // Returns this unchanged when each span is a pattern-literal placeholder or a generic
    // parameter type.
    if (ContainerUtil.all(myTypes, TypeScriptTemplateLiteralJSTypeImpl::isPlaceholderOrGenericParameterType)) {
      return this;
    }
    if (LOG.isTraceEnabled()) {
      traceTemplateTypeOperation("substitute", myTexts, myTypes, getSource());
    }

    JSType substitute = substituteConstituentTypes(context);
    // Only a result that is still a template literal is distributed. Never, any, string or a
    // string literal comes back as it is.
    return substitute instanceof JSTemplateLiteralType
           ? distributeTemplateLiteralType((JSTemplateLiteralType)substitute)
           : substitute;
  }

  private static boolean isPlaceholderOrGenericParameterType(@NotNull JSType t) {
    return TypeScriptTypeRelations.isPatternLiteralPlaceholderType(t) || t instanceof JSGenericParameterType;
  }

  @NotNull
  private JSType substituteConstituentTypes(@NotNull JSTypeSubstitutionContext context) {
    List<JSType> substitutedTypes = null;
    boolean substituted = false;

    for (JSType type : myTypes) {
      JSType newType = type;
      // Primitive spans such as number are not substituted; other spans go through
      // context.substituteNested.
      if (!(type instanceof JSPrimitiveType)) {
        newType = context.substituteNested(newType);
      }
      // A span that substitutes to null turns the whole template into any, and a never span turns
      // it into never, before any later span is looked at.
      if (newType == null) {
        return JSAnyType.get(getSource());
      }
      if (newType instanceof TypeScriptNeverJSTypeImpl) {
        return newType;
      }

      newType = substituteConstituentType(newType);

      // The check is by identity, so any replacement counts as a change, including the boolean
      // expansion.
      if (type != newType) {
        substituted = true;
      }
      // The list is created on the first pass through the loop. With no spans, the loop does not
      // run and this is returned.
      if (substitutedTypes == null) {
        substitutedTypes = new ArrayList<>(myTypes.size());
      }

      substitutedTypes.add(newType);
    }

    // Strict mode makes addSpans return string when a span that is neither literal, template,
    // generic index nor pattern placeholder remains.
    return substituted ? createType(myTexts, substitutedTypes, myAllowWidening, getSource(), true) : this;
  }

  @NotNull
  private static JSType substituteConstituentType(@NotNull JSType newType) {
    return booleanTypeAsUnion(newType);
  }

  @NotNull
  public static JSType booleanTypeAsUnion(@NotNull JSType type) {
    // Only the non-literal boolean is handed to getAsUnionIfBooleanOrEnum. The true and false
    // literals and every other type are returned unchanged.
    if (type instanceof JSBooleanType && !(type instanceof JSPrimitiveLiteralType)) {
      type = TypeScriptTypeRelations.getAsUnionIfBooleanOrEnum(type);
    }
    return type;
  }

  /**
   * Inlines literal, null, undefined and nested template literal spans into the surrounding texts.
   */
  @NotNull
  private static JSType createInlinedTemplateLiteral(@NotNull List<String> texts,
                                                     @NotNull List<JSType> types,
                                                     boolean allowWidening,
                                                     @NotNull JSTypeSource source,
                                                     boolean strict) {
    // newTexts and newTypes collect the surviving spans, while text buffers pending literal text,
    // starting with the first text. For example, texts ["a", "b"] with a string literal span "x"
    // yield the string literal "axb" because no span survives.
    List<String> newTexts = new SmartList<>();
    List<JSType> newTypes = new SmartList<>();
    StringBuilder text = new StringBuilder();
    text.append(texts.get(0));
    if (!addSpans(texts, types, newTexts, newTypes, text, strict)) {
      // Failed strict inlining widens the whole template to non-literal string.
      return new JSStringType(true, source, JSTypeContext.INSTANCE);
    }
    if (newTypes.isEmpty()) {
      return new JSStringLiteralTypeImpl(text.toString(), allowWidening, source);
    }
    // The text still buffered becomes the trailing text, which keeps newTexts one element longer
    // than newTypes.
    newTexts.add(text.toString());
    return new TypeScriptTemplateLiteralJSTypeImpl(newTexts, newTypes, allowWidening, source);
  }

  /**
   * Expands union constituents into a union of template literal types (cross product of all spans).
   */
  @NotNull
  private static JSType distributeTemplateLiteralType(@NotNull JSTemplateLiteralType type) {
    List<JSType> types = type.getTypes();
    JSTypeSource source = type.getSource();
    // A negative estimate or one of 100000 or more gives any. An estimate of zero gives never.
    int estimatedSize = TypeScriptTypeRelations.computeCrossProductUnionSize(types);

    if (estimatedSize < 0 || estimatedSize >= 100_000) {
      return JSAnyType.get(source);
    }
    if (estimatedSize == 0) {
      return new TypeScriptNeverJSTypeImpl(source);
    }

    // Without a union span nothing is expanded, and the template is returned unchanged.
    boolean distribute = ContainerUtil.findInstance(types, JSUnionType.class) != null;

    if (!distribute) {
      return type;
    }

    if (LOG.isTraceEnabled()) {
      traceTemplateTypeOperation("distribute", type.getTexts(), types, source);
    }

    List<JSType> constituents = new ArrayList<>(estimatedSize);
    // The deque holds the constituent chosen so far for each span, from index 0 up to the current
    // depth.
    distributeTypeLiteralConstituents(constituents, new ArrayDeque<>(types.size()), 0, type.getTexts(),
                                      types, type.allowWidening(), source);
    return JSCompositeTypeFactory.createUnionType(source, constituents);
  }

  private static void distributeTypeLiteralConstituents(@NotNull Collection<JSType> constituents,
                                                        @NotNull Deque<JSType> current,
                                                        int idx,
                                                        @NotNull List<String> sourceTexts,
                                                        @NotNull List<JSType> sourceTypes,
                                                        boolean allowWidening,
                                                        @NotNull JSTypeSource source) {
    // Checked on every call because the cross product can grow large.
    ProgressManager.checkCanceled();

    if (idx == sourceTypes.size()) {
      // A full combination is reached here. A copy of the deque goes to non-strict createType, so
      // a combination with only literal spans becomes a string literal. For example,
      // `${"a"|"b"}-${"x"|"y"}` yields "a-x", "a-y", "b-x" and "b-y".
      constituents.add(createType(sourceTexts, new ArrayList<>(current), allowWidening, source));
      return;
    }

    JSType type = sourceTypes.get(idx);
    // Each union member is tried in order. The addLast and removeLast pair keeps the deque size
    // equal to idx between iterations.
    if (type instanceof JSUnionType) {
      List<JSType> childConstituents = ((JSUnionType)type).getTypes();
      for (JSType constituent : childConstituents) {
        current.addLast(constituent);
        distributeTypeLiteralConstituents(constituents, current, idx + 1, sourceTexts, sourceTypes, allowWidening, source);
        current.removeLast();
      }
    }
    else {
      current.addLast(type);
      distributeTypeLiteralConstituents(constituents, current, idx + 1, sourceTexts, sourceTypes, allowWidening, source);
      current.removeLast();
    }
  }

  @Override
  protected int hashCodeImpl() {
    // Built from texts and types only; the widening flag and the source are not included.
    return Objects.hash(myTexts, myTypes);
  }

  /**
   * In TS there's no {@code strict} flag, because TS inlines templates like <code>${'start'}${boolean}${'end'}</code> into
   * <code>startfalseend | starttrueend</code> at the creation stage. Because we do inlining only at later stages (via #substitute methods,
   * while #create methods are called not only from them), we must keep track of failed for inlining types. Keep an eye on such inconsistency.
   */
  private static boolean addSpans(@NotNull List<String> texts,
                                  @NotNull List<JSType> types,
                                  @NotNull List<String> newTexts,
                                  @NotNull List<JSType> newTypes,
                                  @NotNull StringBuilder text,
                                  boolean strict) {
    for (int i = 0; i < types.size(); i++) {
      JSType type = types.get(i);
      // Literal, null and undefined spans turn into text: their string form is appended, then the
      // next outer text.
      if (type instanceof JSPrimitiveLiteralType || type instanceof JSNullType || type instanceof JSUndefinedType) {
        text.append(getTemplateStringForType(type));
        text.append(texts.get(i + 1));
      }
      else if (type instanceof JSTemplateLiteralType) {
        // A nested template adds its first text, then its own spans through the same output lists,
        // then the outer text that follows. A failure inside it fails the whole call.
        JSTemplateLiteralType literalType = (JSTemplateLiteralType)type;
        text.append(literalType.getTexts().get(0));
        if (!addSpans(literalType.getTexts(), literalType.getTypes(), newTexts, newTypes, text, strict)) {
          // note that it can produce incomplete inlining and throwing exception here is not the best way
          return false;
        }
        text.append(texts.get(i + 1));
      }
      else {
        // Any other span is kept in non-strict mode, while strict mode keeps only generic index
        // types and pattern placeholders. The buffered text is flushed as the text before the kept
        // span, and the buffer restarts with the next outer text.
        if (!strict ||
            TypeScriptTypeRelations.isGenericIndexType(type) || TypeScriptTypeRelations.isPatternLiteralPlaceholderType(type)) {
          newTypes.add(type);
          newTexts.add(text.toString());
          text.setLength(0);
          text.append(texts.get(i + 1));
        }
        else {
          // note that it can produce incomplete inlining and throwing exception here is not the best way
          return false;
        }
      }
    }
    return true;
  }

  @NotNull
  private static String getTemplateStringForType(@NotNull JSType type) {
    // Boolean and number literals use getValueAsString, bigint literals use their literal's
    // toString, string literals use the raw literal, null and undefined use their code type text,
    // and any other type gives "".
    if (type instanceof JSBooleanLiteralTypeImpl || type instanceof JSNumberLiteralTypeImpl) {
      return ((JSPrimitiveLiteralType<?>)type).getValueAsString();
    }
    else if (type instanceof JSBigIntLiteralTypeImpl) {
      return ((JSBigIntLiteralTypeImpl)type).getLiteral().toString();
    }
    else if (type instanceof JSStringLiteralTypeImpl) {
      return ((JSStringLiteralTypeImpl)type).getLiteral();
    }
    else if (type instanceof JSNullType || type instanceof JSUndefinedType) {
      return type.getTypeText(TypeTextFormat.CODE);
    }
    else {
      return "";
    }
  }

  @Override
  public void accept(@NotNull JSRecursiveTypeVisitor visitor) {
    visitor.visitTypeScriptTemplateLiteralType(this);
  }

  @Override
  public void acceptChildren(@NotNull JSRecursiveTypeVisitor visitor) {
    // Visits each span type, in order.
    for (JSType type : getTypes()) {
      type.accept(visitor);
    }
  }

  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType elementType, @NotNull ProcessingContext processingContext) {
    // A union source goes to the base implementation rather than to the text matching below.
    if (elementType instanceof JSUnionType) {
      return super.isDirectlyAssignableTypeImpl(elementType, processingContext);
    }
    boolean isProcessingGenerics = JSGenericTypesEvaluator.isGenericProcessingInProgress(processingContext);

    // While generics are being inferred, the matched span types are recorded as mappings instead
    // of checked.
    if (isProcessingGenerics) {
      return inferAndApplyGenerics(elementType, processingContext);
    }

    // Infers one type per span from the source's texts. A string literal, a template with a
    // matching shape, or nothing at all can come back from this.
    List<JSType> inferred = inferTypesFromTemplateLiteralType(elementType);
    return TypeScriptTypeRelations.everyType(inferred, myTypes,
                                             (source, target) -> isValidTypeForTemplateLiteralPlaceholder(source, target,
                                                                                                          processingContext));
  }

  private boolean inferAndApplyGenerics(@NotNull JSType elementType, @NotNull ProcessingContext processingContext) {
    List<JSType> inferredTypes = inferTypesFromTemplateLiteralType(elementType);
    // An empty inference, meaning no match, makes the result false from the start.
    boolean isInferred = !inferredTypes.isEmpty();
    JSGenericMappings genericMappings = JSGenericTypesEvaluator.getGenericMappings(processingContext);
    // Generic processing being in progress is expected to come with mappings.
    assert genericMappings != null;
    MultiMap<JSTypeSubstitutor.JSTypeGenericId, JSType> mapping = genericMappings.getMapping();

    JSType defaultType = new TypeScriptNeverJSTypeImpl(getSource());

    for (int i = 0; i < myTypes.size(); i++) {
      // Only spans that are applying generic parameters get a mapping. An index with no inferred
      // type falls back to never, which still goes into the mapping but makes the result false, as
      // an inferred never does.
      JSGenericParameterImpl parameterType = ObjectUtils.tryCast(myTypes.get(i), JSGenericParameterImpl.class);
      if (parameterType != null && parameterType.isApplying()) {
        JSType inferredType = ContainerUtil.getOrElse(inferredTypes, i, defaultType);

        if (inferredType instanceof TypeScriptNeverJSTypeImpl) {
          isInferred = false;
        }
        mapping.putValue(parameterType.getGenericId(), inferredType);
      }
    }
    return isInferred;
  }

  private static boolean isValidTypeForTemplateLiteralPlaceholder(@NotNull JSType source, @NotNull JSType target,
                                                                  @NotNull ProcessingContext processingContext) {
    // The target is replaced by its base constraint when it has one, so a span of type T extends
    // number is checked as number.
    JSType constraint = TypeScriptTypeRelations.getBaseConstraintOfType(target, target.getSourceElement());
    if (constraint != null) {
      target = constraint;
    }

    // An identical type, any, or a non-literal string target accepts every source.
    if (source == target || target instanceof JSAnyType || target instanceof JSStringType && !(target instanceof JSStringLiteralTypeImpl)) {
      return true;
    }

    if (source instanceof JSStringLiteralTypeImpl && isPlaceholderType(target)) {
      String literal = getTemplateStringForType(source);
      // A string literal source must read as the placeholder's kind. For number, the text must lex
      // as an optional minus and one numeric literal, so "-1" is valid. For bigint, "n" is
      // appended before lexing. For boolean, null and undefined, the text must equal the keyword
      // exactly.
      return target instanceof JSNumberType && isValidNumberString(literal) ||
             target instanceof JSBigIntType && isValidNumberString(literal + "n") ||
             target instanceof JSBooleanType && (literal.equals("true") || literal.equals("false")) ||
             target instanceof JSUndefinedType && literal.equals("undefined") ||
             target instanceof JSNullType && literal.equals("null");
    }

    if (source instanceof JSTemplateLiteralType) {
      List<String> texts = ((JSTemplateLiteralType)source).getTexts();
      // A template source is accepted only in the form `${X}` with both texts empty, and then X is
      // checked against the target.
      return texts.size() == 2 && texts.get(0).isEmpty() && texts.get(1).isEmpty() &&
             target.isDirectlyAssignableType(((JSTemplateLiteralType)source).getTypes().get(0), processingContext);
    }
    return target.isDirectlyAssignableType(source, processingContext);
  }

  private static boolean isPlaceholderType(@NotNull JSType type) {
    return type instanceof JSNumberType
           || type instanceof JSBigIntType
           || type instanceof JSBooleanType
           || type instanceof JSUndefinedType
           || type instanceof JSNullType;
  }

  @NotNull
  private List<JSType> inferTypesFromTemplateLiteralType(@NotNull JSType source) {
    if (source instanceof JSStringLiteralTypeImpl) {
      // A string literal is matched as a single text with no spans.
      return inferFromLiteralPartsToTemplateLiteral(
        Collections.singletonList(getTemplateStringForType(source)),
        Collections.emptyList(),
        source.getSource()
      );
    }
    else if (source instanceof JSTemplateLiteralType) {
      // When both templates have identical texts, the spans pair up one-to-one, and each
      // non-string-like span is wrapped as `${T}`. Otherwise the source's texts and spans are
      // matched by position.
      return getTexts().equals(((JSTemplateLiteralType)source).getTexts())
             ? ContainerUtil.map(((JSTemplateLiteralType)source).getTypes(), TypeScriptTemplateLiteralJSTypeImpl::getStringLikeTypeForType)
             : inferFromLiteralPartsToTemplateLiteral(
               ((JSTemplateLiteralType)source).getTexts(),
               ((JSTemplateLiteralType)source).getTypes(),
               source.getSource()
             );
    }
    else {
      // Any other source infers nothing, and that empty list means no match.
      return Collections.emptyList();
    }
  }

  @NotNull
  private static JSType getStringLikeTypeForType(@NotNull JSType type) {
    // Any, never and string-like types stay as they are. A number span becomes the template
    // `${number}`, and the number literal 1 is folded by createType into the string literal "1".
    if (!(type instanceof JSAnyType) &&
        !(type instanceof TypeScriptNeverJSTypeImpl) &&
        !TypeScriptTypeRelations.isStringLike(type)) {
      return createType(EMPTY_TEXTS, Collections.singletonList(type), false, type.getSource());
    }
    return type;
  }

  /**
   * Matches the source literal parts against the texts of this template and returns the inferred type for each placeholder,
   * or an empty list if they don't match.
   */
  @NotNull
  private List<JSType> inferFromLiteralPartsToTemplateLiteral(@NotNull List<String> sourceTexts,
                                                              @NotNull List<JSType> sourceTypes,
                                                              @NotNull JSTypeSource source) {
    if (sourceTexts.isEmpty()) return Collections.emptyList();

    int lastSourceIndex = sourceTexts.size() - 1;
    String sourceStartText = sourceTexts.get(0);
    String sourceEndText = sourceTexts.get(lastSourceIndex);
    List<String> targetTexts = getTexts();
    int lastTargetIndex = targetTexts.size() - 1;
    String targetStartText = targetTexts.get(0);
    String targetEndText = targetTexts.get(lastTargetIndex);

    // The source must start with the target's first text and end with its last text, and a
    // single-text source must be at least as long as both together. For example, against the
    // target `a${X}b`, the source "ab" passes and gives X = "", while "a" fails.
    if (
      lastSourceIndex == 0 && sourceStartText.length() < targetStartText.length() + targetEndText.length() ||
      !sourceStartText.startsWith(targetStartText) ||
      !sourceEndText.endsWith(targetEndText)
    ) {
      return Collections.emptyList();
    }

    // The last source text with the target's end text removed, so matches never eat into that
    // suffix.
    String remainingEndText = sourceEndText.substring(0, (sourceEndText.length() - targetEndText.length()));

    if (LOG.isTraceEnabled()) {
      traceTemplateTypeOperation("infer:source", sourceTexts, sourceTypes, source);
      traceTemplateTypeOperation("infer:target", targetTexts, getTypes(), getSource());
    }

    // Matching begins in segment 0, just past the target's start text.
    InferenceState state = new InferenceState(0, targetStartText.length(), sourceTexts, sourceTypes, remainingEndText, lastSourceIndex,
                                              getSource());

    // The target's middle texts act as delimiters between consecutive spans. Each delimiter closes
    // one span, and the last span is closed after the loop.
    for (int i = 1; i < lastTargetIndex; i++) {
      String delimiter = targetTexts.get(i);

      if (delimiter.length() > 0) {
        int s = state.mySeg;
        int p = state.myPos;

        while (true) {
          // The delimiter is searched from the cursor. If this segment does not contain it, the
          // search moves to the start of the next segment, and running out of segments means no
          // match.
          p = state.getSourceText(s).indexOf(delimiter, p);
          if (p >= 0) {
            state.addMatch(s, p);
            // addMatch sets the cursor to where the delimiter starts, so this moves it past the
            // delimiter.
            state.myPos += delimiter.length();
            break;
          }
          else {
            s++;
            // For example, the target `${A}.${B}` against "x.y.z" finds the first ".", which gives
            // A = "x" and leaves "y.z" for B.
            if (s == sourceTexts.size()) return Collections.emptyList();
            p = 0;
          }
        }
      }
      else {
        // When the delimiter is empty, we try each position (starting at the end of the last match)
        // once. If the last match was empty, this means we will not try the
        // same position twice. This matches the behavior of _String.prototype.split_.
        //
        // An important detail here is that in the last iteration of this loop, we will also consume the
        // character right before later delimiters, e.g.:
        //   `<(.*?)>` against `<div><h1>` will infer `div` as the content of `\1`, even
        //   though the `>` also matches that delimiter.
        //
        // This matches the behavior of JavaScript's RegExp engine, e.g.
        //   'hell'.split(/l|lo/) => ['he', '', 'o']
        if (state.myPos < state.getSourceText(state.mySeg).length()) {
          // The span takes exactly one character, so the target `${A}${B}` against "abc" gives A =
          // "a" and B = "bc".
          state.addMatch(state.mySeg, state.myPos + 1);
        }
        else if (state.mySeg < lastSourceIndex) {
          // At the end of a segment that has a next segment, the span takes the rest of this
          // segment and the source span that follows it.
          state.addMatch(state.mySeg + 1, 0);
        }
        else return Collections.emptyList();
      }
    }

    // The last span takes everything from the cursor to the end of the trimmed end text.
    state.addMatch(lastSourceIndex, state.getSourceText(lastSourceIndex).length());
    return state.myMatches;
  }

  private static boolean isValidNumberString(@NotNull String literal) {
    // Lexes with the TypeScript dialect lexer: an optional minus, exactly one numeric literal
    // token, then end of input.
    JSFlexAdapter flexAdapter = new JSFlexAdapter(DialectOptionHolder.TS);
    flexAdapter.start(literal);
    if (flexAdapter.getTokenType() == JSTokenTypes.MINUS) flexAdapter.advance();
    if (flexAdapter.getTokenType() != JSTokenTypes.NUMERIC_LITERAL) return false;
    flexAdapter.advance();
    return flexAdapter.getTokenType() == null;
  }

  /**
   * A cursor of segment index and character offset over the source texts, plus the span types
   * inferred so far, in span order.
   */
  private static class InferenceState {
    private final List<JSType> myMatches;
    private final String myRemainingEndText;
    private final JSTypeSource mySource;

    private final List<String> mySourceTexts;
    private final List<JSType> mySourceTypes;
    private final int myLastSourceIndex;

    private int mySeg;
    private int myPos;

    InferenceState(int seg,
                   int pos,
                   List<String> sourceTexts,
                   List<JSType> sourceTypes,
                   String remainingEndText,
                   int lastSourceIndex,
                   JSTypeSource source) {
      myMatches = new ArrayList<>();

      mySeg = seg;
      myPos = pos;
      mySourceTexts = sourceTexts;
      mySourceTypes = sourceTypes;
      myRemainingEndText = remainingEndText;
      myLastSourceIndex = lastSourceIndex;
      mySource = source;
    }

    @NotNull
    private String getSourceText(int index) {
      // The last segment is read through the trimmed end text, so offsets never reach the target's
      // end text.
      return index < myLastSourceIndex ? mySourceTexts.get(index) : myRemainingEndText;
    }

    /**
     * Records the span type for the text from the cursor to the point (s, p), then moves the
     * cursor there.
     */
    private void addMatch(int s, int p) {
      JSType matchType;
      if (s == mySeg) {
        // The match lies within one segment, so it becomes a non-widening string literal.
        matchType = new JSStringLiteralTypeImpl(getSourceText(s).substring(myPos, p), false, mySource);
      }
      else {
        // The match crosses segments. It becomes a template of the current segment's tail, the
        // whole middle texts and the head of segment s, with the source spans from mySeg up to s -
        // 1 between them. For example, `${X}!` against `a${number}b!` gives X = `a${number}b`.
        List<String> texts = new ArrayList<>();
        texts.add(mySourceTexts.get(mySeg).substring(myPos));
        texts.addAll(mySourceTexts.subList(mySeg + 1, s));
        texts.add(getSourceText(s).substring(0, p));
        List<JSType> types = new ArrayList<>(mySourceTypes.subList(mySeg, s));
        matchType = TypeScriptTemplateLiteralJSTypeImpl.createType(texts, types, false, mySource);
      }
      myMatches.add(matchType);
      mySeg = s;
      myPos = p;
    }
  }
}
