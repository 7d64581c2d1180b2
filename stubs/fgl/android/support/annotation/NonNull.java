/* Stand-in for the Enhance host's bundled non-null annotation (not served by any registry). */
package fgl.android.support.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface NonNull {
}
