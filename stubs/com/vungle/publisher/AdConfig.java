/* Stand-in for the Vungle ads SDK 5's play settings (an ad service's SDK, not on Maven Central). */
package com.vungle.publisher;

public class AdConfig {

    public void setSoundEnabled(boolean soundEnabled) {
        m_soundEnabled = soundEnabled;
    }

    boolean m_soundEnabled;
}
