package com.intellij.database.script;

import org.jetbrains.annotations.NotNull;

import java.util.Objects;

/** The source text of a database object, and what kind of text it is. */
public final class CompositeText {
  /** Where the text comes from. */
  public enum Kind {
    /** As the database stores it. */
    ORIGINAL_TEXT,
    /** Rebuilt from the catalog, because the database keeps no source. */
    DECOMPILED_TEXT
  }

  private final String myContent;
  private final Kind myKind;

  public CompositeText(@NotNull String content, @NotNull Kind kind) {
    myContent = content;
    myKind = kind;
  }

  public @NotNull String getContent() { return myContent; }

  public @NotNull Kind getKind() { return myKind; }

  @Override
  public boolean equals(Object o) {
    // Equal only with the same content and the same kind, so identical text from the two sources
    // is not equal.
    return o instanceof CompositeText && ((CompositeText)o).myContent.equals(myContent) && ((CompositeText)o).myKind == myKind;
  }

  @Override
  public int hashCode() { return Objects.hash(myContent, myKind); }

  /**
   * Gives the content alone; the kind is lost wherever the text is used as a string.
   */
  @Override
  public String toString() { return myContent; }
}
