package com.intellij.database.model.basic;

/** An element with source text that may be changed. */
public interface BasicModSourceAware extends BasicSourceAware, BasicModElement {
}
