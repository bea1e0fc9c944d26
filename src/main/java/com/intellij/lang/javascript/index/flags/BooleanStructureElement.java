/*
 * Keeps a Boolean in the single bit its flags structure places it at.
 */
package com.intellij.lang.javascript.index.flags;

/**
 * One bit of the flags.
 */
public final class BooleanStructureElement extends FlagsStructureElement<Boolean> {
  @Override
  public int getSize() {
    return 1;
  }

  @Override
  public Boolean get(int flags) {
    return (flags & (1 << getOffset())) != 0;
  }

  @Override
  public int set(int flags, Boolean value) {
    int bit = 1 << getOffset();
    // Other bits survive: true ORs the bit in, false ANDs it out.
    return value ? flags | bit : flags & ~bit;
  }
}
