package com.intellij.database.model.basic;

/** A view whose properties may be changed. */
public interface BasicModView extends BasicView, BasicModTableOrView {
}
