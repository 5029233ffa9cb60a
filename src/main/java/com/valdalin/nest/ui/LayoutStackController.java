/*
 * Keeps a stack of MainLayoutController screens, with the last one pushed on top and shown.
 * Events, pause, resume and activity results go to every controller from bottom to top. Pushing
 * and popping hide and show the neighbours, with or without animation. Only
 * PopAllLayoutControllers and finish can remove the bottom controller.
 */
package com.valdalin.nest.ui;

import android.app.Activity;
import android.content.Intent;

import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.main.MainLayoutController;

import java.util.Iterator;
import java.util.Stack;

public class LayoutStackController
{
	private Stack<MainLayoutController> _layoutControllerStack;

	public LayoutStackController(Activity activity)
	{
		_layoutControllerStack = new Stack<MainLayoutController>();
	}
		
	/**
	 * Stack's iterator walks from the bottom, so lower controllers get each event before the one
	 * on top.
	 */
	public void Update(JTypes.EventType eventType, String[] data, long requestID)
	{
		LayoutController currentLayoutController;			
		Iterator<MainLayoutController> iterator = _layoutControllerStack.iterator();
		
		while(iterator.hasNext())
		{
			currentLayoutController = iterator.next();
			currentLayoutController.Update(eventType, data, requestID);
		}
	}
	
	public void OnPause()
	{
		Iterator<MainLayoutController> iterator = _layoutControllerStack.iterator();
		
		while(iterator.hasNext())
		{
			iterator.next().OnPause();			
		}
	}
	
	public void OnResume()
	{
		Iterator<MainLayoutController> iterator = _layoutControllerStack.iterator();
		
		while(iterator.hasNext())
		{
			iterator.next().OnResume();
		}
	}
	
	public void OnActivityResult(int requestCode, int resultCode, Intent data)
	{
		LayoutController currentLayoutController;			
		Iterator<MainLayoutController> iterator = _layoutControllerStack.iterator();
		
		while(iterator.hasNext())
		{
			currentLayoutController = iterator.next();
			currentLayoutController.OnActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Only the top controller gets the result. On an empty stack, lastElement throws
	 * NoSuchElementException.
	 */
	public void OnActivityResultToTop(int requestCode, int resultCode, Intent data)
	{
		LayoutController layoutController = _layoutControllerStack.lastElement();
		
		layoutController.OnActivityResult(requestCode, resultCode, data);
	}
	
	public void PushLayoutController(MainLayoutController layoutController)
	{
		PushLayoutController(layoutController, true);
	}
	
	/**
	 * Both hooks run around a non-animated push, even when that push is refused.
	 */
	public void PushLayoutController(MainLayoutController layoutController, LayoutStackCallback callback)
	{		
		callback.pushBefore();
		PushLayoutController(layoutController, false);
		callback.pushAfter();		
	}
	
	/**
	 * If the current top or the new controller is freezing, nothing is pushed and the call returns
	 * silently. When animated, the top gets HideAnimation and the new controller gets
	 * PushAnimation. Otherwise the top is hidden with Show(false) and the new controller gets
	 * InitData. An empty stack skips the hide step.
	 */
	public void PushLayoutController(MainLayoutController layoutController, boolean withAnimation)
	{
		if(_layoutControllerStack.size() != 0)
		{
			MainLayoutController currentLayoutController = _layoutControllerStack.lastElement();
			
			if(!currentLayoutController.IsFreezing() && !layoutController.IsFreezing())
			{
				if(withAnimation)
				{
					currentLayoutController.HideAnimation();
				}
				else
				{
					currentLayoutController.Show(false);
				}
			}
			else
			{
				return;
			}
		}
		
		_layoutControllerStack.push(layoutController);
		
		if(withAnimation)
		{
			layoutController.PushAnimation();
		}
		else
		{
			layoutController.InitData();
		}
	}
	
	public void PopLayoutController()
	{
		// The bottom controller is never popped here, so with one or zero entries nothing happens.
		if(_layoutControllerStack.size() <= 1) return;

		MainLayoutController removedLayoutController = _layoutControllerStack.pop();
				
		removedLayoutController.PopAnimation();
		
		_layoutControllerStack.lastElement().ShowAnimation();
	}
	
	/**
	 * Pops until one controller remains. Only the first one popped, the visible top, gets
	 * PopAnimation; the others are destroyed at once, then the remaining one animates in. For
	 * example, [A,B,C,D]: D animates out, C and B are destroyed, and A gets ShowAnimation.
	 */
	public void PopToTop()
	{
		MainLayoutController controller;
		boolean isShown = false;
		while(_layoutControllerStack.size() > 1)
		{
			controller = _layoutControllerStack.pop();
			if(isShown)
			{
				controller.Destroy();
			}
			else
			{
				controller.PopAnimation();
				isShown = true;
			}
		}
		
		if(isShown)
		{
			if(_layoutControllerStack.size() != 0)
			{
				_layoutControllerStack.lastElement().ShowAnimation();
			}			
		}
	}
	
	/**
	 * Destroys every controller from the top down and leaves the stack empty.
	 */
	public void PopAllLayoutControllers()
	{
		while(_layoutControllerStack.size() != 0)
		{
			_layoutControllerStack.pop().Destroy();
		}
	}
	
	public LayoutController GetTopLayoutController()
	{
		return _layoutControllerStack.lastElement();
	}
	
	/**
	 * Removes the top without animation or Destroy. On an empty stack, pop throws
	 * EmptyStackException.
	 */
	public void finish()
	{
		_layoutControllerStack.pop();
	}
	
	/**
	 * Returns the live stack itself, so changes by callers affect this controller.
	 */
	public Stack<MainLayoutController> GetLayoutControllerStack()
	{
		return _layoutControllerStack;
	}
	
	/**
	 * Reports the canonical name of LayoutController, not of this class.
	 */
	public String toString()
	{
		return LayoutController.class.getCanonicalName();
	}	
}
