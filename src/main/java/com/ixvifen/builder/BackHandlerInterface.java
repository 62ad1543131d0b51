/*
 * Lets a fragment add or remove itself as its host's back-press handler.
 */
package com.ixvifen.builder;

public interface BackHandlerInterface 
{
	public void registerBackHandler(BaseFragment backHandle);
	public void unregisterBackHandler(BaseFragment backHandle);
}
