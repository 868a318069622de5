/*
 * Static helpers for string checks, device and app information, short UI messages, JSON parsing
 * and stream reading. ReadAll is shared by HttpRequestAgent for response bodies and by
 * LoadJsonStringFromRawRes for raw resources. The toast and dialog helpers must be called on the
 * UI thread with a context that can show them.
 */
package com.garreren.base.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Util {

    public static boolean StringIsNullOrEmpty(String str) {
        // A string of spaces counts as non-empty.
        return str == null || str.length() == 0;
    }

    public static String GetAndroidID(Context context) {
        // The secure-settings ANDROID_ID, which visitor login sends as the device id.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    //获取APK的版本名, 取不到时返回空字符串
    public static String GetAPKVersionName(Context context) {
        try {
            // versionName can be null, so it is mapped to "" the same way as a missing package.
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void ShowToast(Context context, String msg) {
        // Toast.makeText needs a thread with a Looper, in practice the UI thread.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    //只有一个确定按钮的提示框
    public static void ShowAlert(Context context, String msg) {
        // A null listener on the button just dismisses the dialog. The context must be an Activity
        // for the dialog to be shown.
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .show();
    }

    public static JSONObject StringToJSONObj(String str) throws JSONException {
        // Throws JSONException for text that is not a JSON object.
        return new JSONObject(str);
    }

    public static JSONArray StringToJSONAry(String str) throws JSONException {
        return new JSONArray(str);
    }

    //读取res/raw下的UTF-8文本
    public static String LoadJsonStringFromRawRes(Context context, int resID) throws IOException {
        // ReadAll closes the resource stream.
        return ReadAll(context.getResources().openRawResource(resID));
    }

    //读完并关闭流, 按UTF-8转为字符串
    static String ReadAll(InputStream inputStream) throws IOException {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // read may return fewer bytes than the buffer holds, so only count bytes are copied.
            // -1 marks the end of the stream.
            while ((count = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }
            // The bytes are collected first and decoded once, so multi-byte UTF-8 characters split
            // across reads are not broken. The stream is closed in finally, even if a read fails.
            return outputStream.toString("UTF-8");
        } finally {
            inputStream.close();
        }
    }
}
