/* Stand-in for the Enhance host's kind of reward (not served by any registry). */
package com.sysafen.enhance.sdks.implementation.rewarded;

public enum RewardType {
    ITEM
}
