// Stand-in for UAST's UStringConcatenationsFacade: only what this project calls; the stand-in's string is the
// source text of the expression.
package org.jetbrains.uast.expressions;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.util.PartiallyKnownString;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import org.jetbrains.uast.UExpression;

public class UStringConcatenationsFacade {
  private final UExpression myContext;

  public UStringConcatenationsFacade(UExpression context) { myContext = context; }

  public PartiallyKnownString asPartiallyKnownString() {
    PsiElement psi = myContext.getSourcePsi();
    // Raw source text, quotes included, unlike UAST, which builds it from the operands' values.
    return new PartiallyKnownString(psi == null ? null : psi.getText());
  }

  /** The string literals the expression is made of: here the expression itself when it is one. */
  public Sequence<PsiLanguageInjectionHost> getPsiLanguageInjectionHosts() {
    return myContext.getSourcePsi() instanceof PsiLanguageInjectionHost host ? SequencesKt.sequenceOf(host) : SequencesKt.emptySequence();
  }

  /** The facade of the expression when it is the top of a string concatenation (or a literal); null otherwise. */
  public static UStringConcatenationsFacade createFromTopConcatenation(UExpression expression) {
    return expression == null ? null : new UStringConcatenationsFacade(expression);
  }
}
