// Stand-in for the Baidu search SDK's SearchResult.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO { NO_ERROR, RESULT_NOT_FOUND, NETWORK_ERROR, NETWORK_TIME_OUT }

    public ERRORNO error;
    public int status;
}
