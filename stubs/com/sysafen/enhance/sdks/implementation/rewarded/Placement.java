/* Stand-in for the Enhance host's rewarded-ad placement (not served by any registry). */
package com.sysafen.enhance.sdks.implementation.rewarded;

public enum Placement {
    ANY
}
