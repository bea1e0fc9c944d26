package com.intellij.javaee.web;

/**
 * The web application model of a web facet, read from its deployment descriptors.
 */
public interface WebModel {
}
