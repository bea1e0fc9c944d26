package com.intellij.lang.javascript.index.flags;

/**
 * Reads and writes the elements of a flags structure kept in one int.
 */
public final class IntFlagsSerializer {
  public static final IntFlagsSerializer INSTANCE = new IntFlagsSerializer();

  private IntFlagsSerializer() {
  }

  /**
   * The element's value in the flags; the element must be one of the structure's (its place was fixed when the
   * structure was made).
   */
  public <T> T readValue(FlagsStructure structure, FlagsStructureElement<T> element, int flags) {
    // The structure is not consulted: the element carries its own offset, and an element from
    // another structure reads the bits it has there.
    return element.get(flags);
  }

  /**
   * The flags with the element set to the value and every other element kept.
   */
  public <T> int writeValue(FlagsStructure structure, FlagsStructureElement<T> element, T value, int flags) {
    return element.set(flags, value);
  }
}
