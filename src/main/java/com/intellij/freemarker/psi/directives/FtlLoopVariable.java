/*
 * Models a FreeMarker list loop variable as a renameable fake PSI element tied to a name element
 * inside a list directive. A main variable built with initDependents true also creates two
 * dependent variables that share its directive and name element. They are typed boolean and int
 * and carry the suffixes _has_next and _index, so a loop variable x yields x, x_has_next and
 * x_index. Renaming goes through the main variable, and all lookups stay inside the directive.
 */
package com.intellij.freemarker.psi.directives;

import com.intellij.freemarker.FreeMarkerBundle;
import com.intellij.freemarker.psi.FtlPsiUtil;
import com.intellij.freemarker.psi.FtlType;
import com.intellij.freemarker.psi.FtlXmlRootTag;
import com.intellij.freemarker.psi.variables.FtlPsiType;
import com.intellij.freemarker.psi.variables.FtlVariable;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;
import com.intellij.psi.impl.RenameableFakePsiElement;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.ArrayUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.PlatformIcons;

import java.util.Objects;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FtlLoopVariable extends RenameableFakePsiElement implements FtlVariable {
  private final FtlListDirective myDirective;
  private final PsiElement myNameElement;
  /**
   * Empty for dependents; for a main variable, holds the _has_next and _index variables in that
   * order.
   */
  private final FtlLoopVariable[] myDependents;
  private final Computable<? extends FtlType> myType;

  protected FtlLoopVariable(@NotNull FtlListDirective directive,
                            @NotNull PsiElement nameElement,
                            boolean initDependents,
                            Computable<? extends FtlType> type) {
    super(directive);
    myDirective = directive;
    myNameElement = nameElement;
    // This must run after myDirective and myNameElement are set, because createDependent reads
    // both; dependents pass false, so they create no dependents of their own.
    myDependents = initDependents ? new FtlLoopVariable[] {
      createDependent(PsiType.BOOLEAN, "_has_next"),
      createDependent(PsiType.INT, "_index")
    } : new FtlLoopVariable[0];
    myType = type;
  }

  @NotNull
  private FtlLoopVariable createDependent(PsiType varType,
                                          String suffix) {
    // Each dependent is an anonymous subclass that points back to the enclosing main variable and
    // has a fixed type wrapped from the given Java primitive type.
    return new FtlLoopVariable(myDirective, myNameElement, false, () -> FtlPsiType.wrap(varType)) {
      @Override
      @NotNull
      public FtlLoopVariable getMainVariable() {
        return FtlLoopVariable.this;
      }

      @NotNull
      public String getSuffix() {
        return suffix;
      }

      @Override
      public PsiElement setName(@NonNls @NotNull String name) throws IncorrectOperationException {
        // A dependent's name follows the main variable's name element, so renaming a dependent
        // leaves the tree unchanged.
        return this;
      }
    };
  }

  @NotNull
  public FtlLoopVariable getMainVariable() {
    return this;
  }

  public FtlLoopVariable[] getDependents() {
    return myDependents;
  }

  public FtlLoopVariable[] uniteWithDependents() {
    // Dependents come first and this comes last, e.g. [x_has_next, x_index, x] for a main
    // variable, or just [x] when there are none.
    return myDependents.length == 0 ? new FtlLoopVariable[] {this} : ArrayUtil.append(myDependents, this);
  }

  @NotNull
  @Override
  public SearchScope getUseScope() {
    return new LocalSearchScope(myDirective);
  }

  @Override
  @NotNull
  public PsiElement getNavigationElement() {
    return myNameElement;
  }

  public FtlListDirective getDirective() {
    return myDirective;
  }

  @NotNull
  public String getSuffix() {
    return "";
  }

  @NotNull
  public String getName() {
    return myNameElement.getText() + getSuffix();
  }

  public PsiElement setName(@NonNls @NotNull String name)
    throws IncorrectOperationException {
    // Parses a throwaway list directive whose loop variable is the new name, then moves its first
    // name node into this directive in place of the current one.
    FtlXmlRootTag fakeRoot = FtlPsiUtil.parseFtlFile("<#list a as " + name + ">", getProject());
    FtlListDirective fakeList = (FtlListDirective)fakeRoot.getSubDirectives()[0];
    myDirective.getNode()
      .replaceChild(myNameElement.getNode(), fakeList.getNameElements().get(0).getNode());
    return this;
  }

  public PsiElement getParent() {
    return myDirective;
  }

  public String getTypeName() {
    return FreeMarkerBundle.message("type.name.variable");
  }

  public Icon getIcon() {
    return PlatformIcons.VARIABLE_ICON;
  }

  @Nullable
  public FtlType getType() {
    return myType.compute();
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof FtlLoopVariable)) return false;
    FtlLoopVariable that = (FtlLoopVariable)o;
    // The name element's identity plus the suffix tells a main variable apart from its dependents,
    // since all three share one name element.
    return this.myNameElement == that.myNameElement && getSuffix().equals(that.getSuffix());
  }

  public int hashCode() {
    return Objects.hash(myNameElement, getSuffix());
  }
}
