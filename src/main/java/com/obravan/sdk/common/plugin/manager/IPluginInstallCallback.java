package com.obravan.sdk.common.plugin.manager;

/**
 * What became of a plugin package that PluginManager installed.
 */
public interface IPluginInstallCallback {
	public void onAdded(boolean needRestart);

	public void onReplaced(boolean isPreviouslyRemoved);

	public void onRemoved(boolean needRestart);
}
