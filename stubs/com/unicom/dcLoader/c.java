// Stand-in for the China Unicom payment SDK that a host app brings (not packaged): its result callback.
package com.unicom.dcLoader;

public interface c {
	void a(String code, int flag, int flag2, String msg);
}
