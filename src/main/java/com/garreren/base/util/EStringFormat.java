/*
 * Chooses the body check that HttpRequestAgent.isInFormat applies to a 200 response.
 */
package com.garreren.base.util;

/**
 * HTTP返回内容应有的格式, NotSet不做检查
 */
public enum EStringFormat {
    NotSet,
    Integer,
    JSON
}
