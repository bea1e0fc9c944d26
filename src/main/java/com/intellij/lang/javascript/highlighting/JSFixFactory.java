/*
 * Builds quick fixes for JavaScript code, here one that puts a type check around a use of an
 * expression. The shared factory hands out InsertTypeGuardFix objects, each holding the qualifier,
 * the type it must have and the fix data. The data's surround kind picks both the fix's title in
 * getName and the code applyFix writes. Both build their condition through guard, which uses
 * qualifierText and literalText. The if and switch kinds rewrite the whole enclosing statement,
 * while the other kinds rewrite only the expression that uses the qualifier.
 */
package com.intellij.lang.javascript.highlighting;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.lang.javascript.ecmascript6.TypeScriptTypeGuardFixHelper.JSTypeGuardFixData;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunctionType;
import com.intellij.lang.javascript.psi.JSIfStatement;
import com.intellij.lang.javascript.psi.JSIndexedPropertyAccessExpression;
import com.intellij.lang.javascript.psi.JSParenthesizedExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSSwitchStatement;
import com.intellij.lang.javascript.psi.JSThisExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.lang.javascript.psi.types.JSPrimitiveLiteralType;
import com.intellij.lang.javascript.psi.types.primitives.JSBigIntType;
import com.intellij.lang.javascript.psi.types.primitives.JSBooleanType;
import com.intellij.lang.javascript.psi.types.primitives.JSNullType;
import com.intellij.lang.javascript.psi.types.primitives.JSNumberType;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.lang.javascript.psi.types.primitives.JSSymbolType;
import com.intellij.lang.javascript.psi.types.primitives.JSUndefinedType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the JavaScript quick fixes.
 */
public class JSFixFactory {
  /**
   * One eagerly made instance; the factory keeps no state of its own, so every caller shares it.
   */
  private static final JSFixFactory INSTANCE = new JSFixFactory();

  public static JSFixFactory getInstance() {
    return INSTANCE;
  }

  /**
   * A fix that lets the use of the qualifier (its property, call or index) run only where the qualifier has the type
   * (or, with a negative guard, has not), writing the check the way the data says.
   */
  public @NotNull LocalQuickFix createInsertTypeGuardFix(@NotNull JSExpression qualifier, @NotNull JSType type,
                                                         @NotNull JSTypeGuardFixData data) {
    // The fix keeps the qualifier element itself, so applying it acts on that element in the tree.
    return new InsertTypeGuardFix(qualifier, type, data);
  }

  private static final class InsertTypeGuardFix implements LocalQuickFix {
    private final JSExpression myQualifier;
    private final JSType myType;
    private final JSTypeGuardFixData myData;

    InsertTypeGuardFix(JSExpression qualifier, JSType type, JSTypeGuardFixData data) {
      myQualifier = qualifier;
      myType = type;
      myData = data;
    }

    @Override
    public String getFamilyName() {
      return "Add type guard";
    }

    @Override
    public String getName() {
      // The title shows only the head of the code that would be written, with … for the kept use.
      // For example, a string type on x with the IfStatement kind gives Add type guard: if (typeof
      // x === "string").
      String q = qualifierText();
      return "Add type guard: " + switch (myData.getSurroundKind()) {
        case IfStatement -> "if (" + guard() + ")";
        case SwitchStatement -> "switch (" + q + "." + myData.getDiscriminatedPropertyName() + ")";
        case Ternary -> guard() + " ? … : undefined";
        case And -> guard() + " && …";
        case Or -> not(guard()) + " || …";
        case OptionalChaining -> q + "?.";
        case NullishCoalescing -> "(" + q + " ?? {})";
      };
    }

    @Override
    public void applyFix(Project project, ProblemDescriptor descriptor) {
      String q = qualifierText();
      // The if and switch kinds wrap this nearest statement (the qualifier's own, if it is one),
      // so they need the qualifier to lie inside a statement.
      JSStatement statement = PsiTreeUtil.getNonStrictParentOfType(myQualifier, JSStatement.class);
      PsiElement parent = myQualifier.getParent();
      // The use is the parent expression, such as x.foo or x(1) for qualifier x; when the parent
      // is not an expression, the qualifier stands for its own use.
      JSExpression use = parent instanceof JSExpression expression ? expression : myQualifier;
      // The use of the qualifier after it: .name, [index] or (arguments).
      String after = use.getText().substring(myQualifier.getTextRange().getEndOffset() - use.getTextRange().getStartOffset());
      String text = switch (myData.getSurroundKind()) {
        case IfStatement -> "if (" + guard() + ") {\n" + statement.getText() + "\n}";
        case SwitchStatement -> "switch (" + q + "." + myData.getDiscriminatedPropertyName() + ") {\ncase " +
                                literalText() + ":\n" + statement.getText() + "\nbreak;\n}";
        case Ternary -> guard() + " ? " + use.getText() + " : undefined";
        case And -> guard() + " && " + use.getText();
        case Or -> not(guard()) + " || " + use.getText();
        // With qualifier x in x.foo, after is .foo, so the dot is dropped to give x?.foo. In x(1),
        // after is (1), giving x?.(1); NullishCoalescing instead makes (x ?? {}).foo.
        case OptionalChaining -> q + "?." + (after.startsWith(".") ? after.substring(1) : after);
        case NullishCoalescing -> "(" + q + " ?? {})" + after;
      };
      switch (myData.getSurroundKind()) {
        // The statement kinds keep the old statement's text as the body; in the switch it becomes
        // the single case, followed by break.
        case IfStatement -> statement.replace(JSPsiElementFactory.createJSSourceElement(text, statement, JSIfStatement.class));
        case SwitchStatement -> statement.replace(JSPsiElementFactory.createJSSourceElement(text, statement, JSSwitchStatement.class));
        default -> {
          // Inside a larger expression the guarded form goes in parentheses, as it binds looser than what holds it.
          TypeGuardSurroundKind kind = myData.getSurroundKind();
          // Optional chaining and nullish coalescing are left out, since their text is again a
          // member access or call, like the use it replaces. For example, And inside a + x.foo
          // gives a + (typeof x === "string" && x.foo).
          boolean nested = use.getParent() instanceof JSExpression &&
                           kind != TypeGuardSurroundKind.OptionalChaining && kind != TypeGuardSurroundKind.NullishCoalescing;
          use.replace(JSPsiElementFactory.createJSExpression(nested ? "(" + text + ")" : text, use));
        }
      }
    }

    /** The qualifier's text, in parentheses unless it is a name, member, call or already parenthesized. */
    private String qualifierText() {
      String text = myQualifier.getText();
      // These forms take a following .name as they stand; any other, such as a || b, is wrapped so
      // that (a || b).kind applies to the whole.
      boolean simple = myQualifier instanceof JSReferenceExpression || myQualifier instanceof JSParenthesizedExpression ||
                       myQualifier instanceof JSCallExpression || myQualifier instanceof JSThisExpression ||
                       myQualifier instanceof JSIndexedPropertyAccessExpression;
      return simple ? text : "(" + text + ")";
    }

    /** The check that the qualifier has the type: on a discriminant's value, by "in", against null or by typeof. */
    private String guard() {
      String q = qualifierText();
      boolean negative = myData.isNegative();
      String discriminant = myData.getDiscriminatedPropertyName();
      // The checks are tried in a set order: a discriminant property, then an in-check, then null
      // or undefined, then typeof. A discriminant kind on x gives x.kind === followed by the
      // literal, or !== when negative.
      if (discriminant != null) {
        return q + "." + discriminant + (negative ? " !== " : " === ") + literalText();
      }
      String property = myData.getPropertyNameForInGuard();
      // With property p on x this gives "p" in x, or !("p" in x) when negative.
      if (property != null) {
        String in = "\"" + property + "\" in " + q;
        return negative ? not(in) : in;
      }
      // With simplification allowed, truthiness stands in: a negative guard is just x and a
      // positive one is !x.
      if (myType instanceof JSNullType || myType instanceof JSUndefinedType) {
        // Without the simplification null and undefined are both checked by the loose comparison.
        if (myData.isAllowSimplifyForNullable()) return negative ? q : "!" + q;
        return q + (negative ? " != null" : " == null");
      }
      return "typeof " + q + (negative ? " !== \"" : " === \"") + typeOfName(myType) + "\"";
    }

    /** The discriminant's value as code: "p" for a string literal type. */
    private String literalText() {
      // A literal type gives its value text; any other type is written out as code from its type
      // text.
      return myType instanceof JSPrimitiveLiteralType<?> literal ? literal.getValueAsString() : myType.getTypeText(JSType.TypeTextFormat.CODE);
    }

    private static String typeOfName(JSType type) {
      // Types are matched in this order; one that matches none, such as a class type, is checked
      // as object.
      if (type instanceof JSStringType) return "string";
      if (type instanceof JSNumberType) return "number";
      if (type instanceof JSBooleanType) return "boolean";
      if (type instanceof JSBigIntType) return "bigint";
      if (type instanceof JSSymbolType) return "symbol";
      if (type instanceof JSFunctionType) return "function";
      return "object";
    }

    private static String not(String condition) {
      // The parentheses keep the negation over the whole condition, so ! does not bind to the
      // first operand alone.
      return "!(" + condition + ")";
    }
  }
}
