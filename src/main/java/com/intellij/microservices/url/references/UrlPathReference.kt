package com.intellij.microservices.url.references

/** A URL written in code, given by the context of its schemes, authorities and paths. */
class UrlPathReference(val context: UrlPathContext)
