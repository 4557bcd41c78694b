/*
 * Checks a server for a newer build of the app and drives the upgrade. checkUpdate posts client
 * info on a new thread, parses the reply into an UpdateInfo and passes it to startUpdate.
 * startUpdate either offers a package already prepared on disk, opens a download dialog, or
 * downloads silently, based on the update, download and hint modes. startDownload prefers a patch,
 * checks size and MD5, merges it into a full package, saves a LocalUpgradeInfo record, and then
 * notifies a ProgressListener or shows the install dialog. init must come before checkUpdate, and
 * upgrade_status and upgrade_file are shared between the dialog's UI thread and its download
 * thread.
 */
package com.obravan.updater;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.obravan.config.ConfigManager;
import com.obravan.config.ConfigUtils;
import com.obravan.sdk.common.net.HttpUtils;
import com.obravan.sdk.common.net.ProgressListener;
import com.obravan.sdk.common.utils.BaseUtils;
import com.obravan.sdk.common.utils.Utils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 游戏更新管理器
 */
public class UpdateAgent {
    private static final String TAG = "Landlord";

    /**
     * Created lazily; getInstance builds it on the first call and returns the same object after
     * that.
     */
    private static UpdateAgent _instance = null;
    private Activity _activity = null;
    private UpdateListener _updateListener = null;

    /**
     * State of the download dialog's OK button: 0 idle, 1 downloading, 2 download finished, 3
     * download failed or threw, 4 verification failed, 5 merge failed, 9 package handed to the
     * installer. It is volatile because the download thread writes it and the UI click handler
     * reads it.
     */
    private volatile int     upgrade_status = 0;
    /**
     * Path of the package passed to the installer at status 9, so a later OK click can install it
     * again without downloading; set back to null when the dialog is rebuilt or the install is
     * repeated.
     */
    private volatile String  upgrade_file = null;

    private UpdateAgent() { }

    public static UpdateAgent getInstance() {
        if (_instance == null) {
            _instance = new UpdateAgent();
        }
        return _instance;
    }

    /**
     * Must be called before checkUpdate, since every later step reads the activity for config,
     * network, file paths and UI-thread posting; the listener may be null.
     */
    public void init(Activity activity, UpdateListener updateListener) {
        _activity = activity;
        _updateListener = updateListener;
    }

    /**
     * doPost returns the response directly, so the check runs on its own thread instead of the
     * caller's. forceUpdate bypasses the user's ignore choice and makes an optional ready package
     * still show its dialog.
     */
    public void checkUpdate(final boolean forceUpdate) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String reqUrl = ConfigManager.getUpdateUrl(_activity);
                Log.d(TAG, "Start Update Check : " + reqUrl);

                Map<String, String> paramMap = ConfigUtils.getClientInfoMap(_activity);
                String response = HttpUtils.doPost(_activity, reqUrl, 5000, 10000, paramMap);
                Log.d(TAG, "Update Info = " + response);
                // An empty response ends the check quietly: nothing is saved and the listener is
                // not called.
                if(!TextUtils.isEmpty(response)){
                    try {
                        JSONObject json = new JSONObject(response);
                        // parseInfo returns null when required keys are missing. A non-200 reply
                        // still returns an object, but its status makes needUpdate false.
                        UpdateInfo updateInfo = UpdateInfo.parseInfo(json);
                        if(updateInfo != null) {
                            // Save Update Info to file
                            Utils.saveLocalConfig(_activity, "updateinfo.json", response);
                            // Check update infomation
                            int curVersion = BaseUtils.getVersionCode(_activity);
                            // The listener gets getStatus's 0, 1 or 2 on this background thread,
                            // before any dialog or download begins.
                            if(_updateListener != null){
                                _updateListener.onGetUpdateInfo(updateInfo.getStatus(curVersion));
                            }
                            // Goes on only when status is 2 and the server version is strictly
                            // higher; for example, latest 12 against installed 12 stops here.
                            if(updateInfo.needUpdate(curVersion)){
                                startUpdate(updateInfo, forceUpdate);
                            }
                        }
                    }catch(Exception ex){
                        // Any exception from parsing, saving or the update flow is logged and
                        // swallowed, so the check thread just ends.
                        ex.printStackTrace();
                        Log.e(TAG, "Update Info data Error : " + ex.getMessage());
                    }
                }
            }
        }).start();
    }

    /**
     * 启动更新流程
     * @param updateInfo    更新信息
     * @param forceUpdate   是否强制更新
     */
    protected void startUpdate(UpdateInfo updateInfo, boolean forceUpdate) {
        // The last saved local record shows whether a package for some version is already
        // prepared, or was ignored by the user.
        LocalUpgradeInfo localUpdateInfo = LocalUpgradeInfo.loadLatestUpgradeInfo(_activity);
        // Check user ignored
        if(!forceUpdate && updateInfo.getUpdateMode() != 1 && updateInfo.getUpdateMode() != 2
                && localUpdateInfo != null && updateInfo.isIgnorable() && localUpdateInfo.isIgnored()
                && localUpdateInfo.getVersionCode() == updateInfo.getLatestVersionCode()){
            // Reached only when the check is not forced, the mode is neither 1 nor 2, the update
            // is ignorable, and the user ignored exactly this latest version code. A newer version
            // code shows again.
            Log.d(TAG, "User has ignored this update, just keep slient");
            return;
        }

        // The saved package is reused only if a record exists and isReady accepts it for this
        // update.
        boolean isLocalReady = localUpdateInfo != null && localUpdateInfo.isReady(updateInfo);

        Log.d(TAG, "Update   Mode  : " + updateInfo.getUpdateMode());
        Log.d(TAG, "Download Mode  : " + updateInfo.getDownloadMode());
        Log.d(TAG, "Hint     Mode  : " + updateInfo.getHintMode());
        Log.d(TAG, "Update   Ready : " + isLocalReady);

        if(isLocalReady){
            // 非可选更新或强制检查时弹窗，由用户手动安装更新
            if(updateInfo.getUpdateMode() != 5 || forceUpdate){
                // With a ready package, mode 5 stays silent unless the check is forced; every
                // other mode shows the install dialog.
                showUpdateDialog(updateInfo, localUpdateInfo);
            }
        } else {
            // 检查是否强制更新
            if(updateInfo.getUpdateMode() == 1 || updateInfo.getUpdateMode() == 3){
                // 显示下载并更新提示
                showDownloadAndUpdateDialog(updateInfo);
                // Modes 1 and 3 skip the download-mode checks below, and their download starts
                // only from the dialog's OK button.
                return;
            }
            // 不是强制更新，检查下载条件，如果需要wifi环境，判断当前网络状态
            if(updateInfo.getDownloadMode() == 3){
                // 不下载 ...
                return;
            }
            // Download mode 2 on a mobile network waits for a later check, and mode 3 above never
            // downloads. Any other case downloads silently with no listener, and startDownload
            // then decides whether to show the install dialog.
            if(updateInfo.getDownloadMode() == 2 && BaseUtils.isMobileNetwork(_activity)){
                // 仅在WIFI条件下下载 ...
                Log.d(TAG, "WIFI Network Only");
                return;
            }
            // 直接下载 ...
            startDownload(updateInfo, null);
        }
    }

    /**
     * Resets the shared state first, so a status of 9 left from an earlier dialog cannot install
     * an old file.
     */
    private void showDownloadAndUpdateDialog(final UpdateInfo updateInfo) {
        upgrade_status = 0;
        upgrade_file = null;
        // Post dialog to UI-thread
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // calc size
                final boolean updateByPatch = canUpdateByPatch(updateInfo);
                // The size shown matches what startDownload will fetch, because both use
                // canUpdateByPatch. For example, a patch of 3145728 bytes shows as 3.00 MB.
                float updateSize = updateByPatch ?
                        updateInfo.getPatchSize() : updateInfo.getFullpackSize();
                final DecimalFormat decFormat = new DecimalFormat("##0.00");

                // show dialog
                final UpdateDialog dialog = new UpdateDialog(_activity);
                dialog.getUpdateContent().setText(
                        "更新包大小：" + decFormat.format(updateSize / (1024.0f * 1024.0f)) + " MB\n" +
                                updateInfo.getUpdateDesc());
                dialog.getProgressBar().setVisibility(View.VISIBLE);
                dialog.getProgressBar().setMax(100);
                dialog.getProgressBar().setProgress(0);

                // setup dialog properties
                boolean isForceUpdate = updateInfo.getUpdateMode() == 1 || updateInfo.getUpdateMode() == 2;
                dialog.setCancelable(!isForceUpdate);
                dialog.setCanceledOnTouchOutside(!isForceUpdate);
                // Hidden first and shown again below only for a non-forced, ignorable update.
                dialog.getIgnoreCheckbox().setVisibility(View.GONE);
                if (isForceUpdate) {
                    dialog.getCloseButton().setVisibility(View.INVISIBLE);
                    dialog.getCancelButton().setVisibility(View.GONE);
                } else {
                    dialog.getCloseButton().setVisibility(View.VISIBLE);
                    dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View sender) {
                            // Ignoring saves a record holding only the version code, with empty
                            // file fields; startUpdate later compares it with
                            // getLatestVersionCode.
                            if (updateInfo.isIgnorable() && dialog.getIgnoreCheckbox().isChecked()) {
                                LocalUpgradeInfo.saveUpgradeInfo(_activity, new LocalUpgradeInfo(
                                        updateInfo.getLatestVersionCode(), "", "", "", true));
                            }
                            dialog.dismiss();
                        }
                    });
                    if (updateInfo.isIgnorable()) {
                        dialog.getIgnoreCheckbox().setVisibility(View.VISIBLE);
                    }
                }
                dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View sender) {
                        // A click while a download is running (status 1) is ignored.
                        if (upgrade_status == 1) {
                            return;
                        }
                        // After a hand-off to the installer (status 9), a click installs the same
                        // file again if it still exists, then resets state so the next click
                        // downloads again.
                        if(upgrade_status == 9 && !TextUtils.isEmpty(upgrade_file) && FileUtils.isFileExists(upgrade_file)){
                            ApkUtils.installApk(_activity, upgrade_file);
                            upgrade_status = 0;
                            upgrade_file = null;
                            return;
                        }
                        // Set button status
                        dialog.getOkButton().setText("下载中...");
                        dialog.getOkButton().setEnabled(false);
                        // Set before the thread starts, so a second click on the UI thread is
                        // rejected at once.
                        upgrade_status = 1;
                        // Start download thread
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    startDownload(updateInfo, new ProgressListener() {
                                        @Override
                                        public void onDownloadProgress(long got, long total) {
                                            // Only partial progress is drawn: the equal case waits
                                            // for onDownloadFinished, and totals of 0 or less draw
                                            // nothing. got * 100 is worked out in long before the
                                            // cast; for example, 512 of 2048 bytes gives 25.
                                            if(got > 0 && total > 0 && total > got) {
                                                dialog.getProgressBar().setProgress((int)((got * 100) / total));
                                            }
                                        }

                                        @Override
                                        public void onDownloadFinished() {
                                            // Update progress bar
                                            dialog.getProgressBar().setProgress(100);
                                            // Status 2 leaves OK disabled. It is enabled again by
                                            // the failure callbacks, or by the timer after
                                            // onReadyToInstall.
                                            upgrade_status = 2;
                                        }

                                        @Override
                                        public void onDownloadFailed() {
                                            // Update progress bar
                                            dialog.getProgressBar().setProgress(0); // Clear download progress
                                            // Each failure restores the retry title and enables
                                            // OK, so the next click starts a fresh download from
                                            // status 3, 4 or 5.
                                            upgrade_status = 3;
                                            updateOkButton(dialog, "火速更新", true);
                                        }

                                        @Override
                                        public void onValidationFailed() {
                                            // Update progress bar
                                            dialog.getProgressBar().setProgress(0); // Clear download progress
                                            upgrade_status = 4;
                                            updateOkButton(dialog, "火速更新", true);
                                        }

                                        @Override
                                        public void onMergeFailed() {
                                            // Update progress bar
                                            dialog.getProgressBar().setProgress(0); // Clear download progress
                                            upgrade_status = 5;
                                            updateOkButton(dialog, "火速更新", true);
                                        }

                                        @Override
                                        public void onReadyToInstall(LocalUpgradeInfo localUpgradeInfo) {
                                            updateOkButton(dialog, "正在安装...", false);
                                            Log.d(TAG, "Start install apk : " + localUpgradeInfo.getFileName());
                                            upgrade_file = localUpgradeInfo.getFileName();
                                            // The installer is started here directly; status 9 and
                                            // upgrade_file let a later OK click repeat it.
                                            ApkUtils.installApk(_activity, upgrade_file);
                                            upgrade_status = 9;
                                            // Timer to reset button title
                                            final Timer timer = new Timer();
                                            // After 3000 ms OK is enabled again with the update
                                            // title, in case the user leaves the installer; the
                                            // one-shot timer then cancels its own thread.
                                            timer.schedule(new TimerTask() {
                                                @Override
                                                public void run() {
                                                    updateOkButton(dialog, "火速更新", true);
                                                    timer.cancel();
                                                }
                                            }, 3000);
                                        }

                                        // Button changes are posted to the UI thread because
                                        // startDownload, which calls several of these callbacks,
                                        // runs on the download thread.
                                        private void updateOkButton(final UpdateDialog dialog, final String title, final boolean enabled) {
                                            _activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dialog.getOkButton().setText(title);
                                                    dialog.getOkButton().setEnabled(enabled);
                                                }
                                            });
                                        }
                                    });
                                } catch (Exception ex) {
                                    // An exception from startDownload counts as a download failure
                                    // (status 3) and enables OK again on the UI thread.
                                    ex.printStackTrace();
                                    upgrade_status = 3;
                                    _activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.getOkButton().setText("火速更新");
                                            dialog.getOkButton().setEnabled(true);
                                        }
                                    });
                                }
                            }
                        }).start();
                    }
                });

                dialog.show();
            }
        });
    }

    /**
     * Offers to install a package already on disk, found either at check time or after a silent
     * download. Forced modes 1 and 2 block dismissal and hide the close button, the cancel button
     * and the ignore box.
     */
    private void showUpdateDialog(final UpdateInfo updateInfo, final LocalUpgradeInfo localUpdateInfo) {
        // Post dialog to UI-thread
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final UpdateDialog dialog = new UpdateDialog(_activity);
                dialog.getUpdateContent().setText("安装包已经准备就绪，无需下载\n" + updateInfo.getUpdateDesc());

                boolean isForceUpdate = updateInfo.getUpdateMode() == 1 || updateInfo.getUpdateMode() == 2;
                dialog.getCloseButton().setVisibility(isForceUpdate ? View.INVISIBLE : View.VISIBLE);
                dialog.setCancelable(!isForceUpdate);
                dialog.setCanceledOnTouchOutside(!isForceUpdate);
                dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View sender) {
                        Log.d(TAG, "Start install apk : " + localUpdateInfo.getFileName());
                        // The dialog is not dismissed here, so the user can tap again if the
                        // install is left.
                        ApkUtils.installApk(_activity, localUpdateInfo.getFileName());
                    }
                });
                dialog.getCancelButton().setVisibility(isForceUpdate ? View.GONE : View.VISIBLE);
                dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View sender) {
                        if (updateInfo.isIgnorable() && dialog.getIgnoreCheckbox().isChecked()) {
                            Log.d(TAG, "Current Update is Ignored by user");
                            // Marks the saved record itself as ignored and keeps its file path, so
                            // startUpdate stays silent for this version unless the check is forced
                            // or the mode is 1 or 2.
                            localUpdateInfo.setIgnored(true);
                            LocalUpgradeInfo.saveUpgradeInfo(_activity, localUpdateInfo);
                        }
                        dialog.dismiss();
                    }
                });
                dialog.getIgnoreCheckbox().setVisibility((isForceUpdate || !updateInfo.isIgnorable()) ? View.INVISIBLE : View.VISIBLE);

                dialog.show();
            }
        });
    }

    /**
     * Blocks on the downloads on whichever thread calls it, either the check thread or the
     * dialog's download thread.
     */
    private void startDownload(UpdateInfo updateInfo, ProgressListener progressListener) {
        // Clear old update file
        LocalUpgradeInfo.clearUpgradeInfo(_activity);
        // 判断当前更新方式，优选patch，其次为fullpack
        if(canUpdateByPatch(updateInfo)) {
            // Start download patch file
            Log.d(TAG, "Start Download Patch : " + updateInfo.getPatchUrl());
            // An empty filename ends the patch branch without any callback from this method.
            String filename = HttpUtils.downloadFile(_activity, updateInfo.getPatchUrl(), getPatchUpdateFileName(), progressListener);
            Log.d(TAG, "Patch Download Finished : " + filename);

            // Verify downloaded file
            if(!TextUtils.isEmpty(filename)){
                File file = new File(filename);
                if(!file.exists()){
                    // File not found
                    Log.e(TAG, "Download File Not Found : " + filename);
                    return;
                }
                // verify download
                boolean isValidSize = file.length() == updateInfo.getPatchSize();
                // Both the size and the MD5, compared case-insensitively, must match the server
                // values before the patch is used.
                String md5 = BaseUtils.getFileMD5(file);
                boolean isValidMd5 = md5.equalsIgnoreCase(updateInfo.getPatchMd5());
                Log.d(TAG, "Download Verify [Size]: " + isValidSize + " => " + file.length() + " / " + updateInfo.getPatchSize());
                Log.d(TAG, "Download Verify [MD5 ]: " + isValidMd5 + " => " + md5 + " / " + updateInfo.getPatchMd5());
                // Check download file vaild
                if(isValidSize && isValidMd5){
                    // successed : merge patch file
                    Log.d(TAG, "Download Success, Start merge patch");
                    // The version is marked as patch-failed before merging and reset to 0 only on
                    // success. A merge that fails or aborts therefore makes canUpdateByPatch
                    // choose the full package next time for this version.
                    LocalUpgradeInfo.savePatchFailedVersion(_activity, updateInfo.getLatestVersionCode());
                    String targetFileName = getFullpackUpdateFileName();
                    // The merged result goes to the full package path, and the full package MD5 is
                    // passed along with it.
                    if(ApkUtils.mergePatch(_activity, filename, targetFileName, updateInfo.getFullpackMd5())){
                        // Merge success
                        Log.d(TAG, "Merge Patch Success : " + targetFileName);
                        LocalUpgradeInfo.savePatchFailedVersion(_activity, 0);
                        LocalUpgradeInfo upInfo = new LocalUpgradeInfo(
                                updateInfo.getLatestVersionCode(), targetFileName,
                                updateInfo.getFullpackMd5(), updateInfo.getUpdateDesc(),
                                false);
                        LocalUpgradeInfo.saveUpgradeInfo(_activity, upInfo);
                        // With a listener, the dialog handles the install. Without one, only hint
                        // mode 2 or update mode 1 or 3 shows the install dialog; otherwise the
                        // saved record is left for a later check.
                        if(progressListener != null){
                            progressListener.onReadyToInstall(upInfo);
                        } else if(updateInfo.getHintMode() == 2 || updateInfo.getUpdateMode() == 1 || updateInfo.getUpdateMode() == 3){
                            // 提示模式或强制更新，显示安装界面
                            showUpdateDialog(updateInfo, upInfo);
                        }
                    } else {
                        // merge failed
                        Log.e(TAG, "Patch Merge Failed!");
                        if(progressListener != null){
                            progressListener.onMergeFailed();
                        }
                    }
                } else {
                    // failed
                    Log.e(TAG, "Download File Verfication Failed!");
                    if(progressListener != null){
                        progressListener.onValidationFailed();
                    }
                }
                // delete temp file
                file.delete();
            }
        } else if(updateInfo.getFullpackSize() > 0
                && !TextUtils.isEmpty(updateInfo.getFullpackUrl())
                && !TextUtils.isEmpty(updateInfo.getFullpackMd5())) {
            // Start download fullpack file
            Log.d(TAG, "Start Download FullPack...");
            // The full package is downloaded only when its size, URL and MD5 are all set;
            // otherwise this method does nothing.
            String filename = HttpUtils.downloadFile(_activity, updateInfo.getFullpackUrl(), getFullpackUpdateFileName(), progressListener);
            Log.d(TAG, "Download Finished : " + filename);

            // Verify downloaded file
            if(!TextUtils.isEmpty(filename)){
                File file = new File(filename);
                if(!file.exists()){
                    // File not found
                    Log.e(TAG, "Download File Not Found : " + filename);
                    return;
                }
                // verify download
                boolean isValidSize = file.length() == updateInfo.getFullpackSize();
                String md5 = BaseUtils.getFileMD5(file);
                boolean isValidMd5 = md5.equalsIgnoreCase(updateInfo.getFullpackMd5());
                Log.d(TAG, "Download Verify [Size]: " + isValidSize + " => " + file.length() + " / " + updateInfo.getFullpackSize());
                Log.d(TAG, "Download Verify [MD5 ]: " + isValidMd5 + " => " + md5 + " / " + updateInfo.getFullpackMd5());
                // Check download file vaild
                if(isValidSize && isValidMd5){
                    LocalUpgradeInfo upInfo = new LocalUpgradeInfo(
                            updateInfo.getLatestVersionCode(), filename,
                            updateInfo.getFullpackMd5(), updateInfo.getUpdateDesc(),
                            false);
                    // Unlike the patch path, the downloaded file itself is kept and recorded as
                    // the package to install.
                    LocalUpgradeInfo.saveUpgradeInfo(_activity, upInfo);

                    if(progressListener != null){
                        progressListener.onReadyToInstall(upInfo);
                    } else if(updateInfo.getHintMode() == 2 || updateInfo.getUpdateMode() == 1 || updateInfo.getUpdateMode() == 3){
                        // 提示模式或强制更新，显示安装界面
                        showUpdateDialog(updateInfo, upInfo);
                    }
                } else {
                    // A bad full package is deleted at once, while the patch file is deleted after
                    // either outcome.
                    file.delete();
                    if(progressListener != null){
                        progressListener.onValidationFailed();
                    }
                }
            }
        }
    }

    /**
     * Whether the update comes as a patch: one is offered and its merge has not failed before for
     * that version. The dialog's size and startDownload both follow it.
     */
    private boolean canUpdateByPatch(UpdateInfo updateInfo) {
        return updateInfo.getPatchSize() > 0 && !TextUtils.isEmpty(updateInfo.getPatchUrl())
                && !TextUtils.isEmpty(updateInfo.getPatchMd5())
                && !LocalUpgradeInfo.isPatchFailed(_activity, updateInfo.getLatestVersionCode());
    }

    /**
     * Fixed names under the game data path, used as download target, merge target and saved record
     * path.
     */
    private String getFullpackUpdateFileName() {
        String filePath = FileUtils.getGameDataPath(_activity);
        return filePath + File.separator + "fullpack.apk";
    }

    private String getPatchUpdateFileName() {
        String filePath = FileUtils.getGameDataPath(_activity);
        return filePath + File.separator + "patch.dat";
    }
}
