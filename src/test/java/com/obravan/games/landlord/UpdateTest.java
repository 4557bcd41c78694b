package com.obravan.games.landlord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;

import com.obravan.app.BaseGame;
import com.obravan.sdk.common.utils.BaseUtils;
import com.obravan.updater.LocalUpgradeInfo;
import com.obravan.updater.UpdateDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

@RunWith(GameRunner.class)
public class UpdateTest {
	private static final String PACKAGE_MD5 = "047fba61dc6fbe23034d110bb389022f";

	private static void serve(String updateJson) throws Exception {
		Files.write(new File(Game.data, "update.json").toPath(), updateJson.getBytes(StandardCharsets.UTF_8));
	}

	/** The update dialog shown after the one given. */
	private static UpdateDialog nextDialog(Dialog before) throws Exception {
		Game.until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		return (UpdateDialog) ShadowDialog.getLatestDialog();
	}

	private static Intent installIntent(Landlord game) throws Exception {
		Game.until(() -> shadowOf(game).peekNextStartedActivity() != null);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		return intent;
	}

	@Test
	public void forcedUpdateDownloadsChecksAndInstalls() throws Exception {
		Landlord game = Game.start();
		Game.idle(3000);
		Dialog before = ShadowDialog.getLatestDialog();

		BaseGame.forceUpdate(5);
		assertEquals("1", Game.lua("5"));
		UpdateDialog dialog = nextDialog(before);
		assertTrue(dialog.getUpdateContent().getText().toString().startsWith("更新包大小：0.00 MB\n修复已知问题"));
		assertEquals(View.INVISIBLE, dialog.getCloseButton().getVisibility());
		assertEquals(View.GONE, dialog.getCancelButton().getVisibility());

		dialog.getOkButton().performClick();
		File apk = new File(installIntent(game).getData().getPath());
		assertEquals(PACKAGE_MD5, BaseUtils.getFileMD5(apk));
	}

	@Test
	public void optionalUpdateDownloadsInBackgroundAndInstallsTheKeptFile() throws Exception {
		Game.prepare();
		serve("{\"ver\": 6, \"um\": 5, \"dm\": 1, \"hm\": 1, \"ig\": true, \"ud\": \"v6\", \"file\": \"landlord-6.apk\"}");
		Landlord game = Game.launch();
		Game.until(() -> LocalUpgradeInfo.loadLatestUpgradeInfo(game) != null);
		assertNull(ShadowDialog.getLatestDialog());

		BaseGame.forceUpdate(5);
		assertEquals("1", Game.lua("5"));
		UpdateDialog dialog = nextDialog(null);
		assertEquals("安装包已经准备就绪，无需下载\nv6", dialog.getUpdateContent().getText().toString());
		dialog.getOkButton().performClick();
		assertEquals(LocalUpgradeInfo.loadLatestUpgradeInfo(game).getFileName(), installIntent(game).getData().getPath());

		serve("{\"ver\": 5, \"um\": 5, \"dm\": 1, \"hm\": 1, \"ig\": true, \"file\": \"landlord-6.apk\"}");
		BaseGame.forceUpdate(6);
		assertEquals("0", Game.lua("6"));
	}

	/** The colour the player sees in the box left of the checkbox's text. */
	private static int boxColour(CheckBox checkbox) {
		Bitmap bitmap = Bitmap.createBitmap(checkbox.getWidth(), checkbox.getHeight(), Bitmap.Config.ARGB_8888);
		checkbox.draw(new Canvas(bitmap));
		return bitmap.getPixel(5, checkbox.getHeight() / 2);
	}

	@Test
	public void ignoredUpdateStaysQuietOnTheNextCheck() throws Exception {
		Game.prepare();
		serve("{\"ver\": 6, \"um\": 3, \"dm\": 1, \"hm\": 2, \"ig\": true, \"file\": \"landlord-6.apk\"}");
		Game.launch();
		UpdateDialog dialog = nextDialog(null);
		CheckBox checkbox = dialog.getIgnoreCheckbox();
		assertEquals(View.VISIBLE, checkbox.getVisibility());
		assertEquals(0xFF9E9E9E, boxColour(checkbox));
		checkbox.setChecked(true);
		assertEquals(0xFF2E7D32, boxColour(checkbox));
		dialog.getCancelButton().performClick();
		assertFalse(dialog.isShowing());

		Game.launch();
		Game.idle(5000);
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void corruptDownloadIsRejected() throws Exception {
		Landlord game = Game.start();
		UpdateDialog dialog = nextDialog(null);
		File served = new File(Game.data, "landlord-6.apk");
		byte[] corrupt = Files.readAllBytes(served.toPath());
		corrupt[0] ^= 1;
		Files.write(served.toPath(), corrupt);

		dialog.getOkButton().performClick();
		assertTrue(Game.until(() -> dialog.getOkButton().isEnabled() && "火速更新".equals(dialog.getOkButton().getText().toString())));
		assertNull(shadowOf(game).peekNextStartedActivity());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "landlord/fullpack.apk").exists());
	}

	@Test
	public void failedDownloadLetsThePlayerTryAgain() throws Exception {
		Game.start();
		UpdateDialog dialog = nextDialog(null);
		Game.stopServer();

		dialog.getOkButton().performClick();
		assertTrue(Game.until(() -> dialog.getOkButton().isEnabled() && "火速更新".equals(dialog.getOkButton().getText().toString())));
	}

	@Test
	public void failedPatchMergeFallsBackToTheFullPackage() throws Exception {
		Game.prepare();
		Files.write(new File(Game.data, "landlord-5-6.patch").toPath(), "patch 5 to 6".getBytes(StandardCharsets.UTF_8));
		serve("{\"ver\": 6, \"um\": 1, \"dm\": 1, \"hm\": 2, \"ig\": false, \"file\": \"landlord-6.apk\", \"patch\": \"landlord-5-6.patch\"}");
		Landlord game = Game.launch();
		UpdateDialog dialog = nextDialog(null);

		dialog.getOkButton().performClick();
		assertTrue(Game.until(() -> dialog.getOkButton().isEnabled() && LocalUpgradeInfo.isPatchFailed(game, 6)));
		assertNull(shadowOf(game).peekNextStartedActivity());

		dialog.getOkButton().performClick();
		assertEquals(PACKAGE_MD5, BaseUtils.getFileMD5(new File(installIntent(game).getData().getPath())));
	}
}
