/*
 * Reports FreeMarker template expressions whose inferred type does not fit where they are used:
 * interpolations, binary and unary operators, list and visit directives, assign namespaces, if
 * conditions and macro references. buildVisitor returns a visitor whose visitElement tests the
 * element against each construct kind in turn, reads the expression's FtlType and passes it to
 * small static checkers. The checkers register problems on the shared ProblemsHolder, using
 * FreeMarkerBundle messages filled with the type's presentable text. A missing expression or a
 * null type is skipped and never reported.
 */
package com.intellij.freemarker.inspections;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.freemarker.FreeMarkerBundle;
import com.intellij.freemarker.FtlBuiltInDescriptor;
import com.intellij.freemarker.psi.FtlBinaryExpression;
import com.intellij.freemarker.psi.FtlDateType;
import com.intellij.freemarker.psi.FtlElementTypes;
import com.intellij.freemarker.psi.FtlExpression;
import com.intellij.freemarker.psi.FtlHashLiteral;
import com.intellij.freemarker.psi.FtlInterpolation;
import com.intellij.freemarker.psi.FtlMarkupOutputType;
import com.intellij.freemarker.psi.FtlNodeType;
import com.intellij.freemarker.psi.FtlPsiUtil;
import com.intellij.freemarker.psi.FtlTokenType;
import com.intellij.freemarker.psi.FtlType;
import com.intellij.freemarker.psi.FtlUnaryExpression;
import com.intellij.freemarker.psi.directives.FtlAssignDirective;
import com.intellij.freemarker.psi.directives.FtlIfDirective;
import com.intellij.freemarker.psi.directives.FtlListDirective;
import com.intellij.freemarker.psi.directives.FtlLoopVariable;
import com.intellij.freemarker.psi.directives.FtlMacro;
import com.intellij.freemarker.psi.directives.FtlVisitDirective;
import com.intellij.freemarker.psi.variables.FtlCallableType;
import com.intellij.freemarker.psi.variables.FtlNamespaceType;
import com.intellij.freemarker.psi.variables.FtlPsiType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiType;

import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;
import org.jetbrains.annotations.VisibleForTesting;

public class FtlTypesInspection extends FtlSuppressableInspection {

	/**
	 * Returned by getShortName as the inspection's identifier and exposed for tests.
	 */
	@VisibleForTesting
	public static final String SHORT_NAME = "FtlTypesInspection";

	@NotNull
	@Override
	public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
		return new PsiElementVisitor() {

			@Override
			public void visitElement(@NotNull PsiElement element) {
				if (element instanceof FtlInterpolation) {
					FtlInterpolation interpolation = (FtlInterpolation) element;
					FtlExpression expression = interpolation.getExpression();
					if (expression == null) {
						return;
					}
					FtlType expressionType = expression.getType();
					if (expressionType == null) {
						return;
					}
					// A numeric interpolation needs a number and any other interpolation needs a
					// scalar; either problem is placed on the interpolation's first child rather
					// than on the whole element.
					if (interpolation.isNumeric()) {
						checkNumericType(interpolation.getFirstChild(), holder, expressionType);
					} else if (!isScalarType(expression, expressionType)) {
						holder.registerProblem(interpolation.getFirstChild(),
								FreeMarkerBundle.message("expression.should.have.scalar.type", expressionType.getPresentableText()));
					}
				}

				if (element instanceof FtlBinaryExpression) {
					FtlBinaryExpression expression = ((FtlBinaryExpression) element);
					FtlExpression left = expression.getLeftOperand();
					FtlExpression right = expression.getRightOperand();
					// A return here leaves visitElement entirely, so none of the later instanceof
					// blocks run for this element.
					if (left == null || right == null) {
						return;
					}
					FtlType leftType = left.getType();
					FtlType rightType = right.getType();
					// The non-short-circuit | runs checkNumericType on both operands, so "a" * "b"
					// gets two problems; with || the right operand would go unchecked once the
					// left failed. If either operand was reported, the callable checks are
					// skipped; if both are numeric, they still run.
					if (expression.getOperationSign() == FtlElementTypes.ASTERISK && (checkNumericType(left, holder, leftType) | checkNumericType(right, holder, rightType))) {
						// handled in checkNumericType already
						return;
					}
					checkNonCallableType(left, holder, leftType);
					checkNonCallableType(right, holder, rightType);
				}

				if (element instanceof FtlUnaryExpression) {
					FtlUnaryExpression expression = ((FtlUnaryExpression) element);
					FtlExpression operand = expression.getOperand();
					if (operand == null) {
						return;
					}
					FtlType type = operand.getType();
					if (type == null) {
						return;
					}
					FtlTokenType operation = expression.getOperation();
					// Logical negation needs a boolean operand; every other unary operation is
					// checked as numeric.
					if (operation == FtlElementTypes.EXCLAM) {
						checkBooleanType(operand, type, holder);
					} else {
						checkNumericType(operand, holder, type);
					}
				}

				if (element instanceof FtlListDirective) {
					FtlListDirective directive = (FtlListDirective) element;
					FtlExpression expression = directive.getListExpression();
					if (expression == null) {
						return;
					}
					FtlType type = expression.getType();
					if (type == null) {
						return;
					}

					List<FtlLoopVariable> loopVariables = directive.getMainLoopVariables();
					// One loop variable means iterating a sequence and two mean iterating
					// key/value pairs of a hash; any other count is not checked.
					if (loopVariables.size() == 1 && !FtlListDirective.isCollectionType(type)) {
						holder.registerProblem(expression, FreeMarkerBundle.message("expression.should.have.array.or.collection.type", type.getPresentableText()));
					} else if (loopVariables.size() == 2 && !FtlBuiltInDescriptor.HashBuiltIn.isHash(type)) {
						holder.registerProblem(expression, FreeMarkerBundle.message("expression.should.have.hash.type", type.getPresentableText()));
					}
				}

				if (element instanceof FtlAssignDirective) {
					checkTypeClass(((FtlAssignDirective) element).getNamespaceExpression(), holder, FtlNamespaceType.class, "expression.should.have.namespace.type");
				}

				if (element instanceof FtlVisitDirective) {
					FtlVisitDirective directive = (FtlVisitDirective) element;
					checkTypeClass(directive.getNodeExpression(), holder, FtlNodeType.class, "expression.should.have.node.type");
					checkTypeClass(directive.getNamespaceExpression(), holder, FtlNamespaceType.class, "expression.should.have.namespace.type");
				}

				if (element instanceof FtlIfDirective) {
					FtlExpression condition = ((FtlIfDirective) element).getCondition();
					if (condition != null) {
						FtlType type = condition.getType();
						if (type != null) {
							checkBooleanType(condition, type, holder);
						}
					}
				}

				if (element instanceof FtlMacro) {
					FtlExpression[] references = ((FtlMacro) element).getAllMacroReferences();
					for (FtlExpression reference : references) {
						FtlType type = reference.getType();
						if (type == null) {
							continue;
						}
						// A reference passes only if its type is a callable marked as a macro, so
						// a function or a non-callable value is reported.
						FtlCallableType callableType = FtlPsiUtil.asInstanceOf(type, FtlCallableType.class);
						if (callableType == null || !callableType.isMacro()) {
							holder.registerProblem(reference, FreeMarkerBundle.message("expression.should.have.macro.type", type.getPresentableText()));
						}
					}
				}

			}
		};
	}

	/**
	 * Dates and markup output count as scalar. Any other type must be an FtlPsiType that is not
	 * primitive boolean, and the expression must not be a hash literal. For example, ${flag} with
	 * a primitive boolean flag returns false and is reported.
	 */
	private static boolean isScalarType(FtlExpression expression, FtlType expressionType) {
		if (FtlPsiUtil.asInstanceOf(expressionType, FtlDateType.class) != null) {
			return true;
		}
		if (FtlPsiUtil.asInstanceOf(expressionType, FtlMarkupOutputType.class) != null) {
			return true;
		}
		FtlPsiType type = FtlPsiUtil.asInstanceOf(expressionType, FtlPsiType.class);
		return type != null && !(expression instanceof FtlHashLiteral) && !PsiType.BOOLEAN.equals(type.getPsiType());
	}

	private static void checkBooleanType(FtlExpression expression, FtlType type, ProblemsHolder holder) {
		// If the type is not an FtlPsiType, the message shows the literal text "null" instead of a
		// type name.
		FtlPsiType fpType = type.asInstanceOf(FtlPsiType.class);
		if (fpType == null || !PsiType.BOOLEAN.isAssignableFrom(fpType.getPsiType())) {
			holder.registerProblem(expression, FreeMarkerBundle.message("expression.should.have.boolean.type", fpType == null ? "null" : fpType.getPresentableText()));
		}
	}

	/* @return whether the problem was reported */
	private static boolean checkNumericType(@NotNull PsiElement element, ProblemsHolder holder, FtlType type) {
		// A null type is never reported. The true result, meaning a problem was registered, lets
		// the multiplication branch skip the callable checks.
		if (type != null && !FtlPsiUtil.isNumeric(type, element)) {
			holder.registerProblem(element, FreeMarkerBundle.message("expression.should.have.numeric.type", type.getPresentableText()));
			return true;
		}
		return false;
	}

	private static void checkNonCallableType(@NotNull PsiElement element, ProblemsHolder holder, FtlType type) {
		// A plain instanceof is used here, unlike the asInstanceOf lookups elsewhere, so only a
		// type that is itself an FtlCallableType is reported as an operand.
		if (type instanceof FtlCallableType) {
			holder.registerProblem(element, FreeMarkerBundle.message("expression.unexpected.type", type.getPresentableText()));
		}
	}

	private static void checkTypeClass(FtlExpression expression, ProblemsHolder holder, Class<? extends FtlType> aClass, @PropertyKey(resourceBundle = "messages.FreeMarkerBundle") String key) {
		// A null expression (the optional part is absent) or an unresolved type is ignored. The
		// key must name a bundle message that takes the type text as its argument.
		if (expression != null) {
			FtlType type = expression.getType();
			if (type != null && type.asInstanceOf(aClass) == null) {
				holder.registerProblem(expression, FreeMarkerBundle.message(key, type.getPresentableText()));
			}
		}
	}

	@Nls
	@NotNull
	@Override
	public String getGroupDisplayName() {
		// Groups this inspection with the other FreeMarker inspections in the settings UI.
		return FreeMarkerBundle.message("freemarker.inspections.group");
	}

	@Override
	public boolean isEnabledByDefault() {
		// The inspection runs unless the user switches it off.
		return true;
	}

	@NonNls
	@NotNull
	@Override
	public String getShortName() {
		return SHORT_NAME;
	}
}
