/*
 * Represents a routine argument that exists only as a virtual symbol. It stores the owning
 * routine, the argument direction and the position, and passes the name and parent element up the
 * typed-symbol chain.
 */
package com.intellij.sql.symbols.virtual;

import com.intellij.database.model.ArgumentDirection;
import com.intellij.database.model.DasArgument;
import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.ObjectKind;
import com.intellij.sql.psi.SqlElement;

import org.jetbrains.annotations.NotNull;

public abstract class DasVirtualParameterSymbol extends DasVirtualTypedSymbol implements DasArgument {
  
  private final @NotNull DasRoutine myRoutine;
  private final @NotNull ArgumentDirection myDirection;
  private final short myPosition;

  
  /**
   * The parent element comes before the name here, matching the typed-symbol constructor. Equality
   * inherited from the base symbol ignores routine, direction and position, so two parameters with
   * the same name and parent element compare equal.
   */
  protected DasVirtualParameterSymbol(@NotNull SqlElement parent, @NotNull DasRoutine routine, @NotNull String name,
                                      @NotNull ArgumentDirection direction, short position) {
    super(parent, name);
    myRoutine = routine;
    myDirection = direction;
    myPosition = position;
  }

  @Override
  public @NotNull DasRoutine getRoutine() {
    return myRoutine;
  }

  @Override
  public @NotNull ArgumentDirection getArgumentDirection() {
    return myDirection;
  }

  @Override
  public @NotNull ObjectKind getKind() {
    return ObjectKind.ARGUMENT;
  }

  @Override
  public short getPosition() {
    return myPosition;
  }
}
