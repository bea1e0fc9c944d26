package com.intellij.database.cli;

import com.intellij.database.cli.argument.CliArgument;
import com.intellij.database.psi.DbElement;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A control of the command line form that stands for one argument: it takes the words of the line that belong to it and
 * gives back its part of the line.
 */
public abstract class CliComponent {
  /**
   * Copy-on-write, so firing walks a snapshot without a lock and a listener may add listeners
   * while changes are fired.
   */
  private final List<Runnable> myListeners = new CopyOnWriteArrayList<>();

  /**
   * Whether the current word belongs to this component; next is the word after it, empty at the
   * end of the line.
   */
  public abstract boolean isMyLexeme(@NotNull String text, @NotNull CliLexeme current, @NotNull CliLexeme next, @NotNull CliContextDescriptor cd);

  public abstract void changeState(@NotNull String text, @NotNull CliLexeme current, @NotNull CliLexeme next, @NotNull CliContextDescriptor cd);

  public abstract void reset(@NotNull CliContextDescriptor cd);

  @NotNull
  public abstract String getName();

  @Nullable
  public abstract String getLabel();

  @NotNull
  public abstract CliArgument getArgument();

  @NotNull
  public abstract JComponent getComponent();

  @NotNull
  public abstract String getFullArgument(@NotNull CliContextDescriptor cd);

  /**
   * Fills the component from the selected database objects; returns whether it took them.
   */
  public boolean configure(@NotNull Collection<DbElement> elements, @NotNull CliContextDescriptor cd) {
    // By default a component takes nothing from the selection and says so.
    return false;
  }

  public void addChangeListener(@NotNull Runnable listener) {
    myListeners.add(listener);
  }

  protected void fireComponentChanged() {
    // Listeners added during this loop are not run in this round, since the loop walks a snapshot.
    for (Runnable listener : myListeners) {
      listener.run();
    }
  }
}
