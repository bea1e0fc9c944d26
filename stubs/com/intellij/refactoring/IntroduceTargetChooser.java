// Stand-in for the IDE platform's IntroduceTargetChooser: only what this project calls.
package com.intellij.refactoring;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.Pass;

import java.util.List;
import java.util.function.Function;

public final class IntroduceTargetChooser {
  private IntroduceTargetChooser() {
  }

  /** No popup can be shown here; a choice of one target takes it. */
  public static <T> void showChooser(Editor editor, List<T> targets, Pass<T> callback, Function<? super T, String> renderer) {
    // No target, or several, gives no call here; the platform shows a popup to choose from.
    if (targets.size() == 1) callback.pass(targets.get(0));
  }
}
