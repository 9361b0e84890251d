/*
 * Static helpers send trace messages, with or without a throwable, to the shared Trace facility
 * under one plugin ID, at level 1 (fine), 2 (finer) or 3 (finest). The query methods read the
 * current level for that ID, so callers can check it before building a message.
 */
package com.ibm.idz.system.utils2.git.gitattributes.internal;

import com.ibm.ftt.common.tracing.Trace;

public class GitUtilTrace
{
    /**
     * Every method passes this ID, so the level is both set and read under it.
     */
    public static final String  PLUGIN_ID                = "com.ibm.ftt.git.integration"; //$NON-NLS-1$
    public static final String  COPY_RIGHT               = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2022 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    public static void trace(Object o, int level, String e)
    {
        // Passes a null throwable to the four-argument overload.
        trace(o, level, e, null);
    }

    public static void traceFine(Object o, String e)
    {
        Trace.trace(o, PLUGIN_ID, 1, e);
    }

    public static void traceFiner(Object o, String e)
    {
        Trace.trace(o, PLUGIN_ID, 2, e);
    }

    public static void traceFinest(Object o, String e)
    {
        Trace.trace(o, PLUGIN_ID, 3, e);
    }

    public static void trace(Object o, int level, String e, Throwable t)
    {
        Trace.trace(o, PLUGIN_ID, level, e, t);
    }

    public static void traceFine(Object o, String e, Throwable t)
    {
        Trace.trace(o, PLUGIN_ID, 1, e, t);
    }

    public static void traceFiner(Object o, String e, Throwable t)
    {
        Trace.trace(o, PLUGIN_ID, 2, e, t);
    }

    public static void traceFinest(Object o, String e, Throwable t)
    {
        Trace.trace(o, PLUGIN_ID, 3, e, t);
    }

    public static boolean anyTracing()
    {
        int traceLevel = Trace.getTraceLevel(PLUGIN_ID);
        // Any nonzero level counts as tracing, even one outside 1 to 3.
        if (traceLevel != 0) return true; //We are tracing, whatever the level is

        return false;
    }

    public static boolean tracingFine()
    {
        int traceLevel = Trace.getTraceLevel(PLUGIN_ID);
        // Levels nest: level 3 satisfies all three checks, while a level above 3 satisfies none.
        return ((traceLevel == 1) || (traceLevel == 2) || (traceLevel == 3));
    }

    public static boolean tracingFiner()
    {
        int traceLevel = Trace.getTraceLevel(PLUGIN_ID);
        return ((traceLevel == 2) || (traceLevel == 3));
    }

    public static boolean tracingFinest()
    {
        int traceLevel = Trace.getTraceLevel(PLUGIN_ID);
        return (traceLevel == 3);
    }
}
