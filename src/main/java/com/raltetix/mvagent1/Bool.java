/*
 * Holds two int constants whose values differ by exactly one.
 */
package com.raltetix.mvagent1;

/**
 * Bool resource class
 */
public final class Bool
{
    public static final int BOOL_001 = 2131034112;
    public static final int BOOL_002 = 2131034113;

    public Bool()
    {

    }
}
