package com.gallelia.ddy.bean.response.base;

import android.text.TextUtils;

import com.cyjh.cjencrypt.CJEncrypt;
import com.cyjh.cjencrypt.EncryptJni;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.gallelia.ddy.application.BaseApplication;

public class BaseDataResult {

    @SerializedName(value = "Code", alternate = "code")
    public Integer Code;
    /**
     * 请求信息
     */
    @SerializedName(value = "Msg", alternate = "msg")
    public String Msg;
    /**
     * 数据
     */
    @SerializedName(value = "Data", alternate = "data")
    public String Data;

    /**
     * Replaces Data with the EncryptJni result. Empty input or a thrown exception leaves "{}", so
     * getJson always embeds an object.
     */
    public void setData() {
        if (TextUtils.isEmpty(Data)) { //防止混入null
            Data = "{}";
        } else {
            try {
                CJEncrypt cjEncrypt = new CJEncrypt();
                cjEncrypt.setSource(Data);
                cjEncrypt.setCryptType(2);
                cjEncrypt.setPurpose(0);
                cjEncrypt.setIndex(0);
                EncryptJni jni = new EncryptJni();
                Data = jni.Encrypt(cjEncrypt, BaseApplication.getInstance());
            } catch (Exception e) {
                Data = "{}";
            }
        }
    }

    public String getJson() {
        // Msg is quoted and escaped by gson (a null Msg as "null"); Data is spliced in without
        // quotes, so it must already hold JSON text; a null Code prints as null.
        String json = "{\"Msg\":" + new Gson().toJson(String.valueOf(Msg)) +
                ",\"Code\":" + Code +
                ",\"Data\":" + Data + "}";
        return json;
    }
}
