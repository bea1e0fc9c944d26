// Stand-in for the JSON plug-in's JsonArray: only what this project calls.
package com.intellij.json.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface JsonArray extends JsonValue {
  default @NotNull List<JsonValue> getValueList() {
    // Always empty here; the JSON plug-in lists the values.
    return List.of();
  }
}
