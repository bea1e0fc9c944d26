/*
 * Callable type for a function or macro signature directive. The superclass receives the
 * directive's parameters and a flag equal to the negation of the directive's isFunction, and
 * isFunction here returns the negation of the inherited isMacro. Equality and hash code depend
 * only on the directive, so two instances built from one directive are equal.
 */
package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.psi.variables.FtlCallableType;

public class FtlSignatureCallableType extends FtlCallableType {
  private final FtlSignatureDirective myDirective;

  public FtlSignatureCallableType(FtlSignatureDirective directive) {
    super(!directive.isFunction(), directive.getParameters());
    myDirective = directive;
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof FtlSignatureCallableType)) return false;

    FtlSignatureCallableType that = (FtlSignatureCallableType)o;

    if (myDirective != null ? !myDirective.equals(that.myDirective) : that.myDirective != null) return false;

    return true;
  }

  public boolean isFunction() {
    return !isMacro();
  }

  public int hashCode() {
    return myDirective != null ? myDirective.hashCode() : 0;
  }

  public FtlSignatureDirective getDirective() {
    return myDirective;
  }
}
