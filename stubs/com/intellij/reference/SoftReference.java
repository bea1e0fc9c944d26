// Stand-in for the IDE platform's SoftReference: only what this project calls.
package com.intellij.reference;

import org.jetbrains.annotations.Nullable;

public class SoftReference<T> extends java.lang.ref.SoftReference<T> {
  public SoftReference(T referent) {
    super(referent);
  }

  public static <T> @Nullable T deref(@Nullable java.lang.ref.Reference<T> ref) {
    return ref == null ? null : ref.get();
  }
}
