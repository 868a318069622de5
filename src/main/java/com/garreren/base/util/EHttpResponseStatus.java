package com.garreren.base.util;

public enum EHttpResponseStatus {
    Succeed,            //成功(HTTP 200)
    ConnectionTimedOut, //连接超时
    UnknownHost,        //域名无法解析
    SocketTimedOut,     //读取超时
    HttpStatusNot200,   //HTTP状态码不是200
    ConnectionFailed,   //连接失败(如连接被拒绝)
    InternalError       //程序内部错误(如URL有误)
}
