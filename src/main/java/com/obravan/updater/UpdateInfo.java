/*
 * Holds one server reply about the latest build and decides from it whether this install should
 * update. parseInfo maps the JSON: ret 404 means no update (status 1), any other code except 200
 * means an error (status 0), and 200 fills the modes, ignorable flag, description, full package
 * fields and, if present, patch fields while status stays 2. needUpdate and getStatus compare that
 * status and the latest version code with the installed version. A missing required key makes
 * parseInfo return null.
 */
package com.obravan.updater;

import org.json.JSONObject;

/**
 * Update Info
 */
public class UpdateInfo {
    /* 最新版本号 */
    private int		latestVersionCode = 0;
    /* 更新模式：1-强制APK更新；2-强制宿主更新；3-强制XML更新；4-强制补丁更新；5-可选更新（默认值） */
    private int		updateMode = 5;
    /* 提示方式：1=自动下载并安装；2=仅下载不安装；3=不下载，仅提示 */
    private int		hintMode = 5;
    /* 下载方式：1=强制下载(先下载再安装)；2=仅在WIFI网络下下载（默认值）；3=不下载 */
    private int		downloadMode = 2;
    /* 是否可忽略：true=允许忽略（默认值）,false=不可忽略 */
    private boolean ignorable = true;
    /* 全量安装包下载地址 */
    private String	fullpackUrl = "";
    /* 全量安装包文件大小 */
    private long	fullpackSize = 0;
    /* 全量安装包文件MD5 */
    private String	fullpackMd5 = "";
    /* 补丁包下载地址 */
    private String	patchUrl = "";
    /* 补丁包文件大小 */
    private long	patchSize = 0;
    /* 补丁包文件MD5 */
    private String	patchMd5 = "";
    /* 补丁依赖的版本 */
    private int		patchVersion = 0;
    /* 更新说明 */
    private String  updateDesc = "";
    /* 是否需要更新：0=返回异常；1=没有更新；2=需要更新 */
    private int     updateStatus = 0;

    /**
     * Private, so instances come only from parseInfo.
     */
    private UpdateInfo(){

    }

    public int getLatestVersionCode() {
        return latestVersionCode;
    }

    public void setLatestVersionCode(int latestVersionCode) {
        this.latestVersionCode = latestVersionCode;
    }

    public int getUpdateMode() {
        return updateMode;
    }

    public void setUpdateMode(int updateMode) {
        this.updateMode = updateMode;
    }

    public int getDownloadMode() {
        return downloadMode;
    }

    public void setDownloadMode(int downloadMode) {
        this.downloadMode = downloadMode;
    }

    public int getHintMode() {
        return hintMode;
    }

    public void setHintMode(int hintMode) {
        this.hintMode = hintMode;
    }

    public boolean isIgnorable() {
        return ignorable;
    }

    public void setIgnorable(boolean ignorable) {
        this.ignorable = ignorable;
    }

    public String getFullpackUrl() {
        return fullpackUrl;
    }

    public void setFullpackUrl(String fullpackUrl) {
        this.fullpackUrl = fullpackUrl;
    }

    public long getFullpackSize() {
        return fullpackSize;
    }

    public void setFullpackSize(long fullpackSize) {
        this.fullpackSize = fullpackSize;
    }

    public String getFullpackMd5() {
        return fullpackMd5;
    }

    public void setFullpackMd5(String fullpackMd5) {
        this.fullpackMd5 = fullpackMd5;
    }

    public String getPatchUrl() {
        return patchUrl;
    }

    public void setPatchUrl(String patchUrl) {
        this.patchUrl = patchUrl;
    }

    public long getPatchSize() {
        return patchSize;
    }

    public void setPatchSize(long patchSize) {
        this.patchSize = patchSize;
    }

    public String getPatchMd5() {
        return patchMd5;
    }

    public void setPatchMd5(String patchMd5) {
        this.patchMd5 = patchMd5;
    }

    public int getPatchVersion() {
        return patchVersion;
    }

    public void setPatchVersion(int patchVersion) {
        this.patchVersion = patchVersion;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public void setUpdateDesc(String updateDesc) {
        this.updateDesc = updateDesc;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    /**
     * 是否需要更新
     * @param localVersionCode   当前版本
     * @return  true=需要更新；false=不需要更新
     */
    public boolean needUpdate(int localVersionCode){
        // Needs both a successful reply and a strictly newer version. For example, status 2 with
        // latest 15 against local 14 gives true, but a 404 reply (status 1) gives false whatever
        // the versions.
        return updateStatus == 2 && latestVersionCode > localVersionCode;
    }

    /**
     * 获取更新状态：0=无需更新；1=需要更新（更新模式为1）；2=需要更新（其他更新模式）
     * @param currentVersionCode    当前版本
     * @return  更新状态
     */
    public int getStatus(int currentVersionCode) {
        // Gives 0 when no update is needed, 1 for update mode 1, and 2 for any other mode; for
        // example, mode 3 with a newer version gives 2.
        return needUpdate(currentVersionCode) ? (getUpdateMode() == 1 ? 1 : 2) : 0;
    }

    /**
     * 解析更新信息
     * @param json  服务器返回的更新数据
     * @return  更新信息，解析失败返回null
     */
    public static UpdateInfo parseInfo(JSONObject json) {
        UpdateInfo ret;
        try {
            // Status starts at 2 and is lowered only for non-200 codes, which leave every other
            // field at its default, including version code 0.
            ret = new UpdateInfo();
            ret.setUpdateStatus(2);
            // 更新异常 ?
            if(json.getInt("ret") == 404) {
                // 404: 当前版本不需要升级
                ret.setUpdateStatus(1);
            } else if(json.getInt("ret") != 200){
                // 其他返回码: 更新异常
                ret.setUpdateStatus(0);
            } else {
                // um, dm, hm and ig are read with getInt and getBoolean, so a missing key throws
                // and the whole result becomes null; ud is optional and defaults to empty.
                ret.setUpdateMode(json.getInt("um"));
                ret.setDownloadMode(json.getInt("dm"));
                ret.setHintMode(json.getInt("hm"));
                ret.setIgnorable(json.getBoolean("ig"));
                ret.setUpdateDesc(json.optString("ud", ""));
                // 全量安装包
                JSONObject fpObj = json.getJSONObject("fullpack");
                ret.setLatestVersionCode(fpObj.getInt("ver"));
                ret.setFullpackUrl(fpObj.getString("url"));
                ret.setFullpackSize(fpObj.getLong("size"));
                ret.setFullpackMd5(fpObj.getString("md5"));
                // 差异补丁包
                if(json.has("patch")) {
                    JSONObject ppObj = json.getJSONObject("patch");
                    ret.setPatchVersion(ppObj.getInt("ver"));
                    ret.setPatchUrl(ppObj.getString("url"));
                    ret.setPatchSize(ppObj.getLong("size"));
                    ret.setPatchMd5(ppObj.getString("md5"));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any parse error, including a missing ret, gives null, which checkUpdate treats as
            // nothing to do.
            ret = null;
        }
        return ret;
    }
}
