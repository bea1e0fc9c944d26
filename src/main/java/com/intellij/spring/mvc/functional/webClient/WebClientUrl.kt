package com.intellij.spring.mvc.functional.webClient

import com.intellij.psi.PsiElement

/**
 * One request the client code makes: its url (the client's base url joined with the uri given),
 * its HTTP method when the request chain names it, and the uri call it is read from.
 */
data class WebClientUrl(val url: String, val httpMethod: String?, val element: PsiElement?)
