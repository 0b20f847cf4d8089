// Stand-in for the Umeng social SDK's RequestType.
package com.umeng.socialize.bean;

/**
 * 友盟服务的类型
 */
public enum RequestType {
	SOCIAL
}
