// Stand-in for the terminal library's PtyProcess: only what this project calls.
package com.pty4j;

public abstract class PtyProcess extends Process {
}
