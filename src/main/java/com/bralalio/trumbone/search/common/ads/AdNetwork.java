package com.bralalio.trumbone.search.common.ads;

public enum AdNetwork {
	ADMOB,
	STARTAPP,
	ADBUDDIZ
}
