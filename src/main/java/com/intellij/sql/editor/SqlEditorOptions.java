package com.intellij.sql.editor;

import org.jetbrains.annotations.NotNull;

/**
 * The SQL editor's options of the application.
 */
public class SqlEditorOptions {
  private static final SqlEditorOptions INSTANCE = new SqlEditorOptions();

  private boolean myCloseBlocksOnEnter = true;
  private boolean myConcatenateStringsOnEnter = true;

  public static @NotNull SqlEditorOptions getInstance() {
    return INSTANCE;
  }

  /** Whether Enter after the opening of a block adds its end. */
  public boolean isCloseBlocksOnEnter() {
    return myCloseBlocksOnEnter;
  }

  public void setCloseBlocksOnEnter(boolean value) {
    myCloseBlocksOnEnter = value;
  }

  /** Whether Enter inside a string literal splits it into two joined by the concatenation operator. */
  public boolean isConcatenateStringsOnEnter() {
    return myConcatenateStringsOnEnter;
  }

  public void setConcatenateStringsOnEnter(boolean value) {
    myConcatenateStringsOnEnter = value;
  }
}
