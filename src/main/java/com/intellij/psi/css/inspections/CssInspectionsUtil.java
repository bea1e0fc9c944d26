/*
 * Static checks that CSS inspections and annotators call to report problems: references that fail
 * to resolve or resolve badly, descriptors used outside their allowed context or media group,
 * property values that fit no grammar, and unclosed comments. Each check reads PSI elements and
 * descriptors and reports through the ProblemsHolder or AnnotationHolder it is given; no state is
 * kept between calls. In checkDescriptorValue, values that should not be validated are dropped
 * first. The value is then matched against each descriptor's grammar, and it reports either every
 * descriptor that failed or, when none failed, those that matched but stopped short. Message text
 * comes from buildInvalidValueErrorMessage and the highlighted span from a
 * CssInvalidValueRangeProvider.
 */
package com.intellij.psi.css.inspections;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.util.InspectionMessage;
import com.intellij.css.util.CssPsiUtil;
import com.intellij.lang.Language;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.lang.css.CSSLanguage;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiRecursiveElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssMediaGroupAwareDescriptor;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.CssValueOwner;
import com.intellij.psi.css.descriptor.CssContextType;
import com.intellij.psi.css.descriptor.CssElementDescriptor;
import com.intellij.psi.css.descriptor.CssMediaGroup;
import com.intellij.psi.css.descriptor.CssValueOwnerDescriptor;
import com.intellij.psi.css.descriptor.value.CssValueDescriptor;
import com.intellij.psi.css.descriptor.value.CssValueMatchData;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.CssTermTypes;
import com.intellij.psi.css.impl.descriptor.value.CssGroupValue;
import com.intellij.psi.css.impl.descriptor.value.CssValueDescriptorMapper;
import com.intellij.psi.css.impl.descriptor.visitor.CssParameterInfoValueDescriptorsVisitor;
import com.intellij.psi.css.impl.util.CssUtil;
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtil;
import com.intellij.psi.css.parameterinfo.CssParameterInfoValueDescriptorComparator;
import com.intellij.psi.css.resolve.CssValueReference;
import com.intellij.psi.templateLanguages.OuterLanguageElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ui.JBColor;
import com.intellij.util.ArrayUtil;
import com.intellij.xml.util.XmlStringUtil;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.PropertyKey;

/**
 * Holder of static helpers; the outer class declares no fields, so calls share nothing.
 */
public class CssInspectionsUtil {
  /**
   * Same check, with the problem placed on the element whose references are inspected.
   */
  public static void checkForTotalUnresolved(@NotNull final PsiElement psiElement, @NotNull final ProblemsHolder holder, @InspectionMessage @NotNull final String message) {
    checkForTotalUnresolved(psiElement, psiElement, holder, message);
  }

  /**
   * Reports only when the element has at least one reference and none of them resolves. The flag
   * starts true if references exist, and any resolving reference clears it. An element with no
   * references is never reported. With two references where the second resolves, the flag ends
   * false and nothing is registered.
   */
  public static void checkForTotalUnresolved(@NotNull final PsiElement psiElement, @NotNull final PsiElement highlightingElement, @NotNull final ProblemsHolder holder, @InspectionMessage @NotNull final String message) {
    boolean containsUnresolvedReference = false;
    PsiReference[] references = psiElement.getReferences();
    if (references.length > 0) {
      containsUnresolvedReference = true;
    }
    for (PsiReference reference : references) {
      if (reference instanceof PsiPolyVariantReference) {
        // A polyvariant reference counts as resolved when multiResolve returns any result, even
        // one that is not valid.
        if (((PsiPolyVariantReference)reference).multiResolve(false).length > 0) {
          containsUnresolvedReference = false;
        }
      } else if (reference.resolve() != null) {
        containsUnresolvedReference = false;
      }
    }
    if (containsUnresolvedReference) {
      holder.registerProblem(highlightingElement, message);
    }
  }

  /**
   * Same check, with the problem placed on the element whose references are inspected.
   */
  public static void checkForProperlyResolving(final PsiElement psiElement, final ProblemsHolder holder, @InspectionMessage final String message) {
    checkForProperlyResolving(psiElement, psiElement, holder, message);
  }

  /**
   * Reports when a reference resolves in a way the check rejects. For a polyvariant reference,
   * that means results exist but none is valid. For a plain reference, it means the target lies in
   * a file outside the imported files. The verdict is the flag's value after all references are
   * examined.
   */
  public static void checkForProperlyResolving(final PsiElement psiElement, final PsiElement highlightingElement, final ProblemsHolder holder, @InspectionMessage final String message) {
    boolean containsResolvedReference = false;
    Collection<VirtualFile> importedFiles = null;
    PsiReference[] references = psiElement.getReferences();
    for (PsiReference reference : references) {
      if (reference instanceof PsiPolyVariantReference) {
        ResolveResult[] resolveResults = ((PsiPolyVariantReference)reference).multiResolve(false);
        // Results present sets the flag; a single valid result among them clears it again below.
        containsResolvedReference = resolveResults.length > 0;
        for (ResolveResult resolveResult : resolveResults) {
          if (resolveResult.isValidResult()) {
            containsResolvedReference = false;
          }
        }
      } else {
        PsiElement resolveResult = reference.resolve();
        if (resolveResult != null) {
          containsResolvedReference = true;
          final PsiFile file = resolveResult.getContainingFile();
          final VirtualFile virtualFile = file.getVirtualFile();
          // The imported-file set is computed once, from the first resolved target's file, and
          // reused for every later reference.
          if (importedFiles == null) {
            importedFiles = CssUtil.getImportedFiles(file, psiElement, false);
          }
          // A target file with no virtual file cannot be found in the set, so the flag stays true
          // for it.
          if (virtualFile != null && importedFiles.contains(virtualFile)) {
            containsResolvedReference = false;
          }
        }
      }
    }
    if (containsResolvedReference) {
      holder.registerProblem(highlightingElement, message);
    }
  }

  /**
   * Scans siblings on both sides of the name until whitespace, a colon or the end. Returns false
   * as soon as one of them is in a language other than CSS. Example: a name glued to a
   * template-language fragment returns false. A null or invalid element also returns false.
   */
  public static boolean isPureCssPropertyName(@Nullable final PsiElement propertyNameElement) {
    if (propertyNameElement == null || !propertyNameElement.isValid()) return false;
    for (PsiElement prev = propertyNameElement.getPrevSibling();
         prev != null && !(prev instanceof PsiWhiteSpace) && prev.getNode().getElementType() != CssElementTypes.CSS_COLON;
         prev = prev.getPrevSibling()) {
      if (!prev.getLanguage().is(CSSLanguage.INSTANCE)) {
        return false;
      }
    }

    for (PsiElement next = propertyNameElement.getNextSibling();
         next != null && !(next instanceof PsiWhiteSpace) && next.getNode().getElementType() != CssElementTypes.CSS_COLON;
         next = next.getNextSibling()) {
      if (!next.getLanguage().is(CSSLanguage.INSTANCE)) {
        return false;
      }
    }

    return true;
  }

  /**
   * Returns the context-filtered descriptors unchanged. Only when that result is empty does it
   * register problems, one per distinct presentable text. An empty input collection builds an
   * empty map, so nothing is registered.
   */
  @NotNull
  public static <T extends CssElementDescriptor> Collection<T> filterDescriptorsByContextAndCheck(@NotNull final Collection<T> descriptors, @NotNull final PsiElement nameIdentifier, @NotNull final ProblemsHolder holder) {
    final Collection<T> filteredByContextDescriptors = CssDescriptorsUtil.filterDescriptorsByContext(descriptors, nameIdentifier);
    if (filteredByContextDescriptors.isEmpty()) {
      final Map<String, Set<CssContextType>> name2AtRuleTypes = Maps.newHashMap();

      // Descriptors sharing a presentable text are merged, so their allowed contexts are unioned.
      // Example: two descriptors that render the same, allowed in A and in B, give one message
      // listing A and B.
      for (CssElementDescriptor descriptor : descriptors) {
        final CssContextType[] allowedInRules = descriptor.getAllowedContextTypes();
        // The text carries HTML code markup; it serves both as the map key and as the message
        // argument.
        final String presentableText = descriptor.getElementTypeName() + " <code>" + descriptor.getPresentableName() + "</code>";

        if (!name2AtRuleTypes.containsKey(presentableText)) {
          name2AtRuleTypes.put(presentableText, Sets.newHashSet(allowedInRules));
        } else {
          name2AtRuleTypes.get(presentableText).addAll(Sets.newHashSet(allowedInRules));
        }
      }

      for (Map.Entry<String, Set<CssContextType>> entry : name2AtRuleTypes.entrySet()) {
        // The comparator fixes the listing order in the message and drops entries it considers
        // equal.
        final Collection<CssContextType> rules = new TreeSet<>(CssContextType.COMPARATOR);
        rules.addAll(entry.getValue());

        String errorMessage;

        // Naming contexts only helps when there is a real restriction; an empty set or one
        // containing ANY falls back to the generic message.
        if (rules.size() > 0 && !rules.contains(CssContextType.ANY)) {
          errorMessage = CssBundle.message("css.inspections.wrong.context", entry.getKey(), StringUtil.join(rules, ", "));
        } else {
          errorMessage = CssBundle.message("css.inspections.element.not.allowed.here", entry.getKey());
        }

        holder.registerProblem(nameIdentifier, errorMessage, ProblemHighlightType.GENERIC_ERROR_OR_WARNING);
      }
    }

    return filteredByContextDescriptors;
  }

  /**
   * Mirrors the context check but filters by media group. When nothing survives, it reports one
   * problem per presentable text listing the union of its allowed groups.
   */
  @NotNull
  public static <T extends CssMediaGroupAwareDescriptor> Collection<T> filterDescriptorsByMediaTypeAndCheck(@NotNull final Collection<T> descriptors, @NotNull final PsiElement nameIdentifier, @NotNull final ProblemsHolder holder) {
    final Collection<T> filteredByMediaTypeDescriptors = CssDescriptorsUtil.filterDescriptorsByMediaType(descriptors, nameIdentifier);
    if (filteredByMediaTypeDescriptors.isEmpty()) {
      final Map<String, Set<CssMediaGroup>> name2MediaGroups = Maps.newHashMap();

      for (CssMediaGroupAwareDescriptor descriptor : descriptors) {
        final CssMediaGroup[] allowedMediaGroups = descriptor.getMediaGroups();
        final String presentableText = descriptor.getElementTypeName() + " <code>" + descriptor.getPresentableName() + "</code>";

        if (!name2MediaGroups.containsKey(presentableText)) {
          name2MediaGroups.put(presentableText, Sets.newHashSet(allowedMediaGroups));
        } else {
          name2MediaGroups.get(presentableText).addAll(Sets.newHashSet(allowedMediaGroups));
        }
      }

      for (Map.Entry<String, Set<CssMediaGroup>> entry : name2MediaGroups.entrySet()) {
        final Collection<CssMediaGroup> groups = new TreeSet<>(CssMediaGroup.COMPARATOR);
        groups.addAll(entry.getValue());

        // The joined group names are lowercased before they go into the message.
        final String groupsList = StringUtil.toLowerCase(StringUtil.join(groups, ", "));
        String errorMessage;

        // ALL, like an empty set, gives no useful restriction, so the generic message is used.
        if (groups.size() > 0 && !groups.contains(CssMediaGroup.ALL)) {
          errorMessage = CssBundle.message("css.inspections.wrong.media", entry.getKey(), groupsList);
        } else {
          errorMessage = CssBundle.message("css.inspections.element.not.allowed.here", entry.getKey());
        }

        holder.registerProblem(nameIdentifier, errorMessage, ProblemHighlightType.GENERIC_ERROR_OR_WARNING);
      }
    }

    return filteredByMediaTypeDescriptors;
  }

  /**
   * Uses the default range provider and the defaults of the next overload.
   */
  public static void checkDescriptorValue(@NotNull final Collection<? extends CssValueOwnerDescriptor> descriptors,
                                          @NotNull final CssValueOwner valueOwner,
                                          @NotNull final ProblemsHolder holder,
                                          @NotNull @PropertyKey(resourceBundle = "messages.CssBundle") String errorMessageKey) {
    checkDescriptorValue(descriptors, valueOwner, holder, errorMessageKey, CssInvalidValueRangeProvider.INSTANCE);
  }

  /**
   * Empty values are skipped here, while toggle and var values are still checked.
   */
  public static void checkDescriptorValue(@NotNull final Collection<? extends CssValueOwnerDescriptor> descriptors,
                                          @NotNull final CssValueOwner valueOwner,
                                          @NotNull final ProblemsHolder holder,
                                          @NotNull @PropertyKey(resourceBundle = "messages.CssBundle") String errorMessageKey,
                                          @NotNull final CssInvalidValueRangeProvider invalidValueRangeProvider) {
    checkDescriptorValue(descriptors, valueOwner, holder, errorMessageKey, invalidValueRangeProvider, true, false, false);
  }

  /**
   * Returns without reporting in several cases before any matching happens. The first descriptor,
   * in sorted order, that matches the whole value also ends the check silently. Otherwise
   * descriptors that fail to match are reported. Only when every descriptor matched are the
   * partial matches reported as having extra trailing terms.
   */
  public static void checkDescriptorValue(@NotNull final Collection<? extends CssValueOwnerDescriptor> descriptors,
                                          @NotNull final CssValueOwner valueOwner,
                                          @NotNull final ProblemsHolder holder,
                                          @NotNull @PropertyKey(resourceBundle = "messages.CssBundle") String errorMessageKey,
                                          @NotNull final CssInvalidValueRangeProvider invalidValueRangeProvider,
                                          boolean ignoreEmptyValue,
                                          boolean ignoreToggleValue,
                                          boolean ignoreVarValue) {
    // With no descriptors there is no grammar to match against.
    if (descriptors.isEmpty()) return;

    // Do not check elements containing injections (such as PHP and JSP elements).
    if (PsiTreeUtil.findChildOfType(valueOwner, OuterLanguageElement.class) != null) return;

    // May be null; a null value is treated as having no terms below.
    final CssTermList value = valueOwner.getValue();

    // Do not check elements if language has a filter by CSS scheme.
    final Language language = CssPsiUtil.getStylesheetLanguage(valueOwner);
    if (language != null) {
      final CssInspectionFilter inspectionFilter = CssInspectionFilter.INSTANCE.forLanguage(language);
      // A language filter can veto validation of this value.
      if (inspectionFilter != null && !inspectionFilter.isValueShouldBeValidatedWithCssScheme(value)) return;
    }

    CssTerm[] terms = value != null ? value.getTerms() : CssTerm.TERMS_EMPTY_ARRAY;
    final boolean emptyValue = terms.length == 0;

    // An empty value reaches the matching below only when this flag is false. It may still pass
    // there if a grammar allows zero occurrences.
    if (ignoreEmptyValue && emptyValue) return;

    // A value made of exactly one toggle term is accepted as is.
    if (terms.length == 1 && ignoreToggleValue) {
      CssTerm firstTerm = ArrayUtil.getFirstElement(terms);
      if (firstTerm != null && firstTerm.getTermType() == CssTermTypes.TOGGLE) return;
    }

    // Any var term anywhere in the value ends the check.
    for (CssTerm term : terms) {
      if (ignoreVarValue && term.getTermType() == CssTermTypes.VAR) return;
    }

    if (value != null) {
      // A Ref is used so the anonymous visitor can record the result in a local it cannot
      // reassign.
      final Ref<Boolean> containsResolvedValueReference = Ref.create(false);
      value.acceptChildren(new PsiRecursiveElementVisitor() {
        @Override
        public void visitElement(@NotNull PsiElement element) {
          if (element.getNode().getElementType() == CssElementTypes.CSS_IDENT) {
            PsiReference[] references = element.getReferences();
            for (PsiReference reference : references) {
              if (reference instanceof CssValueReference && reference.resolve() != null) {
                containsResolvedValueReference.set(true);
                // Leaving here skips this identifier's children, but its siblings are still
                // visited.
                return;
              }
            }
          }
          super.visitElement(element);
        }
      });

      // Do not check elements containing reference to another value (such as "var" and variable).
      if (containsResolvedValueReference.get()) return;
    }

    // A descriptor whose match ends on this term has consumed the whole value.
    final PsiElement stopElement = CssPsiUtil.getLastDeepestTerm(value);

    // Both sets are keyed by descriptor through the comparator, so match data whose descriptors
    // compare equal are kept once and reported once.
    final Set<CssValueMatchData> notMatchedData = new TreeSet<>((o1, o2) -> Comparing.compare(o1.getDescriptor(), o2.getDescriptor(), new CssParameterInfoValueDescriptorComparator()));
    final Set<CssValueMatchData> matchedDataWithRedundantParameters = new TreeSet<>((o1, o2) -> Comparing.compare(o1.getDescriptor(), o2.getDescriptor(), new CssParameterInfoValueDescriptorComparator()));

    // Order matters because the first full match returns at once.
    for (CssValueOwnerDescriptor descriptor : CssDescriptorsUtil.sortDescriptors(descriptors)) {
      final CssValueDescriptor valueDescriptor = descriptor.getValueDescriptor();

      CssValueMatchData matchData;
      if (value != null) {
        matchData = value.matchWithValueDescriptor(valueDescriptor);
      }
      else {
        // With no term list, the grammar is mapped against nothing to decide whether an empty
        // value satisfies it.
        matchData = new CssValueDescriptorMapper(null).mapValue(valueDescriptor);
      }

      if (matchData.isMatched()) {
        // An empty value is valid when the grammar allows zero occurrences or is a group with no
        // required children. Example: minOccur 0 returns with nothing reported.
        if (emptyValue) {
          if (valueDescriptor.getMinOccur() <= 0) return;
          if (valueDescriptor instanceof CssGroupValue &&
              CssValueDescriptorMapper.getAllRequired(((CssGroupValue)valueDescriptor).getChildren()).isEmpty()) {
            return;
          }
        }
        final PsiElement lastMatchedElement = matchData.getLastMatchedElement();
        if (lastMatchedElement != null) {
          // Ending on the stop element means every term was matched, so the value is valid.
          if (stopElement == lastMatchedElement) return;

          // Also counts as complete when the last leaf of the matched element lies inside the stop
          // term.
          final PsiElement deepestLastMatchedElement = PsiTreeUtil.getNonStrictParentOfType(
            PsiTreeUtil.getDeepestLast(lastMatchedElement),
            CssTerm.class
          );
          if (deepestLastMatchedElement != null && deepestLastMatchedElement == stopElement) return;
        }

        // Matched but ended before the last term, so the remaining terms are extra.
        matchedDataWithRedundantParameters.add(matchData);
      } else {
        notMatchedData.add(matchData);
      }
    }

    TextRange valueTextRange = valueOwner.getTrimmedValueTextRange();
    // Converts to offsets relative to the owner, which registerProblem expects when given a range.
    // Example: owner at 100 and trimmed value at 110..120 give 10..20.
    valueTextRange = valueTextRange.shiftRight(-valueOwner.getTextRange().getStartOffset());

    // Failed matches take precedence; partial matches are reported only when no descriptor failed.
    if (!notMatchedData.isEmpty()) {
      for (CssValueMatchData notMatched : notMatchedData) {
        // The deepest failing descriptor is the part the message highlights.
        final CssValueMatchData deepestNotMatchedData = notMatched.findDeepestNotMatchedData();
        assert deepestNotMatchedData != null;

        final String message = buildInvalidValueErrorMessage(notMatched, deepestNotMatchedData.getDescriptor(), errorMessageKey, holder.isOnTheFly());
        final TextRange invalidRange = invalidValueRangeProvider.calculateInvalidRange(
          valueOwner,
          notMatched.getLastMatchedElement(),
          valueTextRange
        );

        holder.registerProblem(valueOwner, message, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, invalidRange);
      }
    } else {
      for (CssValueMatchData matchData : matchedDataWithRedundantParameters) {
        // No descriptor is passed for highlighting, since the grammar matched and only the
        // trailing terms are wrong.
        final String message = buildInvalidValueErrorMessage(matchData, null, errorMessageKey, holder.isOnTheFly());
        final PsiElement lastMatchedElement = matchData.getLastMatchedElement();
        final TextRange invalidRange = invalidValueRangeProvider.calculateInvalidRange(
          valueOwner,
          lastMatchedElement,
          valueTextRange
        );

        holder.registerProblem(valueOwner, message, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, invalidRange);
      }
    }
  }

  /**
   * Renders the descriptor's grammar as parameter info through the visitor. The visitor also
   * reports where the highlighting descriptor starts and ends in that text, or -1 for either
   * bound.
   */
  @NotNull
  private static @InspectionMessage String buildInvalidValueErrorMessage(@NotNull CssValueMatchData matchData, @Nullable CssValueDescriptor highlightingDescriptor, @NotNull @PropertyKey(resourceBundle = "messages.CssBundle") String errorMessageKey, boolean onTheFly) {
    final CssParameterInfoValueDescriptorsVisitor messageBuilder = new CssParameterInfoValueDescriptorsVisitor(highlightingDescriptor, true, false);
    final CssValueDescriptor parentDescriptor = matchData.getDescriptor();

    parentDescriptor.accept(messageBuilder);

    final int highlightingStart = messageBuilder.getHighlightingStart();
    final int highlightingEnd = messageBuilder.getHighlightingEnd();
    final String info = messageBuilder.getParameterInfo();
    // On the fly the grammar's own text, such as "<length>", is escaped, so the span is its only markup.
    final StringBuilder parameterInfo = new StringBuilder(onTheFly ? StringUtil.escapeXmlEntities(info) : info);

    // Offsets refer to the raw text, so each is mapped into the escaped text by escaping its
    // prefix and taking the length. The end tag is inserted first so the start offset stays valid.
    // Example: info "a<b> c" with start 5 and end 6 gives 12 for the end tag and 11 for the open
    // tag.
    if (highlightingStart > -1 && highlightingEnd > -1 && onTheFly) {
      parameterInfo
        .insert(
          StringUtil.escapeXmlEntities(info.substring(0, highlightingEnd)).length(),
          "</span>")
        .insert(
          StringUtil.escapeXmlEntities(info.substring(0, highlightingStart)).length(),
          "<span style='font-weight: bold; color: rgb(" + JBColor.RED.getRed() + "," + JBColor.RED.getGreen() + "," + JBColor.RED.getBlue() + ");'>"
        );
    }

    final String name = parentDescriptor.getPresentableName();
    // On the fly the name is escaped, because the message becomes HTML.
    String message = CssBundle.message(errorMessageKey, onTheFly ? StringUtil.escapeXmlEntities(name) : name, parameterInfo);
    // On-the-fly messages are wrapped in HTML. Batch messages stay as plain
    // bundle text.
    return onTheFly ? XmlStringUtil.wrapInHtml(message) : message;
  }

  public static void checkUnclosedComment(@NotNull PsiComment comment, @NotNull AnnotationHolder holder) {
    if (comment.getTokenType() == CssElementTypes.CSS_COMMENT) {
      final String commentText = comment.getText();
      if (!commentText.endsWith("*/")) {
        final int offset = comment.getTextRange().getEndOffset();
        holder.newAnnotation(HighlightSeverity.ERROR, CssBundle.message("css.unclosed.comment"))
              .range(TextRange.create(offset, offset))
              .afterEndOfLine()
              .create();
      }
    }
  }

  /**
   * calculateInvalidRange is public and not final, so a subclass passed to checkDescriptorValue
   * can choose a different range.
   */
  public static class CssInvalidValueRangeProvider {
    public static final CssInvalidValueRangeProvider INSTANCE = new CssInvalidValueRangeProvider();

    /**
     * Ignores lastMatchedElement and returns the owner-relative trimmed value range. When that
     * range is empty, it returns the whole owner instead. Example: an owner at 100..130 with an
     * empty value gives 0..30.
     */
    public TextRange calculateInvalidRange(@NotNull CssValueOwner valueOwner, @Nullable PsiElement lastMatchedElement, @NotNull TextRange defaultValue) {
      final TextRange valueOwnerTextRange = valueOwner.getTextRange();
      return defaultValue.isEmpty()
               ? valueOwnerTextRange.shiftRight(-valueOwnerTextRange.getStartOffset())
               : defaultValue;
    }
  }
}
