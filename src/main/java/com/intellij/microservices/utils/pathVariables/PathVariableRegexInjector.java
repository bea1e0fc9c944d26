/*
 * Injects the regular expression language into the regex part of URL placeholders written as
 * name:regex inside braces. A subclass supplies the UAST pattern that selects eligible string
 * literals and can narrow injection through the project, ignored-range and decoded-value hooks.
 * getLanguagesToInject filters cheaply first (host validity, default project, UAST conversion,
 * pattern, presence of a colon) and only then scans placeholder ranges. Each accepted regex
 * becomes a separate single-place injection into the same host.
 */
package com.intellij.microservices.utils.pathVariables;

import com.intellij.lang.injection.MultiHostInjector;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.patterns.uast.UExpressionPattern;
import com.intellij.psi.LiteralTextEscaper;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.util.text.PlaceholderTextRanges;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.intellij.lang.regexp.RegExpLanguage;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.uast.UExpression;
import org.jetbrains.uast.UastContextKt;

public abstract class PathVariableRegexInjector implements MultiHostInjector {

  /**
   * Decides which UAST expressions are URL templates; only literals it accepts are scanned.
   */
  @NotNull
  protected abstract UExpressionPattern<?, ?> getPattern();

  @Override
  public void getLanguagesToInject(@NotNull MultiHostRegistrar registrar, @NotNull PsiElement context) {
    if (!(context instanceof PsiLanguageInjectionHost)) return;

    PsiLanguageInjectionHost host = (PsiLanguageInjectionHost)context;
    if (!host.isValidHost()) return;

    final Project project = context.getProject();
    if (project.isDefault()) return;

    final UExpression uElement = UastContextKt.toUElement(context, UExpression.class);
    if (uElement == null ||
        !isSupportedProject(project) ||
        !getPattern().accepts(uElement)) {
      return;
    }

    // Cheap early exit: without any colon no placeholder can carry a regex.
    if (!context.textContains(':')) return;

    String text = context.getText();
    Set<TextRange> placeholderRanges = PlaceholderTextRanges.getPlaceholderRanges(text, "{", "}", false, true);
    if (placeholderRanges.isEmpty()) return;

    Collection<TextRange> ignoredRanges = getIgnoredRanges(text);
    LiteralTextEscaper<? extends PsiLanguageInjectionHost> escaper = host.createLiteralTextEscaper();

    for (TextRange range : placeholderRanges) {
      String substring = range.substring(text);
      // Only the first colon splits name from regex, so later colons stay part of the regex.
      int regexStart = substring.indexOf(':');
      if (regexStart == -1) continue;

      // Ignored ranges are checked against the colon's offset in the full host text, not against
      // the placeholder start.
      int absoluteRegexStart = range.getStartOffset() + regexStart;
      if (ignoredRanges.stream().anyMatch(r -> r.contains(absoluteRegexStart))) continue;

      // For a placeholder range whose text is id:[0-9]+ starting at offset s, regexStart is 2, so
      // the injected range starts at s+3 and covers the 6 characters [0-9]+.
      TextRange regexRange = TextRange.from(range.getStartOffset() + regexStart + 1,
                                            range.getLength() - regexStart - 1);
      StringBuilder rangeValue = new StringBuilder();
      // The escaper turns host text into the literal's value. If decoding fails, the range is
      // skipped, and the hook sees the unescaped regex.
      if (!escaper.decode(regexRange, rangeValue) || !validateRangeValue(rangeValue)) continue;

      registrar.startInjecting(RegExpLanguage.INSTANCE)
        .addPlace(null, null, host, regexRange)
        .doneInjecting();
    }
  }

  /**
   * Will be called for each range in the host
   *
   * @return {@code true} if we should inject the regex
   */
  protected boolean validateRangeValue(@NotNull StringBuilder rangeValue) {
    return true;
  }

  protected boolean isSupportedProject(@NotNull @SuppressWarnings("unused") Project project) {
    // Default accepts every project; subclasses can switch injection off per project.
    return true;
  }

  /**
   * @return ranges in the given text which should not be checked for injection
   */
  protected Collection<TextRange> getIgnoredRanges(String text) {
    return Collections.emptyList();
  }

  @NotNull
  @Override
  public List<? extends Class<? extends PsiElement>> elementsToInjectIn() {
    // Every element type is offered, so all filtering has to happen in getLanguagesToInject.
    return Collections.singletonList(PsiElement.class);
  }
}
