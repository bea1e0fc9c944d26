// Stand-in for the IDE platform's PsiTreeChangeAdapter: only what this project calls.
package com.intellij.psi;

/**
 * Lacks the platform's before-change callbacks such as beforeChildAddition.
 */
public abstract class PsiTreeChangeAdapter implements PsiTreeChangeListener {
  @Override
  public void childAdded(PsiTreeChangeEvent event) {
  }

  @Override
  public void childRemoved(PsiTreeChangeEvent event) {
  }

  @Override
  public void childReplaced(PsiTreeChangeEvent event) {
  }

  @Override
  public void childMoved(PsiTreeChangeEvent event) {
  }

  @Override
  public void childrenChanged(PsiTreeChangeEvent event) {
  }

  @Override
  public void propertyChanged(PsiTreeChangeEvent event) {
  }
}
