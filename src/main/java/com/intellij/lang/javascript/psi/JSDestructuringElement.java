package com.intellij.lang.javascript.psi;



/**
 * A destructuring assignment or declaration: [a, b] = ..., {x, y} = ...
 */
public interface JSDestructuringElement extends JSInitializerOwner {
}
