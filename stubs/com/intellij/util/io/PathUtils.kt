// Stand-in for the IDE platform's Path extensions of com.intellij.util.io: only what this project calls.
@file:JvmName("PathUtils")

package com.intellij.util.io

import java.io.InputStream
import java.io.OutputStream
import java.nio.file.Files
import java.nio.file.Path

fun Path.inputStream(): InputStream = Files.newInputStream(this)

fun Path.outputStream(): OutputStream {
  parent?.let { Files.createDirectories(it) }
  return Files.newOutputStream(this)
}

fun Path.isFile(): Boolean = Files.isRegularFile(this)

fun Path.isDirectory(): Boolean = Files.isDirectory(this)

/**
 * -1 here where the platform gives null.
 */
fun Path.sizeOrNull(): Long = if (Files.exists(this)) Files.size(this) else -1

fun Path.createDirectories(): Path = Files.createDirectories(this)
