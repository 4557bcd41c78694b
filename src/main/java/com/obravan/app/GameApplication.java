/*
 * Wires the push, account and payment managers into application startup: push is set up in every
 * process, while account and payment are set up only in the main process, and payment shares one
 * NetLogger.
 */
package com.obravan.app;

import android.content.Context;

import com.obravan.account.AccountManager;
import com.obravan.payment.INetLogger;
import com.obravan.payment.PaymentManager;
import com.obravan.plugins.push.PushManager;

public class GameApplication extends BaseApplication 
{
	private final INetLogger netLogger = new NetLogger();
	
	@Override 
	public void onCreate() 
	{
		super.onCreate();
		
		PushManager.onApplicationCreate(this);
		
		if(isMainProcess())
		{
			AccountManager.onApplicationCreate(this);
			
			PaymentManager.onApplicationCreate(this, netLogger);
		}
	}

	@Override
	protected void attachBaseContext(Context base) 
	{
		super.attachBaseContext(base);
		
		if(isMainProcess())
		{
			// attachBaseContext runs before onCreate, so PaymentManager gets this hook, with the
			// same netLogger, before onApplicationCreate.
			PaymentManager.onApplicationAttachBaseContext(this, base, netLogger);
		}
	}
}
