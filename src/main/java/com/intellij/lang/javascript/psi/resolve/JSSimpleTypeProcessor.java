package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeFactory;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Joins the main types it is given into one: the type itself when there is one, their union when there are more.
 * Additional types are left out.
 */
public class JSSimpleTypeProcessor implements JSTypeProcessor {
  private final List<JSType> myTypes = new ArrayList<>();

  @Override
  public void process(@NotNull JSType type, @NotNull JSEvaluateContext evaluateContext) {
    // Duplicates are found with equals by a linear scan, so many distinct types cost quadratic
    // time.
    for (JSType known : myTypes) {
      if (known.equals(type)) return;
    }
    // Types keep the order they first arrived in.
    myTypes.add(type);
  }

  @Override
  public void processAdditionalType(@NotNull JSType type, @NotNull JSEvaluateContext evaluateContext) {
  }

  @Nullable
  public JSType getType() {
    if (myTypes.isEmpty()) return null;
    if (myTypes.size() == 1) return myTypes.get(0);
    // The union takes its source from the first type that arrived.
    return JSCompositeTypeFactory.createUnionType(myTypes.get(0).getSource(), myTypes);
  }
}
