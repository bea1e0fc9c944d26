// Stand-in for the microservices plug-in's UrlPksParser: only what this project calls.
package com.intellij.microservices.url.references

open class UrlPksParser
