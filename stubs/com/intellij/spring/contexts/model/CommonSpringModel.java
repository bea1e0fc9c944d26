// Stand-in for the Spring plug-in's CommonSpringModel: only what this project calls.
package com.intellij.spring.contexts.model;

public interface CommonSpringModel extends com.intellij.spring.CommonSpringModel {
}
