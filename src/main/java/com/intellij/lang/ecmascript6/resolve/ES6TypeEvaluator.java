/*
 * Supplies the JavaScript type evaluator for ECMAScript 6 and later, built over an evaluation
 * context, along with two static helpers for the result of a regular expression's exec call. The
 * first helper picks out the regular expression literal that exec is called on. The second reads
 * named capture groups from that literal's text and builds the record type {groups: {name: string,
 * ...}}.
 */
package com.intellij.lang.ecmascript6.resolve;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpressionKind;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.resolve.JSEvaluateContext;
import com.intellij.lang.javascript.psi.resolve.JSTypeEvaluator;
import com.intellij.lang.javascript.psi.types.JSRecordTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type evaluator of ECMAScript 6 and later, with the type rules those versions add.
 */
public class ES6TypeEvaluator extends JSTypeEvaluator {
  /**
   * Matches "(?<" followed by an identifier and ">", and captures the identifier as group 1. For
   * example, "(?<year>" gives "year". Lookbehinds such as "(?<=" or "(?<!" never match, because
   * "=" and "!" cannot start an identifier.
   */
  private static final Pattern NAMED_GROUP = Pattern.compile("\\(\\?<([A-Za-z_$][\\w$]*)>");

  /**
   * Adds no state; the context goes to the base evaluator unchanged.
   */
  public ES6TypeEvaluator(@NotNull JSEvaluateContext context) {
    super(context);
  }

  /**
   * For /re/.exec, the regular expression literal exec is called on; null for any other reference.
   */
  @Nullable
  public static JSLiteralExpression findLiteralForRegexpExecCall(@NotNull JSReferenceExpression reference) {
    // A reference with no name also ends here, since the comparison is made on the constant.
    if (!"exec".equals(reference.getReferenceName())) return null;
    JSExpression qualifier = reference.getQualifier();
    // Only a literal qualifier of the regular expression kind counts. For example, /a/.exec gives
    // the literal, while re.exec through a variable or "a".exec gives null.
    return qualifier instanceof JSLiteralExpression literal && literal.getExpressionKind(false) == JSLiteralExpressionKind.REGEXP
           ? literal : null;
  }

  /**
   * The part of an exec result the named groups of the expression give: {groups: {name: string, ...}}; null when the
   * expression names no group.
   */
  @Nullable
  public static JSType getTypeForRegexpGroups(@NotNull JSLiteralExpression regexp) {
    // The set keeps the first-seen order and drops a name written twice, so the record holds one
    // member for each distinct name.
    Set<String> names = new LinkedHashSet<>();
    // Scans the literal's whole text, slashes and flags included.
    Matcher matcher = NAMED_GROUP.matcher(regexp.getText());
    while (matcher.find()) names.add(matcher.group(1));
    // With no named group there is nothing to add, so the method returns null instead of an empty
    // record.
    if (names.isEmpty()) return null;
    // A single type source is shared by the string types and both record types.
    JSTypeSource source = JSTypeSourceFactory.createTypeSource(regexp, true);
    List<JSRecordType.TypeMember> groups = new ArrayList<>();
    for (String name : names) {
      // Every group member is typed as a string.
      groups.add(new JSRecordTypeImpl.PropertySignatureImpl(name, new JSStringType(true, source, JSTypeContext.INSTANCE), false, false,
                                                            (com.intellij.psi.PsiElement)null));
    }
    // For /(?<y>\d+)-(?<m>\d+)/ this inner record is {y: string, m: string}.
    JSRecordTypeImpl groupsType = new JSRecordTypeImpl(source, groups);
    // Wraps the group record as the single "groups" member of the outer record.
    return new JSRecordTypeImpl(source, List.of(new JSRecordTypeImpl.PropertySignatureImpl("groups", groupsType, false, false,
                                                                                           (com.intellij.psi.PsiElement)null)));
  }
}
