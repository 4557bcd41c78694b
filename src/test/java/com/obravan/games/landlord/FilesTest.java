package com.obravan.games.landlord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.obravan.app.BaseGame;
import com.obravan.app.ExBaseGame;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(GameRunner.class)
public class FilesTest {

	private static IntentForResult nextForResult(Landlord game) throws Exception {
		Game.until(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
		return shadowOf(game).getNextStartedActivityForResult();
	}

	/** Picks an image from the album and returns the cropped bitmap, as the player would. */
	private static void pickAvatar(Landlord game) throws Exception {
		BaseGame.selectImage("10001", "alice", "token1", 88, 88);
		Game.idle(100);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult pick = nextForResult(game);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
		IntentForResult crop = nextForResult(game);
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(game).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(88, 88, Bitmap.Config.ARGB_8888)));
	}

	private static Intent installIntent(Landlord game) throws Exception {
		Game.until(() -> shadowOf(game).peekNextStartedActivity() != null);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", intent.getType());
		return intent;
	}

	private static void installed(Landlord game, String packageName) {
		game.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
	}

	@Test
	public void avatarIsUploadedAndLuaGetsItsUrl() throws Exception {
		Landlord game = Game.start();
		pickAvatar(game);
		JSONObject avatar = new JSONObject(Game.lua("updateUserAvatar"));
		assertEquals(1, avatar.getInt("result"));
		assertEquals("10001", avatar.getString("memberid"));
		assertEquals("http://127.0.0.1:18680/avatar/10001.jpg", avatar.getString("remote"));
		assertTrue(avatar.getString("local").endsWith("/landlord/images/avatar.jpg"));
	}

	@Test
	public void avatarUploadWithServerDownOnlyShowsAToast() throws Exception {
		Landlord game = Game.start();
		Game.stopServer();
		pickAvatar(game);
		assertTrue(Game.until(() -> "上传失败，请稍后再试...".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(Game.lua("updateUserAvatar"));
	}

	@Test
	public void downloadedPackageInstallsAndLuaHearsOfIt() throws Exception {
		Landlord game = Game.start();
		BaseGame.downloadAndInstall("http://127.0.0.1:18680/files/voiceplugin.apk", "com.example.cards", 3);
		installIntent(game);
		installed(game, "com.example.cards");
		assertEquals("1", Game.lua("3"));

		BaseGame.downloadAndInstall("http://127.0.0.1:18680/files/missing.apk", "com.example.cards", 4);
		assertEquals("0", Game.lua("4"));

		PackageInfo cards = new PackageInfo();
		cards.packageName = "com.example.cards";
		cards.versionCode = 7;
		shadowOf(game.getPackageManager()).installPackage(cards);
		assertEquals(7, BaseGame.checkAppVersion("com.example.cards"));
		assertEquals(0, BaseGame.checkAppVersion("com.example.missing"));
	}

	@Test
	public void newerPluginIsInstalledThenLoadedWithARestartOffer() throws Exception {
		Landlord game = Game.start();
		ExBaseGame.checkForPlugin();
		installIntent(game);
		installed(game, "com.obravan.plugins.voice");
		assertTrue(Game.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "插件安装成功！某些机型需要重启游戏后才能正确使用新功能".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
	}

	@Test
	public void currentPluginIsLeftAloneAndMissingPluginCannotListen() throws Exception {
		Landlord game = Game.start();
		PackageInfo plugin = new PackageInfo();
		plugin.packageName = "com.obravan.plugins.voice";
		plugin.versionCode = 2;
		shadowOf(game.getPackageManager()).installPackage(plugin);
		ExBaseGame.checkForPlugin();
		Game.idle(3000);
		assertNull(shadowOf(game).peekNextStartedActivity());

		ExBaseGame.initVoicePlugin(4);
		assertEquals("0", Game.lua("4"));
		assertEquals(-1, ExBaseGame.startListen(5, 1));
	}

	@Test
	public void onlyAPluginSignedLikeTheGameIsLoaded() throws Exception {
		Landlord game = Game.start();
		ShadowPackageManager pm = shadowOf(game.getPackageManager());
		pm.getInternalMutablePackageInfo(game.getPackageName()).signatures = new Signature[] { new Signature("0a0b") };
		PackageInfo plugin = new PackageInfo();
		plugin.packageName = "com.obravan.plugins.voice";
		plugin.signatures = new Signature[] { new Signature("0c0d") };
		pm.installPackage(plugin);
		ResolveInfo voice = new ResolveInfo();
		voice.activityInfo = new ActivityInfo();
		voice.activityInfo.packageName = plugin.packageName;
		voice.activityInfo.applicationInfo = pm.getInternalMutablePackageInfo(plugin.packageName).applicationInfo;
		voice.activityInfo.applicationInfo.sourceDir = "/data/app/voiceplugin.apk";
		pm.addResolveInfoForIntent(new Intent("com.obravan.plugins.voice").setPackage(plugin.packageName), voice);

		ExBaseGame.initVoicePlugin(4);
		assertEquals("0", Game.lua("4"));

		pm.getInternalMutablePackageInfo(plugin.packageName).signatures = new Signature[] { new Signature("0a0b") };
		ExBaseGame.initVoicePlugin(5);
		assertEquals("1", Game.lua("5"));
		assertEquals(0, ExBaseGame.startListen(6, 1));
	}
}
