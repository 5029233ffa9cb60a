/*
 * Stand-in for libNest's build flags behind com.valdalin.nest.JNest (Robolectric shadow of its native
 * method): FMate mode is the core's stand-in setting, off unless a run turns it on.
 */
package stubs.nest;

import com.valdalin.nest.JNest;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNest.class)
public class ShadowJNest {
    @Implementation protected boolean DefinedFMate() { return NestCore.fmate; }
}
