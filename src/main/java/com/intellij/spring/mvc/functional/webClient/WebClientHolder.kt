package com.intellij.spring.mvc.functional.webClient

import com.intellij.psi.PsiElement

/**
 * A group of web client endpoints: the class (or, for top-level code, the file) whose code calls
 * the client's url methods.
 */
data class WebClientHolder(val element: PsiElement)
