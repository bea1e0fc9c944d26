package com.intellij.database.model.families;

import com.intellij.database.model.basic.BasicElement;

/** A family whose children each know their position among the family's children. */
public interface PositioningFamily<E extends PositioningFamily.Element> extends Family<E> {
  /** A child with a position. */
  interface Element extends BasicElement {
    /**
     * The interface fixes no base or range for positions.
     */
    int getPosition();
  }
}
