package com.intellij.lang.javascript.psi.stubs;

import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

/**
 * A stub of JavaScript PSI: it writes its own state, indexes itself and makes its PSI.
 */
public interface JSStubElement<T extends PsiElement> extends StubElement<T> {
  /**
   * Makes the PSI element this stub stands for.
   */
  T createPsi();

  /**
   * What this writes must be read back in the same order when the stub is loaded.
   */
  void serialize(StubOutputStream dataStream) throws IOException;

  void index(IndexSink sink);
}
