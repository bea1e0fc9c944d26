// Stand-in for the IDE platform's PsiTreeChangeListener: only what this project calls.
package com.intellij.psi;

import java.util.EventListener;

public interface PsiTreeChangeListener extends EventListener {
  void childAdded(PsiTreeChangeEvent event);

  void childRemoved(PsiTreeChangeEvent event);

  void childReplaced(PsiTreeChangeEvent event);

  void childMoved(PsiTreeChangeEvent event);

  void childrenChanged(PsiTreeChangeEvent event);

  void propertyChanged(PsiTreeChangeEvent event);
}
