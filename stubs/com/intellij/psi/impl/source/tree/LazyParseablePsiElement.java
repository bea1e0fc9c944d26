// Stand-in for the IDE platform's LazyParseablePsiElement: only what this project calls. The buffer is kept; its
// children are the nodes added to it, as no parser runs here.
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LazyParseablePsiElement extends CompositePsiElement {
  private final CharSequence myBuffer;

  public LazyParseablePsiElement(@NotNull IElementType type, @Nullable CharSequence buffer) {
    super(type);
    myBuffer = buffer;
  }

  public @Nullable CharSequence getBuffer() {
    return myBuffer;
  }
}
