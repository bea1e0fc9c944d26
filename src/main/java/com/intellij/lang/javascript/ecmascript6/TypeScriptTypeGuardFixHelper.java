/*
 * Builds the type-guard quick fixes offered when a property, a call or an index is used on a value
 * whose type is a union. addTypeGuardFixes sorts the union members into those that have the
 * property and those that lack it. It also collects literal-typed properties that could tell
 * members apart, then passes each chosen guard type to addAllTypeGuardFixes. That helper picks the
 * surround forms (if statement, ternary, &&, ||, optional chaining, nullish coalescing) that fit
 * where the qualifier stands, using isStatementInsertionAllowed and isInConditionInstruction. Each
 * fix carries a JSTypeGuardFixData record that describes the guard.
 */
package com.intellij.lang.javascript.ecmascript6;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.highlighting.JSFixFactory;
import com.intellij.lang.javascript.highlighting.TypeGuardSurroundKind;
import com.intellij.lang.javascript.psi.JSBinaryExpression;
import com.intellij.lang.javascript.psi.JSConditionOwner;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.types.JSResolvableType;
import com.intellij.lang.javascript.psi.types.JSResolvedTypeInfo;
import com.intellij.lang.javascript.psi.types.JSStringLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSUnionType;
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeRelations;
import com.intellij.lang.javascript.psi.types.primitives.JSBigIntType;
import com.intellij.lang.javascript.psi.types.primitives.JSNullType;
import com.intellij.lang.javascript.psi.types.primitives.JSNumberType;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.lang.javascript.psi.types.primitives.JSUndefinedType;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TypeScriptTypeGuardFixHelper {
  /**
   * Callers must pass these exact constants as name to ask for a call or index guard, since
   * addTypeGuardFixes tests name against them with == and !=.
   */
  public static final String CALL_PROP = "_$_$WS_TG_call$_$_";
  public static final String INDEXER_PROP = "_$_$WS_TG_idx$_$_";

  /**
   * @param qualifier property expr qualifier
   * @param fixes      output
   * @param name       prop name
   * @return false if no member of the qualifier's union type matches the property
   */
  public static boolean addTypeGuardFixes(final @NotNull JSExpression qualifier,
                                          final @NotNull Collection<LocalQuickFix> fixes,
                                          final @NotNull String name) {

    // The qualifier type is expanded before the union test; if it is still not a union, every list
    // stays empty and the method returns false.
    final JSType qualifierType =
      TypeScriptTypeRelations.expandAndOptimizeTypeRecursive(JSResolveUtil.getExpressionJSType(qualifier));

    List<JSType> candidateTypes = new ArrayList<>();
    Map<String, JSType> candidateLiteralTypes = new HashMap<>();
    Map<String, JSType> candidateNegativeLiteralTypes = new HashMap<>();
    List<JSType> notHavingPropTypes = new ArrayList<>();
    // literalProps collects names seen with a literal type. bannedPropsForLiterals holds names
    // that can no longer serve as discriminants, because some member gives them a non-literal type
    // or they first appear after the first member.
    HashSet<String> literalProps = new HashSet<>();
    HashSet<String> bannedPropsForLiterals = new HashSet<>();

    // Maps each member that declares the accessed property to that name; the name is later passed
    // as the in-guard property for that member's fixes.
    Map<JSType, String> inGuardCandidates = new HashMap<>();

    if (qualifierType instanceof JSUnionType) {
      List<JSType> types = ((JSUnionType)qualifierType).getTypes();
      int typeIndex = -1;
      for (JSType type : types) {
        typeIndex++;
        JSRecordType recordType = type.asRecordType();
        // For the call and index markers there is no named property, so hasProperty stays false
        // and the classification below decides.
        boolean hasProperty = name != CALL_PROP && recordType.hasProperty(name);

        for (JSRecordType.PropertySignature member : recordType.getProperties()) {
          String memberName = member.getMemberName();
          if (name != CALL_PROP && name.equals(memberName)) {
            inGuardCandidates.put(type, memberName);
          }
          else if (bannedPropsForLiterals.contains(memberName)) {
            continue;
          }
          else if (typeIndex > 0 && !literalProps.contains(memberName)) {
            bannedPropsForLiterals.add(memberName);
          }
          else {
            JSType memberType = member.getJSType();
            if (JSTypeUtils.isLiteralType(memberType, true)) {
              literalProps.add(memberName);
              // The literal is stored as a positive discriminant when this member has the accessed
              // property, otherwise as a negative one; a later member with the same key overwrites
              // the earlier value.
              if (hasProperty) {
                candidateLiteralTypes.put(memberName, memberType);
              }
              else {
                candidateNegativeLiteralTypes.put(memberName, memberType);
              }
            }
            else {
              bannedPropsForLiterals.add(memberName);
            }
          }
        }

        // The call marker matches members with at least one call signature that is not a construct
        // signature; the index marker matches members with any properties or indexers.
        if (name == CALL_PROP && recordType.getCallSignatures().stream().anyMatch(s -> !s.hasNew()) ||
            name == INDEXER_PROP && (recordType.hasProperties() || recordType.hasIndexers())
        ) {
          candidateTypes.add(type);
        }
        else if (hasProperty) {
          candidateTypes.add(type);
        }
        else {
          notHavingPropTypes.add(type);
        }
      }
    }

    // Example: for {kind: "a", x: number} | {kind: "b"} with name "x", if the literal check
    // accepts these string literals, member 0 becomes a candidate with kind -> "a" positive and x
    // as its in-guard name, and member 1 goes to notHavingPropTypes with kind -> "b" negative.
    int properCandidatesCount = candidateTypes.size();

    if (properCandidatesCount == 0) return false;

    boolean hasOnlyOneNonMatch = notHavingPropTypes.size() == 1;
    // A single member lacking the property counts as one more alternative, matching the negative
    // fix added for it at the end.
    int candidatesCount = properCandidatesCount + (hasOnlyOneNonMatch ? 1 : 0);
    boolean isInConditional = isInConditionInstruction(qualifier);
    boolean isStatementInsertionAllowed = isStatementInsertionAllowed(qualifier);

    // Each unbanned positive discriminant offers guards that compare the property with its literal
    // value, plus a switch when statements can be inserted and the value is a string or enum
    // literal.
    for (String key : literalProps) {
      if (bannedPropsForLiterals.contains(key)) continue;
      if (!candidateLiteralTypes.containsKey(key)) continue;
      final JSType type = candidateLiteralTypes.get(key);
      addAllTypeGuardFixes(qualifier, fixes, type, key, null, false, false, isInConditional, isStatementInsertionAllowed, true);
      if (isStatementInsertionAllowed &&
                               isSwitchableType(type)) {
        fixes.add(JSFixFactory.getInstance().createInsertTypeGuardFix(
          qualifier, type,
          new JSTypeGuardFixData(TypeGuardSurroundKind.SwitchStatement, key, null, false, true)));
      }
      // The count has to grow before the candidate loop, because the count decides whether
      // candidate fixes get extras. In the example it goes from 2 to 3 here and to 4 after the
      // negative literal, so the candidate fixes get no extras.
      ++candidatesCount;
    }

    // A negative discriminant is used only when exactly one such key exists and that key was not
    // banned.
    if (candidateNegativeLiteralTypes.size() == 1) {
      String key = candidateNegativeLiteralTypes.keySet().iterator().next();
      if (!bannedPropsForLiterals.contains(key)) {
        JSType candidate = candidateNegativeLiteralTypes.get(key);
        addAllTypeGuardFixes(qualifier, fixes, candidate, key, null, true, false, isInConditional, isStatementInsertionAllowed, true);
        ++candidatesCount;
      }
    }

    for (JSType candidateType : candidateTypes) {
      // addExtras is set only when at most two alternatives were counted, so the expression forms
      // are added next to the if fix only for small unions.
      addAllTypeGuardFixes(qualifier, fixes, candidateType, null, inGuardCandidates.get(candidateType), false, candidatesCount <= 2, isInConditional, isStatementInsertionAllowed, true);
    }

    if (notHavingPropTypes.size() > 0) {
      // When every member without the property is null or undefined, one negative guard on the
      // first of them covers them all; null simplification is allowed only if no candidate is a
      // string, number or bigint type.
      if (notHavingPropTypes.stream().allMatch((t) -> t instanceof JSNullType || t instanceof JSUndefinedType)) {
        addAllTypeGuardFixes(qualifier, fixes, notHavingPropTypes.get(0), null, null, true, candidatesCount <= 2, isInConditional, isStatementInsertionAllowed, canSimplifyNullCheck(candidateTypes));
      }
      else if(hasOnlyOneNonMatch) {
        addAllTypeGuardFixes(qualifier, fixes, notHavingPropTypes.get(0), null, null, true, candidatesCount <= 2, isInConditional, isStatementInsertionAllowed, true);
      }
    }
    return true;
  }

  /**
   * This checks if the qualifier type unable to be NaN or an empty string
   *
   * @param types the types to check, union types are checked recursively
   * @return true if both null common check and falsy check can be merged into 1
   */
  public static boolean canSimplifyNullCheck(List<? extends JSType> types) {
    // Strings, numbers and bigints have falsy values ("", 0, NaN, 0n), so a truthiness check
    // differs from a null check for them, and any nested union holding one fails too. An empty
    // list returns true.
    for (JSType type: types) {
      if (type instanceof JSStringType ||
          type instanceof JSNumberType ||
          type instanceof JSBigIntType) {
        return false;
      }
      if (type instanceof JSUnionType && !canSimplifyNullCheck(((JSUnionType)type).getTypes())) {
        return false;
      }
    }
    return true;
  }

  private static boolean isSwitchableType(@Nullable JSType type) {
    // Only string literal types and resolvable types that resolve to an enum literal allow a
    // switch fix; null and every other type return false.
    if (type instanceof JSStringLiteralTypeImpl) return true;
    if (type instanceof JSResolvableType) {
      JSResolvedTypeInfo typeInfo = ((JSResolvableType)type).resolveType();
      return typeInfo.isEnumLiteral();
    }
    return false;
  }

  private static boolean isStatementInsertionAllowed(final @NotNull JSExpression expression) {
    // The nearest statement, counting the expression itself, must be an expression statement or a
    // variable statement; otherwise only expression-level forms are offered.
    final JSStatement statement = PsiTreeUtil.getNonStrictParentOfType(expression, JSStatement.class);
    return statement instanceof JSExpressionStatement ||
           statement instanceof JSVarStatement;
  }
  private static boolean isInConditionInstruction(final @NotNull JSExpression expression) {
    // True when the expression lies in the condition of an enclosing condition owner, or in the
    // left operand of an && or || expression. Both searches stop at the enclosing statement, and a
    // right operand gives false.
    final JSConditionOwner conditionalExpression = PsiTreeUtil.getContextOfType(expression, JSConditionOwner.class, true, JSStatement.class);
    if (conditionalExpression!= null && PsiTreeUtil.isContextAncestor(conditionalExpression.getCondition(), expression, false)) {
      return true;
    }
    else {
      final JSBinaryExpression binaryExpression = PsiTreeUtil.getContextOfType(expression, JSBinaryExpression.class, true, JSStatement.class);
      return binaryExpression != null &&
             (binaryExpression.getOperationSign() == JSTokenTypes.ANDAND || binaryExpression.getOperationSign() == JSTokenTypes.OROR) &&
             PsiTreeUtil.isContextAncestor(binaryExpression.getLOperand(), expression, false);
    }
  }

  private static void addAllTypeGuardFixes(final @NotNull JSExpression qualifier,
                                           final @NotNull Collection<LocalQuickFix> fixes,
                                           final @NotNull JSType type,
                                           final @Nullable String discriminatedPropertyName,
                                           final @Nullable String propertyNameForInGuard,
                                           final boolean isNegative,
                                           final boolean addExtras,
                                           final boolean isConditionalContext,
                                           final boolean isStatementInsertionAllowed,
                                           boolean allowSimplifyForNullable) {
    // An if-statement fix is added whenever a statement can be inserted; expression forms follow
    // only when one cannot be inserted or addExtras is set, with && and || replacing the ternary
    // inside a condition.
    if (isStatementInsertionAllowed) {
      fixes.add(JSFixFactory.getInstance()
                  .createInsertTypeGuardFix(qualifier, type, new JSTypeGuardFixData(TypeGuardSurroundKind.IfStatement, discriminatedPropertyName, propertyNameForInGuard, isNegative, allowSimplifyForNullable)));
    }
    if (!isStatementInsertionAllowed || addExtras) {
      if (!isConditionalContext) {
        fixes.add(JSFixFactory.getInstance()
                    .createInsertTypeGuardFix(qualifier, type, new JSTypeGuardFixData(TypeGuardSurroundKind.Ternary, discriminatedPropertyName, propertyNameForInGuard, isNegative, allowSimplifyForNullable)));
      }
      else {
        fixes.add(JSFixFactory.getInstance()
                    .createInsertTypeGuardFix(qualifier, type, new JSTypeGuardFixData(TypeGuardSurroundKind.And, discriminatedPropertyName, propertyNameForInGuard, isNegative, allowSimplifyForNullable)));
        fixes.add(JSFixFactory.getInstance()
                    .createInsertTypeGuardFix(qualifier, type, new JSTypeGuardFixData(TypeGuardSurroundKind.Or, discriminatedPropertyName, propertyNameForInGuard, isNegative, allowSimplifyForNullable)));
      }

      // Optional chaining and nullish coalescing are offered only for plain references, only for
      // positive guards with no discriminant and only when null simplification is allowed; they
      // always use a positive, simplifiable guard.
      if (qualifier instanceof JSReferenceExpression && allowSimplifyForNullable && discriminatedPropertyName == null && !isNegative) {
        fixes.add(JSFixFactory.getInstance()
                    .createInsertTypeGuardFix(qualifier, type, new JSTypeGuardFixData(TypeGuardSurroundKind.OptionalChaining, null, propertyNameForInGuard, false, true)));
        fixes.add(JSFixFactory.getInstance()
                    .createInsertTypeGuardFix(qualifier, type, new JSTypeGuardFixData(TypeGuardSurroundKind.NullishCoalescing, null, propertyNameForInGuard, false, true)));
      }
    }
  }

  /**
   * Immutable carrier for one guard fix: the surround form, an optional discriminant property, an
   * optional in-guard property name, whether the guard is negated, and whether a null check may be
   * simplified.
   */
  public static class JSTypeGuardFixData {
    private final @NotNull TypeGuardSurroundKind mySurroundKind;
    private final @Nullable String myDiscriminatedPropertyName;
    private final @Nullable String myPropertyNameForInGuard;
    private final boolean myIsNegative;
    private final boolean myAllowSimplifyForNullable;

    public JSTypeGuardFixData(final @NotNull TypeGuardSurroundKind surroundKind,
                              final @Nullable String discriminatedPropertyName,
                              final @Nullable String propertyNameForInGuard,
                              final boolean isNegative,
                              final boolean allowSimplifyForNullable) {
      mySurroundKind = surroundKind;
      myDiscriminatedPropertyName = discriminatedPropertyName;
      myPropertyNameForInGuard = propertyNameForInGuard;
      myIsNegative = isNegative;
      myAllowSimplifyForNullable = allowSimplifyForNullable;
    }

    public @NotNull TypeGuardSurroundKind getSurroundKind() {
      return mySurroundKind;
    }

    public @Nullable String getDiscriminatedPropertyName() {
      return myDiscriminatedPropertyName;
    }

    public boolean isNegative() {
      return myIsNegative;
    }

    public boolean isAllowSimplifyForNullable() {
      return myAllowSimplifyForNullable;
    }

    public @Nullable String getPropertyNameForInGuard() {
      return myPropertyNameForInGuard;
    }
  }
}
