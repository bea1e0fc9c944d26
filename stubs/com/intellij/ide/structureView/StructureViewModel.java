// Stand-in for the IDE platform's StructureViewModel: only what this project calls.
package com.intellij.ide.structureView;

import com.intellij.openapi.Disposable;

public interface StructureViewModel extends Disposable {
  @Override
  default void dispose() {
  }
}
