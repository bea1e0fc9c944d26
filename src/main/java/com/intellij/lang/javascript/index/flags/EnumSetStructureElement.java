/*
 * Keeps an EnumSet in consecutive bits from the element's offset, the bit at offset plus ordinal
 * standing for each constant; get reads each bit back, set rewrites all of them.
 */
package com.intellij.lang.javascript.index.flags;

import java.util.EnumSet;

/**
 * A set of enum constants, one bit per constant in the order they are declared.
 */
public final class EnumSetStructureElement<E extends Enum<E>> extends FlagsStructureElement<EnumSet<E>> {
  private final Class<E> myEnumClass;
  private final E[] myValues;

  public EnumSetStructureElement(Class<E> enumClass) {
    myEnumClass = enumClass;
    myValues = enumClass.getEnumConstants();
  }

  @Override
  public int getSize() {
    return myValues.length;
  }

  @Override
  public EnumSet<E> get(int flags) {
    EnumSet<E> result = EnumSet.noneOf(myEnumClass);
    for (E value : myValues) {
      if ((flags & (1 << (getOffset() + value.ordinal()))) != 0) result.add(value);
    }
    return result;
  }

  @Override
  public int set(int flags, EnumSet<E> value) {
    for (E constant : myValues) {
      int bit = 1 << (getOffset() + constant.ordinal());
      // Absent constants are cleared, not left as they were; with offset 4, ordinal 2 sets or
      // clears bit 6.
      flags = value.contains(constant) ? flags | bit : flags & ~bit;
    }
    return flags;
  }
}
