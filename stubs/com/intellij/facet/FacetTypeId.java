// Stand-in for the IDE platform's FacetTypeId: only what this project calls.
package com.intellij.facet;

public final class FacetTypeId<F> {
  private final String myDebugName;

  public FacetTypeId(String debugName) {
    myDebugName = debugName;
  }

  @Override
  public String toString() {
    return myDebugName;
  }
}
