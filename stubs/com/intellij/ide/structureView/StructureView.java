// Stand-in for the IDE platform's StructureView: only what this project calls.
package com.intellij.ide.structureView;

import com.intellij.openapi.Disposable;

public interface StructureView extends Disposable {
}
