// Stand-in for the Baidu search SDK's SearchResult.
package com.baidu.mapapi.search.core;

/**
 * 检索结果的基类：错误码
 */
public class SearchResult {

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
