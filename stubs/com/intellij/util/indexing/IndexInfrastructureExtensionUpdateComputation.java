// Stand-in for the IDE platform's IndexInfrastructureExtensionUpdateComputation: only what this project calls.
package com.intellij.util.indexing;

import com.intellij.openapi.util.Computable;

public class IndexInfrastructureExtensionUpdateComputation implements Computable<Boolean> {
  private final Computable<Boolean> myUpdate;
  private final boolean myIndexProvided;

  public IndexInfrastructureExtensionUpdateComputation(Computable<Boolean> update, boolean isIndexProvided) {
    myUpdate = update;
    myIndexProvided = isIndexProvided;
  }

  @Override
  public Boolean compute() {
    return myUpdate.compute();
  }

  /** Whether the infrastructure extension gave the file's data. */
  public boolean isIndexProvidedByExtension() {
    return myIndexProvided;
  }
}
