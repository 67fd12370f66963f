// Plain stand-in for the Baidu search SDK's SearchResult (a host SDK that is not rebuilt here):
// the base of every search result. The stand-in searches report RESULT_NOT_FOUND unless a test
// set a result; a result a test builds has NO_ERROR.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO { NO_ERROR, RESULT_NOT_FOUND }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
