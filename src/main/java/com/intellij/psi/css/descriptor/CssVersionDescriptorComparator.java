package com.intellij.psi.css.descriptor;

import java.util.Comparator;

/**
 * Puts current descriptors before obsolete ones: a descriptor whose value grammar has an obsolete version comes last.
 */
public class CssVersionDescriptorComparator implements Comparator<CssElementDescriptor> {
  @Override
  public int compare(CssElementDescriptor o1, CssElementDescriptor o2) {
    // false sorts before true, so current descriptors come first. A stable sort keeps the input
    // order within each group.
    return Boolean.compare(isObsolete(o1), isObsolete(o2));
  }

  private static boolean isObsolete(CssElementDescriptor descriptor) {
    // Descriptors without a value grammar always count as current.
    return descriptor instanceof CssValueOwnerDescriptor && ((CssValueOwnerDescriptor)descriptor).getValueDescriptor().getObsoleteVersion() != null;
  }
}
