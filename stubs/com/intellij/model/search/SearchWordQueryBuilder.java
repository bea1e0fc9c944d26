// Stand-in for the IDE platform's word search query builder: only what this project calls; there is no word index
// here, so the built query finds nothing.
package com.intellij.model.search;

import com.intellij.psi.PsiElement;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.Query;

import java.util.Collection;

public class SearchWordQueryBuilder {
  public SearchWordQueryBuilder inContexts(SearchContext... contexts) {
    return this;
  }

  public SearchWordQueryBuilder inScope(SearchScope scope) {
    return this;
  }

  public <T> Query<T> buildQuery(OccurrenceMapper<T> mapper) {
    return consumer -> true;
  }

  public interface Occurrence {
    PsiElement getStart();

    int getOffsetInStart();
  }

  public interface OccurrenceMapper<T> {
    Collection<? extends T> mapOccurrence(Occurrence occurrence);
  }
}
