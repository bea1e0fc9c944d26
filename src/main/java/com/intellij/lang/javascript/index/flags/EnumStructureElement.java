package com.intellij.lang.javascript.index.flags;

/**
 * An enum constant kept by its ordinal in as few bits as the enum's constants need.
 */
public final class EnumStructureElement<E extends Enum<E>> extends FlagsStructureElement<E> {
  private final E[] myValues;
  private final int mySize;

  public EnumStructureElement(Class<E> enumClass) {
    myValues = enumClass.getEnumConstants();
    // Enough bits for the largest ordinal: 5 constants have ordinals 0 to 4 and need 3 bits. A
    // single constant still gets 1 bit.
    mySize = Math.max(1, Integer.SIZE - Integer.numberOfLeadingZeros(myValues.length - 1));
  }

  @Override
  public int getSize() {
    return mySize;
  }

  @Override
  public E get(int flags) {
    return myValues[(flags >>> getOffset()) & ((1 << mySize) - 1)];
  }

  @Override
  public int set(int flags, E value) {
    int mask = ((1 << mySize) - 1) << getOffset();
    return (flags & ~mask) | (value.ordinal() << getOffset());
  }
}
