/* Stand-in for the installer's API (not served by any registry): an installation profile. */
package com.ibm.cic.agent.core.api;

public interface IProfile {
}
