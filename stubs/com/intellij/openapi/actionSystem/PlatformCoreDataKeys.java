// Stand-in for the IDE platform's PlatformCoreDataKeys: only what this project calls.
package com.intellij.openapi.actionSystem;

public class PlatformCoreDataKeys {
  public static final DataKey<Object[]> SELECTED_ITEMS = DataKey.create("selectedItems");
}
