package com.intellij.freemarker;

import com.intellij.freemarker.psi.FtlPsiUtil;
import com.intellij.freemarker.psi.FtlType;

import org.jetbrains.annotations.Nullable;

/**
 * The built-ins of FreeMarker ("?size", "?keys", ...), grouped by the kind of value they apply to.
 */
public class FtlBuiltInDescriptor {
    /** Built-ins of hashes. */
    public static class HashBuiltIn {
        /** A hash is a value of a java.util.Map type. */
        public static boolean isHash(@Nullable FtlType type) {
            // Subtypes of java.util.Map count as hashes too.
            return FtlPsiUtil.isAssignableToClass(type, "java.util.Map");
        }
    }
}
