/*
 * Gives access to a log view whose target owner is T.
 */
package com.intellij.database.run.session;

public interface LogViewHolder<T extends LogViewOwner> {
  LogView<T> getView();
}
