/*
 * Holder for array resource identifiers; it is final and declares no members.
 */
package com.raltetix.mvagent1;

public final class ArrayIds {
}
