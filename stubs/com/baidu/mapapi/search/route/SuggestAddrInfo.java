// Stand-in for the Baidu route search's address suggestions; the stand-in search finds no ambiguous address, so it holds none.
package com.baidu.mapapi.search.route;

public class SuggestAddrInfo {
}
