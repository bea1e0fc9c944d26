package com.intellij.cdi.utils;

/**
 * The CDI versions the support tells apart by a marker class of each (see CdiCommonUtils.isCdiInstalled).
 */
public enum CdiVersion {
  /**
   * Constants stand oldest first, so ordinal order is version order.
   */
  CDI_1_0, CDI_1_1, CDI_2_0, CDI_3_0
}
