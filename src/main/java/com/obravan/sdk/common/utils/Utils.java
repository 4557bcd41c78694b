/*
 * Static helpers for app-private data: reading an asset file into a string, writing and reading a
 * text config kept as a private file named by a key, and saving and loading a member record in the
 * "member_info" SharedPreferences, plus a pass-through for toggling mobile data.
 */
package com.obravan.sdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obravan.payment.UserInfo;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class Utils {

    /**
     * Hands the call straight to BaseUtils with no checks of its own.
     */
    public static void toggleMobileNetwork(Activity context, int state) {
        BaseUtils.toggleMobileNetwork(context, state);
    }

    /**
     * 读取 ASSETS 文件内容
     * @param context               应用上下文
     * @param fileName              文件名
     * @return
     */
    public static String getFromAssets(Context context, String fileName){
        try {
            InputStreamReader inputReader = new InputStreamReader( context.getResources().getAssets().open(fileName) );
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            String result = "";
            // readLine strips line endings, so lines are joined with nothing between them: "a\nb"
            // becomes "ab".
            while((line = bufReader.readLine()) != null)
                result += line;
            bufReader.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将配置内容写入本地配置文件
     * @param context           应用上下文
     * @param key               文件名
     * @param config            配置内容
     */
    public static void saveLocalConfig(Context context, String key, String config){
        // An empty key or empty config writes nothing, so an existing file cannot be cleared
        // through this method.
        if(TextUtils.isEmpty(key) || TextUtils.isEmpty(config))
            return;
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE replaces any existing file of that name in the app's files directory.
            fos = context.openFileOutput(key, Context.MODE_PRIVATE);
            // Encoded with the platform default charset, the same one loadLocalConfig decodes
            // with.
            fos.write(config.getBytes());
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            try {
                if(fos != null)
                    fos.close();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取本地存储的配置信息
     * @param context               应用上下文
     * @param key                   配置信息键值名
     * @return
     */
    public static String loadLocalConfig(Context context, String key) {
        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
        String retStr = null;
        try {
            // A missing file throws here and the method returns null, so null covers both an
            // absent and an unreadable file.
            fis = context.openFileInput(key);
            baos = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];

            int len;
            // Copies in 1 KB chunks until end of file; an empty file gives an empty string, not
            // null.
            while ((len = fis.read(buffer)) != -1)
                baos.write(buffer, 0, len);

            retStr = baos.toString();
        } catch (Exception e){
            retStr = null;
        } finally {
            if(fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(baos != null){
                try {
                    baos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return retStr;
    }

    /**
     * 保存用户结算信息
     *
     * @param context               应用上下文
     * @param userInfo              用户信息
     */
    public static void saveUserInfo(Context context, UserInfo userInfo){
        // The context is not checked; a null context throws inside the try and is only logged.
        if(userInfo == null)
            return;
        try {
            SharedPreferences prefs = context.getSharedPreferences("member_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            // Keys and types must match loadUserInfo, which reads them with getInt and getFloat.
            editor.putInt("member_id", userInfo.getMemberId());
            editor.putInt("member_exp", userInfo.getExp());
            editor.putFloat("member_pay", userInfo.getPayAmount());
            editor.commit();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 读取用户结算信息
     *
     * @param context               应用上下文
     * @return
     */
    public static UserInfo loadUserInfo(Context context){
        if(context == null)
            return null;

        try {
            SharedPreferences prefs = context.getSharedPreferences("member_info", Context.MODE_PRIVATE);
            // Absent keys default to 0, so with a non-null context this returns a UserInfo even
            // when nothing was saved, and a record of zeros cannot be told apart from one never
            // saved.
            int mbrId = prefs.getInt("member_id", 0);
            int exp = prefs.getInt("member_exp", 0);
            float pa = prefs.getFloat("member_pay", 0f);
            return new UserInfo(mbrId, exp, pa);
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
