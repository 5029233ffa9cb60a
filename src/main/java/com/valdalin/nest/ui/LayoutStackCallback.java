/*
 * Hooks that the callback overload of LayoutStackController.PushLayoutController runs before and
 * after a non-animated push.
 */
package com.valdalin.nest.ui;

public interface LayoutStackCallback
{
	void pushBefore();
	void pushAfter();
}
