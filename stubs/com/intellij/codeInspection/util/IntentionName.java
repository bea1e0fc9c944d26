// Stand-in for the IDE platform's IntentionName annotation: only what this project calls.
package com.intellij.codeInspection.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface IntentionName {
}
