package com.intellij.lang.javascript.index.flags;

/**
 * The layout of a stub's flags: its elements one after another, after those of the structure it extends.
 */
public final class FlagsStructure {
  public static final FlagsStructure EMPTY = new FlagsStructure();

  private final int mySize;

  public FlagsStructure(FlagsStructureElement<?>... elements) {
    this(EMPTY, elements);
  }

  public FlagsStructure(FlagsStructure base, FlagsStructureElement<?>... elements) {
    // The base's elements keep their bits; the new elements start right after them.
    int offset = base == null ? 0 : base.mySize;
    for (FlagsStructureElement<?> element : elements) {
      element.setOffset(offset);
      offset += element.getSize();
    }
    // Checked only after every offset is set, so after a failure the elements keep those offsets
    // and cannot be placed elsewhere.
    if (offset > Integer.SIZE) throw new IllegalArgumentException("flags do not fit an int: " + offset + " bits");
    mySize = offset;
  }

  public int size() {
    return mySize;
  }
}
