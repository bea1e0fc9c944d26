package com.intellij.database.dialects.base.generator

import com.intellij.database.script.generator.ScriptingCapabilities.VersionedCapability
import com.intellij.database.util.Version

/** Can be done on every version. */
val SUPPORTED: VersionedCapability<Boolean> = VersionedCapability { true }

/** Can be done on no version. */
val UNSUPPORTED: VersionedCapability<Boolean> = VersionedCapability { false }

/** Can be done from the given version on. */
fun since(version: Version): VersionedCapability<Boolean> = VersionedCapability { it >= version }
