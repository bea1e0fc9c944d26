package com.intellij.lang.javascript.index.flags;

/**
 * A field of a few bits in the int of flags a stub stores; its place is fixed by the FlagsStructure it is put in.
 */
public abstract class FlagsStructureElement<T> {
  /**
   * -1 means not placed yet. Once placed, an element keeps its offset, so it can belong to only
   * one layout.
   */
  private int myOffset = -1;

  public abstract int getSize();

  public abstract T get(int flags);

  public abstract int set(int flags, T value);

  protected final int getOffset() {
    if (myOffset < 0) throw new IllegalStateException("the element is in no flags structure");
    return myOffset;
  }

  final void setOffset(int offset) {
    if (myOffset >= 0 && myOffset != offset) throw new IllegalStateException("the element is in two flags structures");
    myOffset = offset;
  }
}
