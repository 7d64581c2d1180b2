/* Stand-in for the Vungle ads SDK 5's init callback (an ad service's SDK, not on Maven Central). */
package com.vungle.publisher;

public interface VungleInitListener {

    void onSuccess();

    void onFailure(Throwable throwable);
}
