package com.intellij.javascript.trace.execution.common;

/**
 * What the trace session reports about one recorded event, with the files it touched and its first and last stack
 * entries; the event tree's nodes are updated from it.
 */
public class EventMetadataExtended {
}
