/*
 * Stand-in for the core plug-in of the host product (not served by any registry). Its only use
 * here is as a class of a started bundle, through whose context the installed bundles are listed.
 */
package com.ibm.ftt.core;

public class CorePlugin {
}
