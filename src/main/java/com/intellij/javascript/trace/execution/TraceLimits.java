package com.intellij.javascript.trace.execution;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Limits of a trace session (named counts, such as the number of events kept), stored in a
 * "trace-limits" child of a run configuration's element and handed to the tracer in its config JSON
 * under "limits".
 */
public final class TraceLimits {
  private static final String TAG = "trace-limits";

  private final Map<String, Integer> myLimits;

  public TraceLimits(@NotNull Map<String, Integer> limits) {
    // Copied so later changes to the caller's map do not reach these limits; insertion order is
    // kept for writing and for the JSON.
    myLimits = new LinkedHashMap<>(limits);
  }

  public @NotNull Map<String, Integer> getLimits() {
    // Returns the live map, so changes through it alter these limits.
    return myLimits;
  }

  /** Null when the element holds no limits; attributes that are no numbers are skipped. */
  public static @Nullable TraceLimits readExternal(@NotNull Element element) {
    Element child = element.getChild(TAG);
    if (child == null) return null;
    Map<String, Integer> limits = new LinkedHashMap<>();
    for (Object o : child.getAttributes()) {
      Attribute attribute = (Attribute)o;
      try {
        // A value like "500" is kept as 500; "many", or "99999999999", which overflows an int, is
        // dropped.
        limits.put(attribute.getName(), Integer.parseInt(attribute.getValue()));
      }
      catch (NumberFormatException ignored) {
      }
    }
    return new TraceLimits(limits);
  }

  public void writeExternal(@NotNull Element element) {
    // Removes an earlier trace-limits child before the new one is added.
    element.removeChild(TAG);
    Element child = new Element(TAG);
    myLimits.forEach((name, value) -> child.setAttribute(name, String.valueOf(value)));
    element.addContent(child);
  }

  public void addToConfigJson(@NotNull Map<String, Object> values) {
    // A copy, so later changes to the JSON map and to these limits do not affect each other.
    values.put("limits", new LinkedHashMap<>(myLimits));
  }
}
