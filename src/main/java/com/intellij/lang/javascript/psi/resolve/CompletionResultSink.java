package com.intellij.lang.javascript.psi.resolve;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Collects the elements a completion walk finds at a place, each once, in the order found; with a name filter only
 * the named elements whose name it accepts.
 */
public class CompletionResultSink implements ResultSink {
  @NotNull private final PsiElement myPlace;
  @Nullable private final Predicate<? super String> myNameFilter;
  /**
   * A linked set: a duplicate element is dropped, and the first-found order is kept.
   */
  private final Set<PsiElement> myResults = new LinkedHashSet<>();

  public CompletionResultSink(@NotNull PsiElement place, @Nullable Predicate<? super String> nameFilter) {
    myPlace = place;
    myNameFilter = nameFilter;
  }

  @NotNull
  public PsiElement getPlace() {
    return myPlace;
  }

  @Override
  public boolean addResult(@NotNull PsiElement element) {
    if (myNameFilter != null) {
      String name = element instanceof PsiNamedElement ? ((PsiNamedElement)element).getName() : null;
      // Once a filter is set, an element without a name is never collected. A rejected element
      // also gets true.
      if (name == null || !myNameFilter.test(name)) return true;
    }
    myResults.add(element);
    return true;
  }

  @Override
  public @NotNull List<PsiElement> getResults() {
    // A copy, so later results do not appear in a list already returned, and edits to it leave the
    // sink unchanged.
    return new ArrayList<>(myResults);
  }
}
