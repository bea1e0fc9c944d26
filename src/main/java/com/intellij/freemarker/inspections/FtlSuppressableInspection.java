package com.intellij.freemarker.inspections;

import com.intellij.codeInspection.LocalInspectionTool;

/**
 * Base of the FreeMarker inspections.
 */
public abstract class FtlSuppressableInspection extends LocalInspectionTool {
}
