// Stand-in for the JSON plug-in's JsonObject: only what this project calls.
package com.intellij.json.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JsonObject extends JsonValue {
  default @Nullable JsonProperty findProperty(@NotNull String name) {
    // Always null here; the JSON plug-in finds the property.
    return null;
  }
}
