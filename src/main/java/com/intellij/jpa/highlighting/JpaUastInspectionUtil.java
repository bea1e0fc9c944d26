package com.intellij.jpa.highlighting;

import com.intellij.javaee.model.common.persistence.mapping.EntityListenerMethodType;
import kotlin.Pair;
import one.util.streamex.StreamEx;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UMethod;

/**
 * Helpers of the JPA inspections that work on UAST.
 */
public final class JpaUastInspectionUtil {
  private JpaUastInspectionUtil() {
  }

  /** The methods of the class annotated as entity listener callbacks (javax or jakarta), each with its callback type. */
  public static StreamEx<Pair<EntityListenerMethodType, UMethod>> findEntityListenerMethods(UClass aClass) {
    // A method carrying annotations of several callback types yields one pair per type. A type
    // matches when any of its annotation names is present.
    return StreamEx.of(aClass.getMethods()).flatMap(method -> StreamEx.of(EntityListenerMethodType.values())
      .filter(type -> StreamEx.of(type.getMethodAnnotation().all()).anyMatch(fqn -> method.findAnnotation(fqn) != null))
      .map(type -> new Pair<>(type, method)));
  }
}
