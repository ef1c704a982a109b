/* Stand-in for the T store licence (ARM) SDK's listener. */
package com.skt.arm;

public interface ArmListener {
	void onArmResult();
}
