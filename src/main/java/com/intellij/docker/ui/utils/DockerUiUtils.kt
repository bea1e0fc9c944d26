package com.intellij.docker.ui.utils

/** Marks a value shown as it is (a URL, a path) as needing no translation. */
fun String.asNlsSafe(): String = this
