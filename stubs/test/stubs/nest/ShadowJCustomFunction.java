/*
 * Stand-in for libNest's registration of the Java helper bridge (Robolectric shadow of
 * com.valdalin.nest.core.JCustomFunction's native nativeInit): from then on the core may show its messages.
 */
package stubs.nest;

import com.valdalin.nest.core.JCustomFunction;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JCustomFunction.class)
public class ShadowJCustomFunction {
    @Implementation protected void nativeInit() { NestCore.bridge = true; }
}
