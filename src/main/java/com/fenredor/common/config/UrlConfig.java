package com.fenredor.common.config;

/**
 * Description: SDK环境配置类
 *
 */
public class UrlConfig {
}
