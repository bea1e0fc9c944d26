// Stand-in for the IDE platform's PsiModificationTracker: only what this project calls.
package com.intellij.psi.util;

import com.intellij.openapi.util.Key;

public interface PsiModificationTracker {
  Key<?> MODIFICATION_COUNT = Key.create("MODIFICATION_COUNT");
}
