// Stand-in for the AT Internet (XiTi) tag SDK, old V1 API. Keeps the page and level 2 it is given
// and logs the page hit instead of sending it.
package com.at;

import android.util.Log;

public class ATParams {
	private String page;
	private String level2;

	public void setPage(String page) {
		this.page = page;
	}

	public void setLevel2(String level2) {
		this.level2 = level2;
	}

	public void xt_sendTag() {
		Log.d(ATTag.TAG, "page hit " + page + " level2 " + level2);
	}
}
